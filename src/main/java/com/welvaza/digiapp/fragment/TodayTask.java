/*
 * Shows the signed-in user's assigned work as a list, with a confirm-and-remove flow for spam
 * entries. onCreateView reads the user id and an ad counter from the "userdetails" preferences,
 * wires a scroll listener, then calls wallet, which POSTs the id with Volley and builds a
 * ProgressAdapter from the reply's "data" array. The ad view belongs to the parent TabFragment:
 * this fragment only toggles its visibility on scroll and forwards pause, resume and destroy to
 * it. Removal goes ShowSpamRemoveDialog, then RemoveSpamList on YES, and a successful reply
 * reloads the list through wallet. Every reply and error path in both requests hides the progress
 * bar.
 */
package com.welvaza.digiapp.fragment;

import android.content.DialogInterface;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.NativeExpressAdView;
import com.welvaza.digiapp.R;
import com.welvaza.digiapp.adapter.ProgressAdapter;
import com.welvaza.digiapp.common.CommonFunctions;
import com.welvaza.digiapp.model.InproressModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayTask extends Fragment {
    /**
     * Read from preferences in onCreateView, defaulting to an empty string, and sent unchanged as
     * "userId" in both request bodies.
     */
    String userid;

    ListView listView;
    ArrayList<InproressModel> inproressModelArrayList;
    ProgressAdapter progressAdapter;
    TextView norecordimg;
    ProgressBar progressBar;
    SharedPreferences userDetails;
    /**
     * Read once with default 0; a value of zero or less keeps the parent's ad hidden after every
     * scroll.
     */
    int admod_no;
    NativeExpressAdView adView;
    /**
     * Its adView field is dereferenced in the scroll listener and in onPause, onResume and
     * onDestroy, so this fragment must be nested inside a TabFragment.
     */
    TabFragment frag;
    String outputStrArr;
    /**
     * Its string form, with brackets stripped, becomes the "packageId" that RemoveSpamList sends.
     */
    ArrayList<String> stringArrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_today_task, container, false);
        listView = rootView.findViewById(R.id.list);
        progressBar = rootView.findViewById(R.id.pbbr);
        norecordimg = rootView.findViewById(R.id.norecord_img);
        userDetails = getActivity().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        userid = userDetails.getString("userid", "");
        admod_no = userDetails.getInt("admod_no", 0);
        stringArrayList = new ArrayList<>();
        // The cast throws ClassCastException if the parent is any other fragment type; it has to
        // run here, before any lifecycle callback touches frag.
        frag = (TabFragment) getParentFragment();


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only when scrolling comes to rest, and only with a positive admod_no, is the ad
                // shown; touch scrolling and flinging both hide it, so the ad stays out of the way
                // while the list moves.
                if (scrollState == SCROLL_STATE_IDLE && admod_no > 0) {
                    frag.adView.setVisibility(View.VISIBLE);
                } else {
                    frag.adView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // The fetch runs on every view creation, so returning to this screen always reloads from
        // the server.
        wallet();
        return rootView;
    }


    public void wallet() {
        // A fresh list on each call means a reload after removal replaces the rows instead of
        // appending to them.
        inproressModelArrayList = new ArrayList<>();
        String url = "http://203.0.113.10:9090/digiapp/workAssign.php";


        RequestQueue queue;
        JsonObjectRequest jsObjRequest;

        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            jObjectInput.accumulate("Content-Type", "application/json");
            jObjectInput.accumulate("userId", userid);
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        // Volley calls both listeners on the main thread, which is why they can touch the views
        // directly.
        jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // the screen was left before the reply
                if (!isAdded()) {
                    return;
                }
                try {
                    // A missing "error" key throws into the catch below. The comparison ignores
                    // case, so "FALSE" also counts as success.
                    if (response.getString("error").equalsIgnoreCase("false")) {

                        progressBar.setVisibility(View.INVISIBLE);
                        JSONArray jsonArray = response.getJSONArray("data");

                        // Every field is read strictly, so a single missing key in any row jumps
                        // to the catch. No adapter is then set, and the rows already parsed are
                        // never shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            InproressModel inproressModel = new InproressModel();

                            inproressModel.setPackage_ID(jsonArray.getJSONObject(i).getString("Package_ID"));
                            inproressModel.setWorkassign_Date(jsonArray.getJSONObject(i).getString("Workassign_Date"));
                            inproressModel.setWorkassign_By(jsonArray.getJSONObject(i).getString("Workassign_By"));
                            inproressModel.setWorkStatus(jsonArray.getJSONObject(i).getString("WorkStatus"));
                            inproressModel.setAmount_Credit(jsonArray.getJSONObject(i).getString("Amount_Credit"));
                            inproressModel.setApproved_Amount(jsonArray.getJSONObject(i).getString("Approved_Amount"));
                            inproressModel.setApproved_By(jsonArray.getJSONObject(i).getString("Approved_By"));
                            inproressModel.setStatus(jsonArray.getJSONObject(i).getString("Status"));
                            inproressModel.setPackage_Name(jsonArray.getJSONObject(i).getString("Package_Name"));
                            inproressModel.setShortAppSdesc(jsonArray.getJSONObject(i).getString("AppSdesc"));
                            inproressModel.setAppSdesc(jsonArray.getJSONObject(i).getString("AppDesc"));
                            inproressModel.setIcon(jsonArray.getJSONObject(i).getString("Icon"));
                            inproressModel.setClickBLabel(jsonArray.getJSONObject(i).getString("ClickBLabel"));
                            // showPoint is the only integer field; org.json's getInt also accepts
                            // a numeric string such as "5".
                            inproressModel.setShowPoint(jsonArray.getJSONObject(i).getInt("showPoint"));
                            inproressModel.setWebUrl(jsonArray.getJSONObject(i).getString("webUrl"));
                            inproressModel.setWork_url(jsonArray.getJSONObject(i).getString("work_url"));

                            inproressModelArrayList.add(inproressModel);

                        }
                    } else {

                        progressBar.setVisibility(View.INVISIBLE);

                    }
                    // This check runs on both branches. With "error" other than "false" the list
                    // stays empty, so the no-record text appears.
                    if (inproressModelArrayList.size() > 0) {
                        progressAdapter = new ProgressAdapter(getActivity(),
                                inproressModelArrayList);
                        listView.setAdapter(progressAdapter);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        norecordimg.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                    norecordimg.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressBar.setVisibility(View.INVISIBLE);
                norecordimg.setVisibility(View.VISIBLE);

            }
        });
        // A new request queue is built on each call, which needs getActivity to be non-null at
        // this point.
        queue = Volley.newRequestQueue(getActivity());
        queue.add(jsObjRequest);
    }

    public void ShowSpamRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure ! You really want to remove spam");
        // With cancel disabled, only NO or YES closes the dialog, and NO does nothing.
        builder.setCancelable(false);
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // RemoveSpamList only queues the request and resets the list, so the next lines
                // run before the server replies. The visible rows change for real only when a
                // successful reply triggers wallet.
                RemoveSpamList();
                inproressModelArrayList.remove(stringArrayList);
                progressAdapter.notifyDataSetChanged();
            }
        });
        AlertDialog alertDialog = builder.show();
        alertDialog.show();
    }

    public void RemoveSpamList() {
        progressBar.setVisibility(View.VISIBLE);
        inproressModelArrayList = new ArrayList<>();
        // String.valueOf on the list gives "[p1, p2]", and stripping the brackets leaves "p1, p2":
        // comma-and-space separated. An empty list yields "".
        outputStrArr = String.valueOf(stringArrayList).replace("[", "").replace("]", "");

        Log.e("outputStrArr", outputStrArr);
        String url = "http://203.0.113.10:9090/digiapp/updateSpam.php";

        RequestQueue queue;
        JsonObjectRequest jsObjRequest;

        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            jObjectInput.accumulate("userId", userid);
            jObjectInput.accumulate("Status", "Remove");
            jObjectInput.accumulate("packageId", outputStrArr);

        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Hiding the bar before parsing makes it disappear even when parsing fails.
                progressBar.setVisibility(View.INVISIBLE);
                Log.e("response--brk", String.valueOf(response));
                try {
                    String error;
                    String error_msg;
                    error = response.getString("error");
                    // "error_msg" is read before "error" is checked, so a reply without it goes to
                    // the catch even on success, and the reload is skipped.
                    error_msg = response.getString("error_msg");

                    if (error.equalsIgnoreCase("false")) {
                        // wallet rebuilds the adapter from fresh server data, so the removed
                        // packages drop out of the list.
                        wallet();
                        CommonFunctions.dialog(getActivity(), "Spam Data Removed");
                    } else {
                        CommonFunctions.dialog(getActivity(), error_msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        queue = Volley.newRequestQueue(getActivity());
        queue.add(jsObjRequest);
    }

    @Override
    public void onPause() {
        // The parent may have no ad view, hence the null guard; the ad is paused before the
        // fragment's own pause.
        if (frag.adView != null) {
            frag.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (frag.adView != null) {
            // The shared ad is destroyed when this child is destroyed, with the same null guard as
            // onPause and onResume.
            frag.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The ad resumes before super.onResume, mirroring the pause order.
        if (frag.adView != null) {
            frag.adView.resume();
        }
        super.onResume();
    }

}
