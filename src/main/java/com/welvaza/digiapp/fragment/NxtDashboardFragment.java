/*
 * Shows one offer passed in through the fragment arguments: app name, short description, icon, an
 * optional amount, and a page loaded in a WebView. Its button first reports the work to the server
 * through updateWork when online. It then opens workurl in the browser whether or not the report
 * was sent or answered. Arguments must be set before the view is created, since getDescp reads
 * them without a null check.
 */
package com.welvaza.digiapp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.welvaza.digiapp.R;
import com.welvaza.digiapp.common.CommonFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NxtDashboardFragment extends Fragment {
    String myurl;
    String myamount;
    String myimgicon;
    String myappdesc;
    String mybuttonlbl;
    String myappname;
    /**
     * Read with a default of 0; only a positive value shows the amount.
     */
    int showpoint;
    String shortdesc;
    String weburl;
    String workurl;
    /**
     * Non-cancelable dialog shown while the work report is in flight, and hidden on every reply
     * branch and on error.
     */
    ProgressDialog progressDialog;

    ProgressBar progressBar;
    String userid;
    String id;
    String amount_txt;
    WebView webView;
    TextView appname_txt, shortdesc_txt, shortdesc_txt_dnld1, shortdesc_txt_dnld1_amt, shortdesc_txt_dnld2, shortdesc_txt_dnld2_amt;
    TextView textViewclick,imageicon2;


    ImageView imageicon1;
    String shortdesc_text;
    public NxtDashboardFragment() {


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_next_dashboard, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading....");
        progressDialog.setCancelable(false);
        imageicon1 = rootView.findViewById(R.id.imageicon1);
        imageicon2=rootView.findViewById(R.id.imageicon2);
        progressBar = rootView.findViewById(R.id.pbbr);
        webView = rootView.findViewById(R.id.webview);
        appname_txt = rootView.findViewById(R.id.appname_txt);
        shortdesc_txt = rootView.findViewById(R.id.shortdesc_txt);
        textViewclick = rootView.findViewById(R.id.textViewclick);
        SharedPreferences preferences = getActivity()
                .getSharedPreferences("userdetails", Context.MODE_PRIVATE);

        userid = preferences.getString("userid", "");





        // Runs after every view is found, since getDescp fills them.
        getDescp();
        return rootView;
    }

    /**
     * Copies each argument into a field, wires the button, fills the header and starts the page
     * load. The progress bar shown here is hidden when the page finishes.
     */
    public void getDescp() {
        progressBar.setVisibility(View.VISIBLE);

        Bundle bundle = this.getArguments();
        myurl = bundle.getString("url");

        myamount = bundle.getString("amount");
        myimgicon = bundle.getString("imgicon");
        myappdesc = bundle.getString("appdesc");
        mybuttonlbl = bundle.getString("buttonlbl");
        myappname = bundle.getString("appname");
        id = bundle.getString("id");
        shortdesc = bundle.getString("shortdesc");
        weburl = bundle.getString("weburl");
        workurl = bundle.getString("workurl");
        showpoint = bundle.getInt("showpoint",0);

        textViewclick.setText(mybuttonlbl);



        textViewclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonFunctions.isOnline(getActivity())) {
                    updateWork();
                } else {
                    Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                }
                // The browser opens right away, not after the reply, so the user leaves while the
                // report may still be pending. Any failure to start it, such as a null workurl or
                // no app able to open it, is swallowed.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(workurl));
                    startActivity(intent);

                } catch (Exception ignored) {

                }

            }
        });
        appname_txt.setText(myappname);
        shortdesc_txt.setText(shortdesc);

        // The icon is fetched only for a non-empty URL, and Picasso shows the default icon until
        // it loads.
        if (myimgicon != null && !myimgicon.isEmpty()) {
            Picasso.with(getActivity()).load(myimgicon).placeholder(R.drawable.defaulticon).into(imageicon1);

        }
        // imageicon2 holds the amount as text. With showpoint 0 or missing it is made invisible
        // but keeps its space in the layout.
        if (showpoint>0){
            Log.e("showpoint---", String.valueOf(showpoint));
            imageicon2.setText(myamount);

        }
        else {
            Log.e("showpoint---", String.valueOf(showpoint));
            imageicon2.setVisibility(View.INVISIBLE);
        }





        webView.setWebViewClient(new WebViewClient() {
            // Loads each followed link in the same WebView and returns true so no outside browser
            // opens.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        webView.loadUrl(myurl);
    }



    /**
     * Posts the user id with the offer id as packageId; the reply only decides which toast
     * appears.
     */
    public void updateWork() {


        String url = "http://203.0.113.10:9090/digiapp/updateWorkStatus.php";
progressDialog.show();

        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();

        try {
            jObjectInput.accumulate("userId", userid);
            jObjectInput.accumulate("packageId", id);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        jArrayInput.put(jObjectInput);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("response--brk", String.valueOf(response));
                        try {
                            String error = response.getString("error");
                            String msg = response.getString("error_msg");


                            // Success is the string "false" in any letter case; any other value
                            // gives the retry toast.
                            if (error.equalsIgnoreCase("false")) {
progressDialog.hide();
                                Toast.makeText(getActivity(), "Opening in browser", Toast.LENGTH_SHORT).show();


                            } else {
                                progressDialog.hide();
                                Toast.makeText(getActivity(), "Something went wrong! Please try again", Toast.LENGTH_SHORT).show();

                            }


                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            progressDialog.hide();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
            }
        });
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(jsonObjectRequest);
    }

    /**
     * Shows a non-cancelable message; its OK button only closes the dialog.
     */
    public void updatedialog(Activity activity, String message) {

        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                    }
                })
                .show();
    }

}
