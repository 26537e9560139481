/*
 * Shows the "Marked" and "Unmarked" spam lists as two pages of the shared tab layout, using
 * TabFragment.Tabs to bind them to the ViewPager and TabLayout.
 */
package com.welvaza.digiapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvaza.digiapp.R;

public class SpamTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_layout, container, false);
        // Uses the child fragment manager because the pages live inside this fragment, not
        // directly in the activity.
        TabFragment.Tabs.show(rootView, new TabFragment.Tabs(getChildFragmentManager(), new String[]{"Marked", "Unmarked"},
                MarkedSpamFragment.newInstance(), UnMarkedSpamFragment.newInstance()));
        return rootView;
    }
}
