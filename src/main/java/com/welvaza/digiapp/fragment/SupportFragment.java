/*
 * Collects a support complaint (name, mobile, subject and query) and posts it to the server.
 * onCreateView binds the four inputs and two buttons, hides the parent TabFragment's ad view,
 * prepares a non-cancelable progress dialog and routes both buttons to onClick. OK runs the
 * connectivity check, then Validate, then Support. Support shows the dialog, posts the trimmed
 * fields as JSON and, on success, clears the form and shows a confirmation dialog. Cancel only
 * clears the four inputs.
 */
package com.welvaza.digiapp.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class SupportFragment extends Fragment implements View.OnClickListener {
    String userid;
    EditText _support_username, _support_mobile,_support_subject, _support_query;
    Button _support_cancel,_support_ok;
    /**
     * The dialog is created once in onCreateView and shown by Support. Each path of the response
     * and error listeners dismisses it.
     */
    ProgressDialog dialog;

    /**
     * The parent fragment is kept so that its ad view can be reached.
     */
    TabFragment frag;

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    public SupportFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_support, container, false);

        _support_username = rootView.findViewById(R.id._edttxt_support_name);
        _support_mobile = rootView.findViewById(R.id._edttxt_support_mobile);
        _support_subject = rootView.findViewById(R.id._edttxt_support_subject);
        _support_query = rootView.findViewById(R.id._edttxt_support_query);

        _support_cancel= rootView.findViewById( R.id._btn_support_cancel );
        _support_ok = rootView.findViewById( R.id._btn_support_ok );

        SharedPreferences user = getActivity().getSharedPreferences( "userdetails", Context.MODE_PRIVATE );
        userid = user.getString( "userid", "" );

        // The cast requires this fragment to be nested inside a TabFragment. getParentFragment
        // returns null when an activity hosts the fragment directly, and the next line would then
        // throw a NullPointerException.
        frag = (TabFragment)getParentFragment();
        frag.adView.setVisibility(View.GONE);

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("sending...");
        // Because the dialog is not cancelable, the user cannot close it while the request is
        // pending. Only the callbacks dismiss it.
        dialog.setCancelable(false);

        // Both buttons share this fragment's onClick, which tells them apart by view id.
        _support_cancel.setOnClickListener(this);
        _support_ok.setOnClickListener(this);

        return rootView;
    }

    public void Support()
    {
        // The dialog appears before the body is built, so it covers the whole request.
        dialog.show();
        String URL = "http://203.0.113.10:9090/digiapp/addComplain.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try
        {
            // Each value is trimmed first, so an entry of "  Ravi " is sent as "Ravi". Validate
            // applies the same trimming, so what passed validation is what gets sent.
            jObjectInput.accumulate("Name", _support_username.getText().toString().trim());
            jObjectInput.accumulate("Mobileno", _support_mobile.getText().toString().trim());
            jObjectInput.accumulate("Subject", _support_subject.getText().toString().trim());
            jObjectInput.accumulate("Querys",_support_query.getText().toString().trim());

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jObjectInput, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // the screen was left before the reply
                if (!isAdded())
                {
                    return;
                }
                Log.e("response--brk", String.valueOf(response));
                try
                {

                    // Both keys must be present. If one is missing, the catch block dismisses the
                    // dialog without showing any message.
                    String error = response.getString("error");
                    String error_msg = response.getString("error_msg");

                    if(error.equalsIgnoreCase("false"))
                    {
                        // The form is cleared before the confirmation appears, so a second tap on
                        // OK starts from empty fields and fails validation.
                        _support_username.setText("");
                        _support_mobile.setText("");
                        _support_subject.setText("");
                        _support_query.setText("");

                        dialog.dismiss();
                        showSaveDialog();

                    }
                    else
                    {
                        dialog.dismiss();
                        // Shows the server's message for a rejected complaint.
                        Toast.makeText(getActivity(),error_msg,Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On a network failure the dialog closes and no message is shown.
                dialog.dismiss();
            }
        });
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id._btn_support_ok:
                // Connectivity is checked first. When offline, the user sees only the connection
                // toast, even if the fields are blank, and no field errors are set.
                if(CommonFunctions.isOnline(getActivity()))
                {
                    if(Validate())
                    {
                        Support();
                    }
                    else
                    {
                        // By this point Validate has already marked each bad field with its own
                        // error text.
                        Toast.makeText(getActivity(), "Please enter data", Toast.LENGTH_SHORT).show();
                    }
                }
                else  {
                    Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id._btn_support_cancel:
                _support_username.setText("");
                _support_mobile.setText("");
                _support_subject.setText("");
                _support_query.setText("");
                break;
        }
    }

    /**
     * The dialog is not cancelable and the OK listener is empty. The positive button closes the
     * dialog by itself, so tapping OK only dismisses it.
     */
    public void showSaveDialog() {

        new AlertDialog.Builder(getActivity())
                .setMessage("Complain Added successfully!")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).show();

    }

    /**
     * Every field is checked with no early return, so all invalid fields show their errors at once
     * and valid fields have earlier errors cleared. The method returns false if any single check
     * fails.
     */
    public boolean Validate()
    {
        boolean valid = true;

        if(_support_username.getText().toString().trim().length() == 0)
        {
            _support_username.setError("enter user name");
            valid = false;
        }
        else
        {
            _support_username.setError(null);
        }


         // Only the trimmed length is tested. "98765" (5 characters) fails, while any entry of 10
         // or more characters, such as one with 12 characters, passes.
         if(  (_support_mobile.getText().toString().trim().length()<10))
        {
            _support_mobile.setError("enter 10 digit mobile no.");
            valid = false;
        }
        else
        {
            _support_mobile.setError(null);
        }

         if(_support_subject.getText().toString().trim().length() == 0)
        {
            _support_subject.setError("enter subject");
            valid = false;
        }
        else
        {
            _support_subject.setError(null);
        }

        if(_support_query.getText().toString().trim().length() == 0)
        {
            _support_query.setError("enter your query");
            valid = false;
        }
        else
        {
            _support_query.setError(null);
        }

        return  valid;
    }
}
