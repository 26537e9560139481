/*
 * Lists the apps the server holds as marked spam for the saved user and lets the user pick rows to
 * send back with status "Add". GetSpamList posts the user id, the "Marked" status and the current
 * date, turns the reply's data array into SpamListModel rows and binds them to the list through
 * SpamListAdapter. Each row's check box reports to a callback that keeps stringArrayList, the
 * package IDs picked so far, in step with the button label and the select-all box. The button
 * opens a confirm dialog, RemoveSpamList sends the picked IDs, and on success GetSpamList reloads
 * the list.
 */
package com.welvaza.digiapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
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
import com.welvaza.digiapp.adapter.SpamListAdapter;
import com.welvaza.digiapp.common.CommonFunctions;
import com.welvaza.digiapp.model.SpamListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkedSpamFragment extends Fragment implements View.OnClickListener {

    ListView listView;
    ProgressBar progressBar;

    TextView add_txt;
    TextView add_all_txt;
    TextView norecord_txt;

    /**
     * Set only when a load returns at least one row; the confirm dialog can only be reached after
     * a row was checked through it.
     */
    SpamListAdapter spamListAdapter;

    /**
     * Scratch reference reused for each row's check box in the select-all loops.
     */
    CheckBox mCheckBox = null;
    CheckBox select_all_txt;

    String userid;
    String packageid;
    LinearLayout linearLayout;


    /**
     * Package IDs of the checked rows, in the order they were checked. The adapter callback fills
     * and empties it, and it is cleared once a send is confirmed. Its size drives the button
     * label.
     */
    ArrayList<String> stringArrayList;
    /**
     * Rows of the last list reply. It is replaced by an empty list whenever a load or a send
     * starts, so until a reply arrives the select-all loops run zero times.
     */
    ArrayList<SpamListModel> modelArrayList;
    /**
     * Picked IDs joined by comma and space, as sent in packageId.
     */
    String outputStrArr;

    int count = 0;
    public static MarkedSpamFragment newInstance() {

        MarkedSpamFragment fragment = new MarkedSpamFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mark_spam_fragment, container, false);


        // The user id comes from the "userdetails" preferences; when absent it is an empty string
        // and requests still go out with it.
        SharedPreferences preferences = getActivity()
                .getSharedPreferences("userdetails", Context.MODE_PRIVATE);

        // Created before any listener is set, so onClick and the row callback never see it null.
        stringArrayList=new ArrayList<>();

        userid = preferences.getString("userid", "");

        norecord_txt = rootView.findViewById(R.id.norecord_txt);
        progressBar = rootView.findViewById(R.id.pbbr);
        listView = rootView.findViewById(R.id.spam_lv);
        add_txt = rootView.findViewById(R.id.removed_btn);

        linearLayout = rootView.findViewById(R.id.ll);
        select_all_txt = rootView.findViewById(R.id.select_all_txt);



        // Loads only when online. Offline, modelArrayList stays null and the no-record text shows.
        if (CommonFunctions.isOnline(getActivity())) {
            GetSpamList();

        } else {

            CommonFunctions.dialog(getActivity(), "No internet connection");
            norecord_txt.setVisibility(View.VISIBLE);

        }
        add_txt.setOnClickListener(this);

       // Toggles the check box of every list row, also of those scrolled out of view
       select_all_txt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // nothing loaded yet (e.g. offline)
               if (modelArrayList == null) {
                   return;
               }
               if (isChecked){
                   for(int i=0;i<modelArrayList.size();i++)
                   {
                       // Row views exist only for visible positions, so i is shifted by the first
                       // visible position. With position 5 on top, i = 7 maps to child 2, and i =
                       // 3 gives a negative index, for which getChildAt returns null.
                       View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
                       if (row == null) {
                           // An off-screen row gets a fresh view from the adapter so its box can
                           // still be set.
                           row = spamListAdapter.getView(i, null, listView);
                       }
                       mCheckBox =row.findViewById(R.id.checkBox);
                       mCheckBox.setChecked(true);
                   }

               }
               else {
                   // Same position mapping as above, unchecking each row.
                   for(int i=0;i<modelArrayList.size();i++)
                   {
                       View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
                       if (row == null) {
                           row = spamListAdapter.getView(i, null, listView);
                       }
                       mCheckBox =row.findViewById(R.id.checkBox);
                       mCheckBox.setChecked(false);
                   }

               }

           }
       });

        return rootView;
    }


    /**
     * Posts the user id, the "Marked" status and today's date from CommonFunctions, then rebuilds
     * the list from the reply. The progress bar shows until a reply or an error arrives, and every
     * call makes its own Volley queue.
     */
    public void GetSpamList() {
        progressBar.setVisibility(View.VISIBLE);
        // Starts from an empty list so rows from an earlier load are not kept.
        modelArrayList = new ArrayList<>();
        String url = "http://203.0.113.10:9090/digiapp/spamList.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();

        try {
            jObjectInput.accumulate("userId", userid);
            jObjectInput.accumulate("Status", "Marked");
            jObjectInput.accumulate("userDate", CommonFunctions.getCurrentDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jArrayInput.put(jObjectInput);
        // The object is the POST body. Volley runs both listeners on the main thread, so they may
        // touch views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.INVISIBLE);

                        Log.e("response--brk", String.valueOf(response));
                        try {
                            // Both keys must be present; a missing one throws JSONException, which
                            // lands in the catch below and only hides the progress bar.
                            String error = response.getString("error");
                            String msg = response.getString("error_msg");

                            // Success is the string "false" in any letter case; any other value
                            // shows the no-record text.
                            if (error.equalsIgnoreCase("false")) {

                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    // Each element needs Package_Name, Package_ID and Icon. A
                                    // missing key throws and ends the load in the catch below
                                    // before any adapter is set.
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    SpamListModel model = new SpamListModel();


                                    model.setPackage_Name(object.getString("Package_Name"));
                                    model.setPackage_ID(object.getString("Package_ID"));
                                    model.setIcon(object.getString("Icon"));
                                    modelArrayList.add(model);


                                }
                                if (modelArrayList.size() > 0) {

                                    // A new adapter is built per load, given the row callback that
                                    // keeps stringArrayList in step with the boxes.
                                    spamListAdapter = new SpamListAdapter(modelArrayList, getActivity(),new SpamListAdapter.CheckBoxClickLIsner() {

                                        @Override
                                        public void onClickCb(int position, boolean isChecked) {
                                            if (isChecked){
                                                // The row's package ID is looked up by position.
                                                // Checking rows 0 and 2 of three gives two IDs and
                                                // the label "Add 2"; checking the third makes both
                                                // sizes 3 and ticks select-all.
                                                stringArrayList.add(((SpamListModel) spamListAdapter.getItem(position)).getPackage_ID());
                                                Log.e("java class method",String.valueOf(stringArrayList));

                                                add_txt.setText("Add "+stringArrayList.size());
                                                add_txt.setVisibility(View.VISIBLE);

                                                if (stringArrayList.size()==modelArrayList.size()){

                                                    select_all_txt.setChecked(true);
                                                }


                                            }
                                            else {

                                                // ArrayList.remove(Object) drops the first matching
                                                // ID; once the list is empty the button hides.
                                                stringArrayList.remove(((SpamListModel) spamListAdapter.getItem(position)).getPackage_ID());
                                                add_txt.setText("add "+stringArrayList.size());



                                                if (stringArrayList.isEmpty()){
                                                    add_txt.setVisibility(View.GONE);
                                                }
                                                Log.e("java class method else",String.valueOf(stringArrayList));

                                            }

                                        }
                                    });
                                    listView.setAdapter(spamListAdapter);

                                } else {
                                    // An empty data array clears any earlier adapter and shows the
                                    // no-record text.
                                    listView.setAdapter(null);
                                    norecord_txt.setVisibility(View.VISIBLE);


                                }

                            } else {
                                norecord_txt.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);


                            }


                        } catch (JSONException e1) {
                            e1.printStackTrace();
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
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(jsonObjectRequest);

    }

    /**
     * Confirms before sending. NO only closes the dialog, and the dialog cannot be dismissed with
     * Back or by tapping outside it.
     */
    public void ShowSpamRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure ! You really want to send  in unblocked spam");

        builder.setCancelable(false);
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialogInterface, int i) {

                // RemoveSpamList copies stringArrayList into outputStrArr before it returns, so
                // clearing the list right after does not empty the request. Swapping these two
                // lines would send an empty packageId.
                RemoveSpamList();
                stringArrayList.clear();
                // Asks the adapter to redraw its rows; the selection list is already empty here.
                spamListAdapter.notifyDataSetChanged();

            }

        });

        AlertDialog dialog = builder.show();
        dialog.show();

    }

    /**
     * Sends the picked package IDs with status "Add". On success it hides the button and reloads
     * the list through GetSpamList.
     */
    public void RemoveSpamList() {
        progressBar.setVisibility(View.VISIBLE);
        modelArrayList = new ArrayList<>();
        // The list's text form loses its brackets: IDs "12" and "40" give "[12, 40]" and then "12,
        // 40".
        outputStrArr = String.valueOf(stringArrayList).replace("[", "").replace("]", "");

        Log.e("outputStrArr",outputStrArr);

        String url = "http://203.0.113.10:9090/digiapp/updateSpam.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();

        try {
            jObjectInput.accumulate("userId", userid);
            jObjectInput.accumulate("Status", "Add");
            jObjectInput.accumulate("packageId", outputStrArr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        jArrayInput.put(jObjectInput);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // the screen was left before the reply
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        Log.e("response--brk", String.valueOf(response));
                        try {
                            String error = response.getString("error");
                            String msg = response.getString("error_msg");

                            // On success the list is reloaded; on failure the server's error_msg
                            // is shown as is.
                            if (error.equalsIgnoreCase("false")) {

                                add_txt.setVisibility(View.GONE);
               GetSpamList();
                                CommonFunctions.dialog(getActivity(), "Spam Data Removed");

                            } else {
                                CommonFunctions.dialog(getActivity(), msg);


                            }


                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only hides the progress bar and shows the user nothing. The
                // selection was already cleared when the dialog was confirmed.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.removed_btn:

                // The confirm dialog opens only when at least one row is checked.
                if (!stringArrayList.isEmpty()){
                    ShowSpamRemoveDialog();
                }
                else {
                    CommonFunctions.dialog(getActivity(), "Please select Spam Data to removed");

                }


                break;
        }

    }
}
