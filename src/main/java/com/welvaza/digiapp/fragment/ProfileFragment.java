/*
 * Shows the logged-in user's contact and bank details, fetched from the server, and opens an edit
 * screen pre-filled with them. onCreateView reads the user id from the "userdetails" preferences,
 * binds the text views and shows the spinner. When the device is online it calls profiledata,
 * which posts the id as JSON through Volley and fills the views from the reply. The edit link
 * copies whatever the views show at tap time into a Bundle for EditProfileFragment, so the view
 * references are shared between onCreateView, the click listener and the response callback.
 */
package com.welvaza.digiapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvaza.digiapp.common.CommonFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment
{
    /**
     * Holds the "error" flag and "error_msg" text of the most recent reply. Both are assigned
     * inside the response listener.
     */
    String error,errmsg;
    /**
     * userid must be set before profiledata runs, because the request body reads this field. The
     * remaining strings hold the values from the last successful reply.
     */
    String Mobileno,Name,EmailID,Accountno,BankName,BranchAddress,IFSCCode,userid;
    ProgressBar progressBar;
    TextView Mobileno_txt, Name_txt, EmailID_txt, Accountno_txt, BankName_txt, BranchAddress_txt, IFSCCode_txt, editProfile;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.activity_user_profile, container, false);

        // Reading the id here, before the online check below, guarantees that profiledata sees it.
        SharedPreferences user = getActivity().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        userid = user.getString("userid", "");

        Mobileno_txt = rootView.findViewById(R.id.phone_txt);
        Name_txt = rootView.findViewById(R.id.username_txt);
        EmailID_txt = rootView.findViewById(R.id.useremail_txt);
        Accountno_txt = rootView.findViewById(R.id.acc_txt);
        BankName_txt = rootView.findViewById(R.id.bankname_txt);
        BranchAddress_txt = rootView.findViewById(R.id.branchadd_txt);
        IFSCCode_txt = rootView.findViewById(R.id.ifsc_txt);
        progressBar = rootView.findViewById(R.id.pbbr_profile);
        // The spinner is made visible at creation. The response listener hides it on success, on a
        // server-reported error and on a parse failure, and the error listener hides it on a
        // network failure.
        progressBar.setVisibility(View.VISIBLE);

        editProfile = rootView.findViewById(R.id.edit_profile_txt);

        // A request is sent only when the connectivity check passes. Otherwise the screen shows
        // just a toast.
        if (CommonFunctions.isOnline(getActivity()))
        {
            profiledata();
        }
        else
        {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }

        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are taken from the text views rather than from the string fields, so they
                // reflect exactly what the screen displays when the link is tapped.
                Bundle bundle = new Bundle();

                bundle.putString("username", Name_txt.getText().toString());
                bundle.putString("userphone",Mobileno_txt.getText().toString());
                bundle.putString( "useremail", EmailID_txt.getText().toString());
                bundle.putString("useracno", Accountno_txt.getText().toString());
                bundle.putString("userbankname", BankName_txt.getText().toString());
                bundle.putString("userifsccode", IFSCCode_txt.getText().toString());
                bundle.putString("userbranchadd", BranchAddress_txt.getText().toString());

                // set Fragmentclass Arguments
                EditProfileFragment fragobj = new EditProfileFragment();
                fragobj.setArguments(bundle);

                // The transaction swaps whatever fragment is in containerView for the edit screen.
                // It is committed without being added to the back stack.
                android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.containerView, fragobj);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();

            }
        });

        return rootView;

    }




    public void profiledata()
    {
        String URL = "http://203.0.113.10:9090/digiapp/userDetails.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try
        {
            // On a fresh object, accumulate simply stores the value, so the request body is
            // {"userId": <stored id>}.
            jObjectInput.accumulate("userId", userid);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        // The listener and the error listener both run on the main thread, which is why they can
        // update views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jObjectInput, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.e("response--brk", String.valueOf(response));
                try
                {
                    // getString throws JSONException when a key is absent, so both "error" and
                    // "error_msg" must be present even on success. If either is missing, control
                    // jumps to the catch block.
                    error = response.getString("error");
                    errmsg = response.getString("error_msg");

                    // Success is detected by string comparison. Android's getString turns a JSON
                    // boolean false into "false", so both false and "FALSE" count as success.
                    if(error.equalsIgnoreCase("false"))
                    {
                        progressBar.setVisibility(View.INVISIBLE);
                        // All seven values are read before any view is touched. If, say,
                        // "IFSCCode" is missing, the catch block runs and none of the views
                        // change.
                        Mobileno = response.getString("Mobileno");
                        Name = response.getString("Name");
                        EmailID = response.getString("EmailID");
                        Accountno = response.getString("Accountno");
                        BankName = response.getString("BankName");
                        BranchAddress = response.getString("BranchAddress");
                        IFSCCode = response.getString("IFSCCode");


                        Mobileno_txt.setText(Mobileno);
                        Name_txt.setText(Name);
                        EmailID_txt.setText(EmailID);
                        Accountno_txt.setText(Accountno);
                        BankName_txt.setText(BankName);
                        BranchAddress_txt.setText(BranchAddress);
                        IFSCCode_txt.setText(IFSCCode);

                    }
                    else
                    {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Shows the server's own message for a rejected request.
                        Toast.makeText(getActivity(),errmsg,Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                }

            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network errors and timeouts only hide the spinner; no message is shown.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // A new RequestQueue is created on every call to this method.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(jsonObjectRequest);
    }
}
