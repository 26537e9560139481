/*
 * Lets a user sign in with a phone number and password. onCreate looks up the views, attaches the
 * click and editor-action listeners, and sizes the error icon that the setError calls use. The
 * submit handler checks the fields in a fixed order and only then calls LoginUrl. LoginUrl shows a
 * blocking progress dialog, posts the credentials as JSON through Volley, and dismisses the dialog
 * on the success, failure and error paths. A successful reply stores the user's id, name and
 * number in the "userdetails" preferences, then opens Dashboard and finishes this activity so it
 * is removed from the back stack.
 */
package com.drasanex.digiapp.activity;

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
import com.welvaza.digiapp.activity.SignupActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private static final String TAG = "LoginActivity";
    public static final String MyPREFERENCES = "MyLoginPrefs";
    private static final int PERMISSIONS_REQUEST_READ_STORAGE = 1;
    SharedPreferences sharedpreferences;
    private Button _login_btn_submit;
    private EditText _login_edit_username, _login_edit_password;
    private TextView sighn_up, _forgot_password, submit;
    private LinearLayout _login_layout__navigate_signup;
    private Drawable errorIndicator;
    private ProgressDialog progressDoalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // init must run before setListener, because setListener dereferences the view fields that
        // init assigns; in the other order it would throw a NullPointerException.
        init();
        setListener();

        errorIndicator = getResources().getDrawable(R.drawable.error_img);
        int left=0;
        int top=0;
        int right=errorIndicator.getIntrinsicWidth();
        int bottom=errorIndicator.getIntrinsicHeight();
        // setError with a Drawable needs bounds already set; here they match the intrinsic size,
        // so a 24x24 image gets bounds (0,0,24,24).
        errorIndicator.setBounds(new Rect(left,top,right,bottom));

        // Empty-field warnings also appear when the keyboard's Next action is used, not only on
        // submit.
        _login_edit_username.setOnEditorActionListener(new EmptyTextListener(_login_edit_username));
        _login_edit_password.setOnEditorActionListener(new EmptyTextListener(_login_edit_password));

    }

    private void init() {
        // The dialog is not cancelable, so the user cannot dismiss it while a request is in
        // flight; each response and error path in LoginUrl dismisses it.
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
                // The checks stop at the first failure, in this order: empty phone, empty
                // password, then phone format via CommonFunctions.isValidMobile. The request is
                // sent only when all three pass.
                if (_login_edit_username.getText().toString().isEmpty()) {
                    _login_edit_username.setError("Oops! Phone number empty.", errorIndicator);
                } else if (_login_edit_password.getText().toString().isEmpty()) {
                    _login_edit_password.setError("Oops! Password empty.", errorIndicator);
                } else if (!CommonFunctions.isValidMobile(_login_edit_username.getText().toString())) {
                    _login_edit_username.setError("Phone number must have 10 digit", errorIndicator);
                } else {
                    LoginUrl();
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

    public void LoginUrl() {
        progressDoalog.show();
        String url = "http://203.0.113.10:9090/digiapp/login.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            // accumulate acts like put here because neither key exists yet. Values are trimmed, so
            // a password of only spaces passes the empty check but is sent as "".
            jObjectInput.accumulate("Mobileno", _login_edit_username.getText().toString().trim());
            jObjectInput.accumulate("Password", _login_edit_password.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);

        // The POST body is jObjectInput, shaped as {"Mobileno":"...","Password":"..."}.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response--brk", String.valueOf(response));
                        try {
                            // getString throws when a key is absent. error_msg is read before the
                            // flag is tested, so a success reply also needs it. A missing key
                            // sends control to the catch block, which reports wrong credentials.
                            String error = response.getString("error");
                            String error_msg = response.getString("error_msg");
                            // The flag is compared as text, ignoring case, so "false", "FALSE" or
                            // a JSON boolean false (which getString returns as "false") all count
                            // as success.
                            if (error.equalsIgnoreCase("false")) {
                                String userid = response.getString("User_Id");
                                String username = response.getString("Name");
                                String Mobileno = response.getString("Mobileno");
                                Log.e("errordsfsdfd", error);
                                progressDoalog.dismiss();
                SharedPreferences userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
                SharedPreferences.Editor editor = userDetails.edit();
                editor.putString("userid", userid);
                editor.putString("Mobileno", Mobileno);
                editor.putString("username", username);
                // commit writes synchronously, so the values are persisted before Dashboard is
                // started.
                editor.commit();
                Intent mainIntent = new Intent(LoginActivity.this, Dashboard.class);
                startActivity(mainIntent);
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
                progressDoalog.dismiss();
                // Branches are tested in order and the first matching type picks the text; an
                // error of none of these types leaves message null.
                String message = null;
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

        // A new RequestQueue is built for each login attempt. The request runs asynchronously and
        // Volley calls the listeners on the main thread, which lets them touch the dialog and
        // views.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(jsonObjectRequest);
    }

    // Marks the phone number field while typing when it is not a valid number
    private class InputValidator implements TextWatcher {
        private EditText et;

        private InputValidator(EditText et) {
            this.et = et;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
        }

        /**
         * Empty text is skipped, so clearing the field shows no error. Only the username id has a
         * case; for any other field the watcher does nothing.
         */
        public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
            if (charSequence.length() != 0) {
                switch (et.getId()) {
                    case R.id.login_username_edttxt:

                        if (!CommonFunctions.isValidMobile(charSequence)) {
                            et.setError("Phone number must have 10 digit", errorIndicator);
                        } else {
                            // Passing null removes both the message and the icon once the number
                            // is accepted.
                            et.setError(null);
                        }
                        break;
                }

            }
        }
    }

    /**
     * Flags the wrapped field when the keyboard's Next action is pressed while the field is empty.
     */
    private class EmptyTextListener implements TextView.OnEditorActionListener {
        private EditText et;

        public EmptyTextListener(EditText et) {
            this.et = et;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

            if (actionId == EditorInfo.IME_ACTION_NEXT) {

                // The check uses the wrapped field's id, so one class serves both fields; a field
                // with any other id is never marked.
                if (et.getId() == R.id.login_username_edttxt && et.getText().toString().equals("")) {
                    et.setError("Oops! Phone number empty.", errorIndicator);
                }
                if (et.getId() == R.id.login_password_edttxt && et.getText().toString().equals("")) {
                    et.setError("Oops! Phone Password empty.", errorIndicator);
                }
            }
            // Returning false leaves the action unconsumed, so the default Next behaviour still
            // moves focus.
            return false;
        }
    }


}
