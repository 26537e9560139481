/*
 * Lists packages the server reports as unmarked spam for the user, lets them tick rows, and
 * submits the ticked package ids for removal. onCreateView reads the user id, fetches the list
 * through GetSpamList when online, and wires the remove button and the select-all box. Row ticks
 * reach the adapter's onClickCb callback, which keeps stringArrayList (the selected Package_IDs)
 * and the button's "remove N" label in step. Removal goes ShowSpamRemoveDialog, then
 * RemoveSpamList, and on success GetSpamList runs again so the list reloads from the server.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welvaza.digiapp.R;
import com.welvaza.digiapp.adapter.SpamListAdapter;
import com.welvaza.digiapp.common.CommonFunctions;
import com.welvaza.digiapp.model.SpamListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnMarkedSpamFragment extends Fragment {
    String userid;

    ListView listView;
    ArrayList<SpamListModel> modelArrayList;
    SpamListAdapter spamListAdapter;
    ProgressBar progressBar;
    /**
     * remove_txt serves as the remove button, labelled "remove N" with N being the selection size.
     */
    TextView remove_txt, norecord_txt;
    /**
     * Holds the selected Package_IDs in tick order. It is filled and emptied only by onClickCb,
     * and cleared after a confirmed removal.
     */
    ArrayList<String> stringArrayList;
    String outputStrArr;
    /**
     * mCheckBox is a scratch reference, reused for each row in the select-all loops.
     */
    CheckBox mCheckBox = null,selct_AllcheckBox;
    String[] strings = null;
    int count = 0;
    public static UnMarkedSpamFragment newInstance() {
        UnMarkedSpamFragment fragment = new UnMarkedSpamFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mark_spam_fragment, container, false);
        SharedPreferences userDetails = getActivity().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        this.userid = userDetails.getString("userid", "");
        norecord_txt = rootView.findViewById(R.id.norecord_txt);
        progressBar = rootView.findViewById(R.id.pbbr);
        listView = rootView.findViewById(R.id.spam_lv);
        remove_txt = rootView.findViewById(R.id.removed_btn);
        selct_AllcheckBox = rootView.findViewById(R.id.select_all_txt);
        stringArrayList = new ArrayList<>();

        // Offline, no request is made and modelArrayList stays null, which the select-all listener
        // checks before looping.
        if (CommonFunctions.isOnline(getActivity())) {
            GetSpamList();
        } else {
            norecord_txt.setVisibility(View.VISIBLE);
        }

        remove_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.isOnline(getActivity())) {
                    // With nothing selected, an explanatory dialog appears instead of the
                    // confirmation.
                    if (!stringArrayList.isEmpty()) {
                        ShowSpamRemoveDialog();
                    } else {
                        CommonFunctions.dialog(getActivity(), "Please select Spam Data to removed");
                    }
                } else {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });



        selct_AllcheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // nothing loaded yet (e.g. offline)
                if (modelArrayList == null) {
                    return;
                }
                if (isChecked) {
                    for (int i = 0; i < modelArrayList.size(); i++) {
                        // getChildAt indexes only the visible children, so subtracting the first
                        // visible position maps adapter position i to a child. For example, with
                        // first visible 3, i=5 gives child 2, while i=1 gives -2 and a null child.
                        View child = listView.getChildAt(i - listView.getFirstVisiblePosition());
                        // rows outside the visible area have no child view: the adapter binds one
                        if (child == null) {
                            child = spamListAdapter.getView(i, null, listView);
                        }
                        mCheckBox = child.findViewById(R.id.checkBox);
                        mCheckBox.setChecked(true);
                    }
                } else {
                    // Unticking select-all walks every row the same way and clears each box.
                    for (int i = 0; i < modelArrayList.size(); i++) {
                        View child = listView.getChildAt(i - listView.getFirstVisiblePosition());
                        if (child == null) {
                            child = spamListAdapter.getView(i, null, listView);
                        }
                        mCheckBox = child.findViewById(R.id.checkBox);
                        mCheckBox.setChecked(false);
                    }
                }
            }
        });



        return rootView;
    }

    public void GetSpamList() {
        progressBar.setVisibility(View.VISIBLE);
        // A fresh list on each load means a reload after removal replaces the old rows.
        modelArrayList = new ArrayList<>();
        String url = "http://203.0.113.10:9090/digiapp/spamList.php";

        RequestQueue queue;
        JsonObjectRequest jsObjRequest;
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            jObjectInput.accumulate("userId", userid);
            jObjectInput.accumulate("Status", "Unmarked");
            // The request asks for status "Unmarked" and sends today's date from
            // CommonFunctions.getCurrentDate.
            jObjectInput.accumulate("userDate", CommonFunctions.getCurrentDate());
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                progressBar.setVisibility(View.INVISIBLE);
                try {
                    String error;
                    String error_msg;
                    error = response.getString("error");
                    // "error_msg" is required even on success. If it is missing, the catch hides
                    // the bar and shows neither rows nor the no-record text.
                    error_msg = response.getString("error_msg");

                    if (error.equalsIgnoreCase("false")) {
                        JSONArray jsonArray = response.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            SpamListModel model = new SpamListModel();
                            model.setPackage_Name(jsonObject.getString("Package_Name"));
                            model.setPackage_ID(jsonObject.getString("Package_ID"));
                            model.setIcon(jsonObject.getString("Icon"));
                            modelArrayList.add(model);


                        }


                        if (modelArrayList.size() > 0) {
                            // The callback reads the spamListAdapter field only when a box is
                            // clicked, by which time the assignment on this line has finished.
                            spamListAdapter = new SpamListAdapter(modelArrayList, getActivity(), new SpamListAdapter.CheckBoxClickLIsner() {
                                @Override
                                public void onClickCb(int position, boolean checked) {
                                    if (checked) {
                                        stringArrayList.add(((SpamListModel) spamListAdapter.getItem(position)).getPackage_ID());
                                        Log.e("java class--ummarked", String.valueOf(stringArrayList));
                                        // For example, ticking two rows sets the label to "remove
                                        // 2" and makes the button visible.
                                        remove_txt.setText("remove " + stringArrayList.size());

                                        remove_txt.setVisibility(View.VISIBLE);

                                        // With 3 rows, the third tick makes the sizes equal and
                                        // ticks select-all. That fires its listener, which sets
                                        // every row box checked.
                                        if (stringArrayList.size() == modelArrayList.size())
                                            selct_AllcheckBox.setChecked(true);


                                    } else {
                                        // List.remove with a String removes the first equal id
                                        // only.
                                        stringArrayList.remove(((SpamListModel) spamListAdapter.getItem(position)).getPackage_ID());
                                        remove_txt.setText("remove " + stringArrayList.size());
                                        // The button hides only when nothing is left selected;
                                        // otherwise the label just shows the new count. Select-all
                                        // is not unticked here.
                                        if (stringArrayList.isEmpty()) {
                                            remove_txt.setVisibility(View.GONE);
                                        }
                                        Log.e("java class method else", String.valueOf(stringArrayList));

                                    }

                                }
                            });

                            listView.setAdapter(spamListAdapter);

                        } else {
                            // Clearing the adapter removes rows from an earlier load when a reload
                            // comes back empty.
                            listView.setAdapter(null);
                            norecord_txt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On a server-reported error, the no-record text shows, but any adapter
                        // set by an earlier load stays in place.
                        norecord_txt.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                norecord_txt.setVisibility(View.VISIBLE);
            }
        });
        // A new request queue is built on each call, so getActivity must be non-null here.
        queue = Volley.newRequestQueue(getActivity());
        queue.add(jsObjRequest);

    }

    public void ShowSpamRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure ! You really want to add blocked spam");
        // With cancel disabled, only NO or YES closes the dialog, and NO does nothing.
        builder.setCancelable(false);
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // RemoveSpamList builds its body from stringArrayList before returning, so
                // clearing the list on the next line does not change what is sent.
                RemoveSpamList();

                stringArrayList.clear();
                spamListAdapter.notifyDataSetChanged();
            }
        });
        AlertDialog alertDialog = builder.show();
        alertDialog.show();
    }

    public void RemoveSpamList() {
        progressBar.setVisibility(View.VISIBLE);
        modelArrayList = new ArrayList<>();
        // For example, [p1, p2] becomes "p1, p2"; this combined string is sent as a single
        // packageId value.
        outputStrArr = String.valueOf(stringArrayList).replace("[", "").replace("]", "");

        Log.e("outputStrArr--unmarked", outputStrArr);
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
                // the screen was left before the reply
                if (!isAdded()) {
                    return;
                }
                // The bar is hidden before parsing so it clears even if the reply is malformed.
                progressBar.setVisibility(View.INVISIBLE);
                Log.e("response--brk--unmarked", String.valueOf(response));
                try {
                    String error;
                    String error_msg;
                    error = response.getString("error");
                    error_msg = response.getString("error_msg");

                    if (error.equalsIgnoreCase("false")) {
                        // The selection was already cleared in the dialog, so the button hides
                        // before the list reloads.
                        remove_txt.setVisibility(View.INVISIBLE);
                        GetSpamList();

                        // This dialog appears at once, while the GetSpamList request is still in
                        // flight.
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

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error, the bar hides but the list and the selection state stay as
                // they were.
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
        queue = Volley.newRequestQueue(getActivity());
        queue.add(jsObjRequest);
    }
}
