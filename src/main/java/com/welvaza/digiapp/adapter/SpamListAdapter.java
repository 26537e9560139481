/*
 * Binds a list of SpamListModel rows to list-item views for a BaseAdapter-backed list. Each row
 * shows the package name, an icon that Picasso loads or a default drawable, and a checkbox. The
 * adapter keeps each row's tick in its own SparseBooleanArray, so a recycled view redraws the
 * right tick. It passes every change the user makes to the listener given at construction.
 */
package com.welvaza.digiapp.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvaza.digiapp.R;
import com.welvaza.digiapp.model.SpamListModel;

import java.util.ArrayList;

public class SpamListAdapter extends BaseAdapter {

    /**
     * Called with the row position and the checkbox's new state whenever the user changes a tick.
     */
    public interface CheckBoxClickLIsner {
        void onClickCb(int position, boolean checked);
    }

    private ArrayList<SpamListModel> modelArrayList;
    private Context context;
    private CheckBoxClickLIsner checkBoxClickLIsner;
    /**
     * Ticks are keyed by list position, and a position never set reads as false; after the list is
     * reordered or shrunk, a tick stays with its position, not its item.
     */
    private SparseBooleanArray checkedRows = new SparseBooleanArray();

    public SpamListAdapter(ArrayList<SpamListModel> modelArrayList, Context context, CheckBoxClickLIsner checkBoxClickLIsner) {
        this.modelArrayList = modelArrayList;
        this.context = context;
        this.checkBoxClickLIsner = checkBoxClickLIsner;
    }

    @Override
    public int getCount() {
        return modelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled view is passed in; attachToRoot is false because the list
        // adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.spam_list_item, viewGroup, false);
        }
        SpamListModel model = modelArrayList.get(position);
        ((TextView) view.findViewById(R.id.spam_name)).setText(model.getPackage_Name());
        ImageView icon = view.findViewById(R.id.spam_icon);
        // A null or empty icon string skips Picasso and shows the default icon directly; a failed
        // load falls back to the same default drawable.
        if (model.getIcon() != null && !model.getIcon().isEmpty()) {
            Picasso.with(context).load(model.getIcon()).placeholder(R.drawable.placeholder).error(R.drawable.defaulticon).into(icon);
        } else {
            icon.setImageResource(R.drawable.defaulticon);
        }
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        // A recycled row shows this row's tick without reporting it again
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checkedRows.get(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Records the state before notifying, so the tick is already stored when the
                // listener runs and when this view is later recycled.
                checkedRows.put(position, isChecked);
                checkBoxClickLIsner.onClickCb(position, isChecked);
            }
        });
        return view;
    }
}
