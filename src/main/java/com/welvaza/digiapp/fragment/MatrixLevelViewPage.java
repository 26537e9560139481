/*
 * Reads the saved mobile number from the "userdetails" preferences and passes it as a query
 * parameter on a web page loaded into a JavaScript-enabled WebView, which serves as the fragment's
 * whole view.
 */
package com.welvaza.digiapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// The member's matrix level, a page of the payout page's host, for the saved mobile number
public class MatrixLevelViewPage extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing number becomes an empty string, so the page loads with an empty mno value.
        String mobile_no = getActivity().getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("Mobileno", "");
        WebView webview = new WebView(getActivity());
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl("https://www.app-host.example/mob/matrixlevel.aspx?mno=" + mobile_no);
        return webview;
    }
}
