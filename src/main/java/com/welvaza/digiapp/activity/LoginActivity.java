/*
 * Runs the login screen for a phone number and password. Taps on submit check the two fields in
 * order and, only when both pass, LoginUrl posts them as JSON through Volley. A success response
 * is copied into the "userdetails" preferences before Dashboard opens and this screen finishes. A
 * failure shows a toast, and a modal progress dialog covers the request. Two inner listeners mark
 * field errors while the user types or presses Next, and the sign-up and forgot-password links
 * start their own activities.
 */
package com.welvaza.digiapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welvaza.digiapp.R;
import com.welvaza.digiapp.common.CommonFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private TextView sighn_up;
    SharedPreferences sharedpreferences;
    private Button _login_btn_submit;
    private ProgressDialog progressDoalog;
    private EditText _login_edit_username;
    private EditText _login_edit_password;
    private static final String TAG = "LoginActivity";
    private TextView _forgot_password;
    private Drawable errorIndicator;
    private static final int PERMISSIONS_REQUEST_READ_STORAGE = 1;
    private LinearLayout _login_layout__navigate_signup;
    public static final String MyPREFERENCES = "MyLoginPrefs" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	      setContentView(R.layout.activity_login);

        // init must run before setListener, because the click listeners dereference the views that
        // init looks up.
        init();
        setListener();

        // The drawable gets explicit bounds because setError(CharSequence, Drawable) draws the
        // icon at whatever bounds it carries. Every error call in this class shares this one
        // instance.
        errorIndicator = getResources().getDrawable(R.drawable.error_img);
        errorIndicator.setBounds(new Rect(0,0, errorIndicator.getIntrinsicWidth(), errorIndicator.getIntrinsicHeight()));

        // Both fields get their own EmptyTextListener, but only the username field gets the live
        // InputValidator.
        _login_edit_username.setOnEditorActionListener(new EmptyTextListener(_login_edit_username));
        _login_edit_password.setOnEditorActionListener(new EmptyTextListener(_login_edit_password));
        _login_edit_username.addTextChangedListener(new InputValidator(_login_edit_username));

    }


    private void init() {
        // Not cancelable, so the user cannot dismiss it and resubmit while a request is in flight.
        // Every response and error path in LoginUrl dismisses it.
        progressDoalog = new ProgressDialog(this);
        progressDoalog.setMessage("Loading....");
        progressDoalog.setCancelable(false);
        sighn_up = findViewById(R.id.sighn_up);
        _login_btn_submit = findViewById(R.id.login_submit_btn);
        _login_edit_username = findViewById(R.id.login_username_edttxt);
        _login_edit_password = findViewById(R.id.login_password_edttxt);
        _forgot_password = findViewById(R.id.login_forgot_pass_txtview);

	
    }

    private void setListener() {

        sighn_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(in);
            }
        });
        _login_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure, so one tap shows one error.
                // For example, with both fields empty, only the phone field is flagged. A request
                // is sent only when both fields are non-empty and CommonFunctions.isValidMobile
                // accepts the phone text.
                if (_login_edit_username.getText().toString().isEmpty()) {
                    _login_edit_username.setError("Oops! Phone number empty.", errorIndicator);
                } else if (_login_edit_password.getText().toString().isEmpty()) {
                    _login_edit_password.setError("Oops! Password empty.", errorIndicator);
                } else if (CommonFunctions.isValidMobile(_login_edit_username.getText().toString())) {
                    LoginUrl();
                } else {
                    _login_edit_username.setError("Phone number must have 10 digit", errorIndicator);
                }

            }
        });
        _forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(in);
            }
        });
    }

    /**
     * Shows the dialog, builds the body {"Mobileno": ..., "Password": ...} from the trimmed
     * fields, and queues a POST. The response is handled asynchronously on the listeners below.
     */
    public void LoginUrl() {
        progressDoalog.show();
        String url = "http://203.0.113.10:9090/digiapp/login.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            // accumulate on a fresh object behaves like put here, since each key is added once.
            jObjectInput.accumulate("Mobileno", _login_edit_username.getText().toString().trim());
            jObjectInput.accumulate("Password", _login_edit_password.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.e("response--brk", String.valueOf(response));

                try {
                    // getString throws JSONException if a key is missing. So even a success reply
                    // without "error_msg" falls into the catch below and shows the
                    // wrong-credentials toast.
                    String error = response.getString("error");
                    String error_msg = response.getString("error_msg");
                    // The comparison ignores case, so "false" and "FALSE" both count as success.
                    // Any other value, or a boolean false read back as "false", is judged here.
                    if (error.equalsIgnoreCase("false")) {

                        String userid = response.getString("User_Id");
                        String username = response.getString("Name");
                        String Mobileno = response.getString("Mobileno");
                        // getInt throws when a value cannot be read as an int, which also routes
                        // the reply to the catch block.
                        int refer_earn = response.getInt("SH_ReferEarn");
                        int points_no = response.getInt("SH_Points");
                        int admod_no = response.getInt("SH_ADMOD");
                        int SH_Notification = response.getInt("SH_Notification");
                        Log.e("SH_Points---", String.valueOf(points_no));
                        progressDoalog.dismiss();

                        // commit writes synchronously, so all seven values are stored before
                        // Dashboard is started.
                        SharedPreferences	userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
                        SharedPreferences.Editor	editor1 = userDetails.edit();

                        editor1.putString("userid", userid);
                        editor1.putString("Mobileno", Mobileno);
                        editor1.putString("username",username);
                        editor1.putInt("refer_earn", refer_earn);
                        editor1.putInt("points_no", points_no);
                        editor1.putInt("admod_no", admod_no);
                        editor1.putInt("SH_Notification", SH_Notification);
                        editor1.commit();

                        Intent mainIntent = new Intent(LoginActivity.this,
                                Dashboard.class);
                        startActivity(mainIntent);
                        // Finishing removes the login screen from the back stack, so Back from
                        // Dashboard does not return here.
                        finish();

                    } else {
                        progressDoalog.dismiss();
                        Toast.makeText(LoginActivity.this, error_msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    progressDoalog.dismiss();
                    Toast.makeText(LoginActivity.this, "Login credentials are wrong. Please try again!!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog is dismissed first, so a failed request always unblocks the screen
                // before the toast appears.
                progressDoalog.dismiss();
                String message = null;

                // The first instanceof match picks the message, so the order of these checks
                // decides which text a given error class gets.
                if (volleyError instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";

                } else if (volleyError instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";

                } else if (volleyError instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";

                } else if (volleyError instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";

                } else if (volleyError instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";

                } else if (volleyError instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

        // A new queue is created on every login attempt rather than shared.
        RequestQueue queue = Volley.newRequestQueue(LoginActivity.this);
        queue.add(jsonObjectRequest);


    }
    /**
     * Flags an empty field when the keyboard's Next action is pressed. It checks the stored
     * field's id, not the view passed in, to choose the message.
     */
    private class EmptyTextListener implements TextView.OnEditorActionListener {
        private EditText et;
        public EmptyTextListener(EditText editText) {
            this.et = editText;
        }

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {

                if (et.getId() == R.id.login_username_edttxt) {
                    if (et.getText().toString().equals("")) {
                        et.setError("Oops! Phone number empty.", errorIndicator);
                    }
                }
                if (et.getId() == R.id.login_password_edttxt) {
                    if (et.getText().toString().equals("")) {
                        et.setError("Oops! Phone Password empty.", errorIndicator);
                    }
                }
            }

            // Returning false leaves the default Next handling in place, such as moving focus,
            // even after an error is set.
            return false;
        }
    }
    /**
     * Revalidates the phone field on every edit. It clears the error once
     * CommonFunctions.isValidMobile accepts the text and sets it otherwise.
     */
    private class InputValidator implements TextWatcher {
        private EditText et;
        private InputValidator(EditText editText) {
            this.et = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Empty text is skipped, so clearing the field leaves the previous error in place
            // instead of re-flagging or clearing it.
            if (!(s.length() == 0)) {
                switch (et.getId()) {
                    case R.id.login_username_edttxt:
                        if (CommonFunctions.isValidMobile(s)) {
                            et.setError(null);
                        } else {
                            et.setError("Phone number must have 10 digit", errorIndicator);
                        }
                        break;
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
