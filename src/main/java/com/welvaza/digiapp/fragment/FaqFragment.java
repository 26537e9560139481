/*
 * Same screen as AboutDigi, but showing the FAQ string.
 */
package com.welvaza.digiapp.fragment;

import com.welvaza.digiapp.R;

public class FaqFragment extends AboutDigi {

    @Override
    int text() {
        return R.string.faq;
    }
}
