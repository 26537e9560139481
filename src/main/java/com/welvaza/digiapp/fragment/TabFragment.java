/*
 * The dashboard's tab screen inflates the tab layout, keeps a handle to its ad view, and fills the
 * pager with three pages through Tabs. Tabs is a FragmentPagerAdapter over fixed arrays of titles
 * and fragments matched by index. Its show method wires a Tabs to the ViewPager and TabLayout
 * found in a root view. SpamTabFragment reuses both with its own pages.
 */
package com.welvaza.digiapp.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;
import com.welvaza.digiapp.R;

public class TabFragment extends Fragment {
    /**
     * Assigned in onCreateView, so it is null until the view has been created.
     */
    public NativeExpressAdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_layout, container, false);
        adView = rootView.findViewById(R.id.adView);
        // The page fragments are created here, once per view creation, and handed to the child
        // fragment manager through the adapter.
        Tabs.show(rootView, new Tabs(getChildFragmentManager(), new String[]{"Today's Task", "In Progress", "Support"},
                new TodayTask(), new Inprogress(), SupportFragment.newInstance()));
        return rootView;
    }

    // The pages of a tab screen, each under its title
    static class Tabs extends FragmentPagerAdapter {
        /**
         * Titles must have at least as many entries as fragments: getCount uses the fragment
         * count, and getPageTitle indexes titles with the same position.
         */
        private String[] titles;
        private Fragment[] fragments;

        Tabs(FragmentManager fragmentManager, String[] titles, Fragment... fragments) {
            super(fragmentManager);
            this.titles = titles;
            this.fragments = fragments;
        }

        static void show(View rootView, Tabs tabs) {
            ViewPager viewPager = rootView.findViewById(R.id.viewpager);
            // With the adapter already set, setupWithViewPager makes one tab per page, each
            // labelled by getPageTitle.
            viewPager.setAdapter(tabs);
            ((TabLayout) rootView.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the caller's prebuilt instance; FragmentPagerAdapter asks for a page only
            // when it holds no fragment for that position yet.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
