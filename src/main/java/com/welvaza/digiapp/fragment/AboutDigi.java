/*
 * Shows a string resource in a padded TextView built in code; a subclass picks the string by
 * overriding text().
 */
package com.welvaza.digiapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaza.digiapp.R;

public class AboutDigi extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setPadding(32, 32, 32, 32);
        text.setText(text());
        return text;
    }

    /**
     * Returns the string resource id; it is package-private, so only classes in this package can
     * override it.
     */
    int text() {
        return R.string.about_digi;
    }
}
