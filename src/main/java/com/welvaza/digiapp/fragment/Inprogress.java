/*
 * Loads the signed-in user's in-progress tasks from the server and lists them with
 * ProgressAdapter, inside a parent TabFragment that owns an ad view. onCreateView reads the user
 * id and the "admod_no" ad setting from the "userdetails" preferences, shows a spinner, and calls
 * wallet to post the request. The reply is parsed into InproressModel records, and a non-empty
 * list gets an adapter. An error flag, an empty list, bad JSON or a network failure each hide the
 * spinner and show the no-record view instead. The list's scroll state and this fragment's pause,
 * resume and destroy drive the parent's ad view.
 */
package com.welvaza.digiapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.welvaza.digiapp.R;
import com.welvaza.digiapp.adapter.ProgressAdapter;
import com.welvaza.digiapp.model.InproressModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inprogress extends Fragment {
    ListView lv;
    ArrayList<InproressModel> inproressModelArrayList;
    String url, userid;
    TextView norecordimg;
    ProgressBar pbbr;
    TabFragment frag;
    int admod_no;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_inprogress, container, false);
        SharedPreferences userDetails = getActivity().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        userid = userDetails.getString("userid", "");
        // admod_no defaults to 0 when it was never stored, and 0 keeps the parent's ad hidden on
        // every scroll change.
        admod_no = userDetails.getInt("admod_no", 0);
//=====================================================    LISTVIEW ID   =================================================
        norecordimg = rootView.findViewById(R.id.norecord_img);
        lv = rootView.findViewById(R.id.activityprg_lv);
        pbbr = rootView.findViewById(R.id.pbbr);
        pbbr.setVisibility(View.VISIBLE);

        // The parent fragment must be a TabFragment, or this cast throws. The scroll listener and
        // the lifecycle methods below all use its adView.
        frag = (TabFragment) getParentFragment();
        url = "http://203.0.113.10:9090/digiapp/inProgressWork.php";
        wallet();
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Show the parent's ad only while the list is idle
                if (scrollState == SCROLL_STATE_IDLE && admod_no > 0) {
                    // Example: with admod_no 2, the ad hides as soon as a touch scroll or fling
                    // starts and reappears once the list comes to rest.
                    frag.adView.setVisibility(View.VISIBLE);
                } else
                    frag.adView.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        return rootView;
    }

    //=====================================================    WALLET DATA  METHOD  =================================================
    public void wallet() {
        // A fresh list is made on each call, so calling wallet again does not append to the old
        // rows. The request body carries the user id under "userId".
        inproressModelArrayList = new ArrayList<>();
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            jObjectInput.accumulate("Content-Type", "application/json");
            jObjectInput.accumulate("userId", userid);
            Log.e("userid", userid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // the screen was left before the reply
                if (!isAdded()) {
                    return;
                }
                try {
                    String error = response.getString("error");
                    // Only the text "false", in any letter case, counts as success. Any other
                    // value leads to the no-record view.
                    if (error.equalsIgnoreCase("false")) {
                        pbbr.setVisibility(View.INVISIBLE);
                        JSONArray jsonArray = response.getJSONArray("data");
                        // Every key is read with getString or getInt. So a single record that
                        // lacks a key, or has a non-numeric showPoint, throws and sends the whole
                        // reply to the catch below, and no rows are shown even if earlier records
                        // parsed.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            InproressModel model = new InproressModel();
                            model.setPackage_ID(jsonArray.getJSONObject(i).getString("Package_ID"));
                            model.setWorkassign_By(jsonArray.getJSONObject(i).getString("Workassign_By"));
                            model.setWorkStatus(jsonArray.getJSONObject(i).getString("WorkStatus"));
                            model.setAmount_Credit(jsonArray.getJSONObject(i).getString("Amount_Credit"));
                            model.setApproved_Amount(jsonArray.getJSONObject(i).getString("Approved_Amount"));
                            model.setApproved_By(jsonArray.getJSONObject(i).getString("Approved_By"));
                            model.setStatus(jsonArray.getJSONObject(i).getString("Status"));
                            model.setPackage_Name(jsonArray.getJSONObject(i).getString("Package_Name"));
                            model.setShortAppSdesc(jsonArray.getJSONObject(i).getString("AppSdesc"));
                            model.setAppSdesc(jsonArray.getJSONObject(i).getString("AppDesc"));
                            model.setIcon(jsonArray.getJSONObject(i).getString("Icon"));
                            model.setClickBLabel(jsonArray.getJSONObject(i).getString("ClickBLabel"));
                            model.setShowPoint(jsonArray.getJSONObject(i).getInt("showPoint"));
                            model.setWebUrl(jsonArray.getJSONObject(i).getString("webUrl"));
                            model.setWork_url(jsonArray.getJSONObject(i).getString("work_url"));
                            inproressModelArrayList.add(model);
                        }
                    } else {
                        pbbr.setVisibility(View.INVISIBLE);
                        norecordimg.setVisibility(View.VISIBLE);
                    }

                    // Example: three records give a three-row list. A success reply with an empty
                    // data array falls through to the no-record view, the same as an error flag.
                    if (inproressModelArrayList.size() > 0) {
                        ProgressAdapter adapter = new ProgressAdapter(getActivity(), inproressModelArrayList);
                        lv.setAdapter(adapter);

                    } else {
                        pbbr.setVisibility(View.INVISIBLE);
                        norecordimg.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    pbbr.setVisibility(View.INVISIBLE);
                    norecordimg.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbbr.setVisibility(View.INVISIBLE);
                norecordimg.setVisibility(View.VISIBLE);

            }
        });


        // A new request queue is created on each call.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(jsonObjectRequest);
    }



    // ===================================================================== AD MOD PURPOSE  =====================================================================
    @Override
    public void onPause() {
        // The ad belongs to the parent, but its pause follows this child's lifecycle. The null
        // check skips the call when the parent holds no ad view.
        if (frag.adView != null) {
            frag.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (frag.adView != null) {
            // The parent's ad is destroyed along with this fragment, not with the parent.
            frag.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (frag.adView != null) {
            // The parent's ad resumes whenever this tab's fragment resumes.
            frag.adView.resume();
        }
        super.onResume();
    }
}
