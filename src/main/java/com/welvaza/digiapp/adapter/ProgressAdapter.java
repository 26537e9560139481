/*
 * Binds a list of in-progress task records to list view rows and turns each row's button into a
 * way to open that task's detail screen. The hosting fragment passes in the parsed list. getView
 * inflates or recycles a row, caches its child views in a ViewHolder stored as the row's tag, and
 * fills them from the record at that position. A button click packs the record's fields into a
 * Bundle and swaps NxtDashboardFragment into the activity's container, keeping the list on the
 * back stack.
 */
package com.welvaza.digiapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvaza.digiapp.R;
import com.welvaza.digiapp.fragment.NxtDashboardFragment;
import com.welvaza.digiapp.model.InproressModel;

import java.util.ArrayList;

public class ProgressAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<InproressModel> modellArrayList;
    FragmentManager mFragmentManager;
    ViewHolder viewHolder;
    private FragmentActivity myContext;

    SharedPreferences userDetails;

    /**
     * The context must be a FragmentActivity, because the row click listener casts it to one to
     * reach the support fragment manager.
     */
    public ProgressAdapter(Context context, ArrayList<InproressModel> ModelList) {
        this.context = context;
        modellArrayList = ModelList;
        userDetails = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // If the list is null, size() throws and the exception is swallowed, so the list view sees
        // zero rows instead of failing.
        int count = 0;
        try {
            count = modellArrayList.size();
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return modellArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a record only while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A row is inflated only when no recycled row is offered. Its looked-up views are cached
        // in the tag, so later binds skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dashboarditem_list, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) view.getTag();

        }
        final InproressModel Model = (InproressModel) getItem(position);


        viewHolder.appname.setText(Model.getPackage_Name());
        // The credit amount shows only for a positive showPoint. A record with showPoint 0 sets
        // the field to GONE, so it takes no space in the row.
        if (Model.getShowPoint() > 0) {
            viewHolder.amountcredit_txt.setVisibility(View.VISIBLE);
            viewHolder.amountcredit_txt.setText(Model.getAmount_Credit());
        } else {
            viewHolder.amountcredit_txt.setVisibility(View.GONE);
        }


        viewHolder.button.setText(Model.getClickBLabel());
        viewHolder.txtDesc.setText(Model.getAppSdesc());
        viewHolder.shortdesc.setText(Model.getShortAppSdesc());
        String stringImage=Model.getIcon();
        // Null and empty icon strings both skip loading. Otherwise Picasso shows the placeholder
        // while loading and the default icon if loading fails.
        if(stringImage!=null && !stringImage.isEmpty()) {
            Picasso.with(context).load(Model.getIcon())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.defaulticon)
                    .into(viewHolder.imageView);
        } else {
            // a recycled row drops the icon of the task it showed before
            Picasso.with(context).cancelRequest(viewHolder.imageView);
            viewHolder.imageView.setImageDrawable(null);
        }
        // The listener is set again on every bind, so a recycled button opens the record it now
        // shows, not the one its row held before.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NxtDashboardFragment nxtdashboard = new NxtDashboardFragment();
                FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                // Both "url" and "weburl" carry the same web URL. showpoint goes as an int and
                // every other value as a string.
                args.putString("id", Model.getPackage_ID());
                args.putString("url", Model.getWebUrl());
                args.putString("amount", Model.getAmount_Credit());
                args.putString("imgicon", Model.getIcon());
                args.putString("appdesc", Model.getAppSdesc());
                args.putString("buttonlbl", Model.getClickBLabel());
                args.putString("appname", Model.getPackage_Name());
                args.putString("shortdesc", Model.getShortAppSdesc());
                args.putString("weburl", Model.getWebUrl());
                args.putString("workurl", Model.getWork_url());
                args.putInt("showpoint", Model.getShowPoint());
                nxtdashboard.setArguments(args);
                ft.replace(R.id.containerView, nxtdashboard);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Adding to the back stack lets Back return from the detail screen to this list.
                ft.addToBackStack(null);
                ft.commit();

            }
        });

        return view;
    }

    private class ViewHolder {
        TextView amountcredit_txt;
        TextView shortdesc;
        TextView txtDesc, appname;
        ImageView imageView;
        TextView txtDnloaddeatil;
        Button button;

        public ViewHolder(View view) {

            // shortdesc and txtDnloaddeatil are looked up by the same id, so both refer to the
            // same TextView.
            shortdesc = view.findViewById(R.id.dwnloaddetail);
            appname = view.findViewById(R.id.appname);
            imageView = view.findViewById(R.id.appImage);
            txtDesc = view.findViewById(R.id.appdesc);
            txtDnloaddeatil = view.findViewById(R.id.dwnloaddetail);
            amountcredit_txt = view.findViewById(R.id.amount_txt);
            button = view.findViewById(R.id.install);
        }
    }

}
