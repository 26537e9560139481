/*
 * Shows an editable form of the user's name, contact and bank details, prefills it from fragment
 * arguments, and posts the changes to the server. onCreateView wires the fields and buttons, reads
 * the user id saved under "userid" in the "userdetails" preferences, and calls getBundle to fill
 * the form. Submit runs validate, and only when every field passes does EditProfile send a JSON
 * POST with Volley. A modal progress dialog covers the screen until a reply or an error arrives.
 * The cancel button, the profile link and the success dialog's OK each replace this screen with
 * ProfileFragment.
 */
package com.welvaza.digiapp.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class EditProfileFragment extends Fragment implements View.OnClickListener{

    /**
     * No arguments are set here. Callers that want a prefilled form call setArguments with the
     * keys getBundle reads.
     */
    public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();
        return fragment;
    }
    String userid;
    EditText Name_edt,EmailId_edt,Mobileno_edt,Accountno_edt,BankName_edt,BranchAddress_edt,IFSCCode_edt;
    Button submit_btn,cancel_btn;
    TextView yourProfile;
    ProgressDialog progressDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.edit_profile_fragment,container,false);
        // The dialog is built once per view and is not cancelable, so the user cannot dismiss it.
        // Every reply path in EditProfile dismisses it.
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        SharedPreferences userDetails =getActivity().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        // The id is read once here, and EditProfile sends this value as userId.
        userid =userDetails.getString("userid", "");
        Name_edt= rootView.findViewById(R.id._edttxt_pname_name);
        EmailId_edt= rootView.findViewById(R.id._edttxt_pemail_name);
        Mobileno_edt= rootView.findViewById(R.id._edttxt_pmobile_name);
        Accountno_edt= rootView.findViewById(R.id._edttxt_pacnt_name);
        BankName_edt= rootView.findViewById(R.id._edttxt_p_bankname_name);
        BranchAddress_edt= rootView.findViewById(R.id._edttxt_p_branchadd_name);
        IFSCCode_edt= rootView.findViewById(R.id._edttxt_p_ifsc);
        submit_btn= rootView.findViewById(R.id._btn_profile_submit);
        cancel_btn= rootView.findViewById(R.id._btn_profile_cancel);
        yourProfile= rootView.findViewById(R.id.yourprofile_txt);

        // One listener handles all three clicks; onClick tells them apart by view id.
        yourProfile.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        // This must run after the fields are found above, since getBundle writes straight into
        // them.
        getBundle();
        return rootView;
    }
    public void getBundle(){
        // Each field is filled from its own argument key. With no arguments the form stays empty.
        Bundle bundle = getArguments();
        if (bundle!=null) {
            bundle.getString("username");
            Name_edt.setText(bundle.getString("username"));
            EmailId_edt.setText(bundle.getString("useremail"));
            Mobileno_edt.setText(bundle.getString("userphone"));
            Accountno_edt.setText(bundle.getString("useracno"));
            BankName_edt.setText(bundle.getString("userbankname"));
            BranchAddress_edt.setText(bundle.getString("userbranchadd"));
            IFSCCode_edt.setText(bundle.getString("userifsccode"));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The profile link and Cancel do the same thing: they replace the container with
            // ProfileFragment. No back stack entry is added, so Back does not return to this form.
            case R.id.yourprofile_txt:
                ProfileFragment profilefrag = new ProfileFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.containerView, profilefrag);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            break;
            case R.id._btn_profile_submit:
                // Nothing is sent when any field fails. The toast comes on top of the per-field
                // error marks that validate sets.
                if (validate()){
                    EditProfile();
                }else {
                    Toast.makeText(getActivity(), "Enter valid data", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id._btn_profile_cancel:
                ProfileFragment profilefrag1 = new ProfileFragment();
                FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                ft1.replace(R.id.containerView, profilefrag1);
                ft1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft1.commit();
            break;
        }

    }
    public void EditProfile(){
        progressDialog.show();
        // The body holds every field trimmed, under the server's key names, plus the stored user
        // id. The reply is expected to carry "error" and "error_msg" strings.
        String url = "http://203.0.113.10:9090/digiapp/updateUserBankDetails.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            jObjectInput.accumulate("userId", userid);
            jObjectInput.accumulate("Mobileno", Mobileno_edt.getText().toString().trim());
            jObjectInput.accumulate("Name", Name_edt.getText().toString().trim());
            jObjectInput.accumulate("EmailId", EmailId_edt.getText().toString().trim());
            jObjectInput.accumulate("Accountno", Accountno_edt.getText().toString().trim());
            jObjectInput.accumulate("BankName", BankName_edt.getText().toString().trim());
            jObjectInput.accumulate("BranchAddress", BranchAddress_edt.getText().toString().trim());
            jObjectInput.accumulate("IFSCCode", IFSCCode_edt.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        // Volley delivers both listeners on the main thread, so they can touch the dialog and the
        // views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.e("response--brk", String.valueOf(response));
                try {
                    String error = response.getString("error");
                    String msg = response.getString("error_msg");

                    // An "error" of "false", in any letter case, means success, and the message
                    // shows in a dialog whose OK leads to ProfileFragment. Any other value shows
                    // the message in the shared CommonFunctions dialog and keeps the form open.
                    if (error.equalsIgnoreCase("false")){

                        dialog(msg);

                    }else {
                        CommonFunctions.dialog(getActivity(),msg);
                    }
                } catch (JSONException e) {
                    // A reply lacking either key ends up here. The progress dialog is already
                    // dismissed at this point, and no message is shown.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only close the progress dialog. The user gets no
                // message, and the form keeps its content for another try.
                progressDialog.dismiss();
            }
        });
        // A new request queue is created on each submit.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(jsonObjectRequest);
    }
    public boolean validate(){
        // Every field is checked instead of stopping at the first failure, so all bad fields get
        // their error mark at once and corrected fields have theirs cleared. Each text is trimmed
        // first, so a field holding only spaces counts as empty.
        boolean valid = true;
        if (Name_edt.getText().toString().trim().length()==0) {
            Name_edt.setError("enter your name");
            valid = false;
        } else {
            Name_edt.setError(null);
        }
        if (EmailId_edt.getText().toString().trim().length()==0) {
            valid = false;
            EmailId_edt.setError("enter your email");
        } else {
            EmailId_edt.setError(null);
        }
        // The phone check is only a lower bound on length. "98765" (5 characters) fails, while 12
        // characters, or 10 letters, pass.
        if (Mobileno_edt.getText().toString().trim().length()<10) {
            Mobileno_edt.setError("enter valid 10 digit phone no.");
            valid = false;
        } else {
            Mobileno_edt.setError(null);
        }
        if (Accountno_edt.getText().toString().trim().length()==0) {
            Accountno_edt.setError("enter valid Account no.");
            valid = false;
        } else {
            Accountno_edt.setError(null);
        }
        if (BankName_edt.getText().toString().trim().length()==0) {
            BankName_edt.setError("enter valid Bank name");
            valid = false;
        } else {
            BankName_edt.setError(null);
        }
        if (BranchAddress_edt.getText().toString().trim().length()==0) {
            BranchAddress_edt.setError("enter Branch address");
            valid = false;
        } else {
            BranchAddress_edt.setError(null);
        }

        if (IFSCCode_edt.getText().toString().trim().length()==0) {
            IFSCCode_edt.setError("enter your IFSC code");
            valid = false;
        } else {
            IFSCCode_edt.setError(null);
        }
        Log.d("validcheck", String.valueOf(valid));
        return valid;
    }
    public void dialog(String msg){
        // The dialog is not cancelable, so OK is the only way out. OK replaces this screen with
        // ProfileFragment without a back stack entry.
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ProfileFragment profilefrag1 = new ProfileFragment();
                        FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                        ft1.replace(R.id.containerView, profilefrag1);
                        ft1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft1.commit();
                    }
                })
                .show();
    }
}
