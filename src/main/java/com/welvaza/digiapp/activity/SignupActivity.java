/*
 * Shows sign-up as a web page inside a WebView instead of a native form. onCreate enables
 * JavaScript and DOM storage, keeps every link inside the same view and loads the join page. A
 * progress bar is hidden once a page finishes loading. Apart from the progress dialog, the
 * declared fields are not touched in this class.
 */
package com.welvaza.digiapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvaza.digiapp.R;

public class SignupActivity extends AppCompatActivity {
    public static Activity activity;

    private Button _Signup_btn_submit;
    private TextView submit;
    private Toolbar mToolBar;
    private TextView title;
    private int numOpt;
    EditText _signup_edit_username, _signup_edit_email, _signup_edit_gender, _signup_edit_city, _signup_edit_password, _signup_edit_re_enterpassword,_signup_edit_phone_number;
    private Drawable errorIndicator;
    Spinner state_spinner, gender_spinner;
    private Spinner _signup_spinner;
    CheckBox checkBox;
    EditText refercode_edt;
    String gender;
    String state;
    ProgressDialog dialog;
    ProgressBar progressBar;


    LinearLayout refer_ll;

    private EditText nameTxt, phoneTxt, emailTxt, cityTxt, passwordTxt, retypePasswordTxt, acc, bank, branch_abbress, ifsccode, payee;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        final WebView webview;

        dialog = new ProgressDialog(SignupActivity.this);
        progressBar = findViewById(R.id.prg_register );
        webview = findViewById(R.id.webview_register);

        // Enables JavaScript
        webview.getSettings().setJavaScriptEnabled(true);
        // DOM storage lets the page use its local and session storage. Without it, scripts that
        // depend on that storage fail.
        webview.getSettings().setDomStorageEnabled(true);
        final String myPageUrl = "https://www.signup-portal.example/mob/joinnow.aspx";
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keep navigation inside this WebView
                webview.loadUrl(url);
                // Returning true tells the WebView the app has handled the URL. The loadUrl call
                // above then opens it in this same view rather than in an external browser.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every page load, and nothing here shows the bar again, so it
                // stays hidden during later navigations. INVISIBLE keeps its layout space
                // reserved.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // Here, the web page loads without any browser or tab
        webview.loadUrl(myPageUrl);
    }
}
