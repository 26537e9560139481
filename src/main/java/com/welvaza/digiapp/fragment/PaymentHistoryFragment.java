/*
 * Shows the user's payment history as a web page. The mobile number saved under "Mobileno" in the
 * "userdetails" preferences is appended to the payout page address as mno. The page runs in a
 * WebView with JavaScript on.
 */
package com.welvaza.digiapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvaza.digiapp.R;

public class PaymentHistoryFragment extends Fragment {

    String userid;

    String mobile_no;
    private NestedScrollView nestedScrollView;
    ProgressBar progressBar;
    String error, error_msg, todayTotalAmount, curMonthTotal, balanceAmount, last7daysTotal, lastDate, lifeTime, lastPayments, yesterdayTotal;
    TextView todayTotalAmount_txt, curMonthTotal_txt, balanceAmount_txt, last7daysTotal_txt, lastDate_txt, lifeTime_txt, lastPayments_txt, yesterdayTotal_txt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_payment, container, false);

        SharedPreferences preferences = getActivity()
                .getSharedPreferences("userdetails", Context.MODE_PRIVATE);

        userid = preferences.getString("userid", "");
        // Empty when not saved, which sends an empty mno value.
        mobile_no=preferences.getString("Mobileno","");


        WebView webview = rootView.findViewById(R.id.webview_payment_hsitory);
        progressBar = rootView.findViewById(R.id.pbbr_payment_hsitory);

        webview.getSettings().setJavaScriptEnabled(true);


        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load in this same view; returning true keeps the system from
                // handing them to a browser.
                webview.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar stays visible until the first page finishes, and nothing here shows it
                // again for later pages.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        webview.loadUrl("https://www.app-host.example/mob/payout.aspx?mno=" + mobile_no);
        return rootView;

    }
}
