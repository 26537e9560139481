/*
 * Recovers a password by mobile number in two steps. The submit button checks connectivity and a
 * non-empty number, then forgot() posts the number to the server. A reply whose error field is
 * "false" carries a password, which SendPasswordData sends by SMS through an HTTP GET to a
 * gateway. One ProgressDialog is shared by both steps, and each step shows and dismisses it.
 */
package com.welvaza.digiapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity {
    Button button;
    ProgressDialog dialog;
    EditText frgot_pass;

    /**
     * Connectivity is checked before the field, so an offline user sees the toast even with an
     * empty number. An empty or whitespace-only number sets a field error and sends nothing.
     */
    class SubmitClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (CommonFunctions.isOnline(ForgotPassword.this)) {
                if (ForgotPassword.this.frgot_pass.getText().toString().trim().length() > 0) {
                    ForgotPassword.this.forgot();
                    return;
                } else {
                    ForgotPassword.this.frgot_pass.setError("Please enter mobile no..");
                    return;
                }
            }
            Toast.makeText(ForgotPassword.this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * mobile is a field initializer, so it captures the trimmed field text when the task is
     * constructed, not when it runs.
     */
    public class SendPasswordData extends AsyncTask<String, String, String> {
        String password;
        final String mobile = ForgotPassword.this.frgot_pass.getText().toString().trim();
        String message = "";
        Boolean isSuccess = false;

        public SendPasswordData(String Password) {
            this.password = Password;
        }

        protected void onPreExecute() {
            ForgotPassword.this.dialog.setMessage("sending message...");
            ForgotPassword.this.dialog.show();
        }

        /**
         * Success means only that the gateway answered HTTP 200. Any other status or any exception
         * shows the same connectivity toast.
         */
        protected void onPostExecute(String r) {
            ForgotPassword.this.dialog.dismiss();
            if (this.isSuccess) {
                CommonFunctions.dialog(ForgotPassword.this, "Your Password Detail Send to Your Registered Mobile No.");
            } else {
                Toast.makeText(ForgotPassword.this, "Please Check Internet Connectivity", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The mobile number and password are URL-encoded as UTF-8 into the dest_mobileno and F1
         * query parameters. getResponseMessage opens the connection and blocks until the status
         * line arrives.
         */
        protected String doInBackground(String... params) {
            try {
                if (CommonFunctions.isOnline(ForgotPassword.this)) {
                    String requestUrl = "http://203.0.113.20/blank/sms/user/urlsmstemp.php?username=YOUR_SMS_USERNAME&pass=YOUR_SMS_PASSWORD&senderid=YOUR_SENDER_ID&dest_mobileno=" + URLEncoder.encode(this.mobile, "UTF-8") + "&tempid=YOUR_TEMPLATE_ID&F1=" + URLEncoder.encode(this.password, "UTF-8") + "&F2=alex&response=Y";
                    URL url = new URL(requestUrl);
                    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
                    System.out.println(uc.getResponseMessage());
                    this.isSuccess = uc.getResponseCode() == HttpURLConnection.HTTP_OK;
                    uc.disconnect();
                } else {
                    this.message = "Check Your Internet Connectivity And Try Again!!";
                    ForgotPassword.this.dialog.dismiss();
                    this.isSuccess = false;
                }
            } catch (Exception e) {
                this.isSuccess = false;
                this.message = "Exceptions";
            }
            return this.message;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        this.frgot_pass = findViewById(R.id.frgot_pass);
        this.button = findViewById(R.id.button);
        this.dialog = new ProgressDialog(this);
        this.button.setOnClickListener(new SubmitClickListener());
    }

    /**
     * Shows a non-cancelable progress dialog and posts the trimmed number as "Mobileno". The
     * dialog is dismissed on every outcome: a success reply, an error reply, a parse failure or a
     * Volley failure.
     */
    public void forgot() {
        this.dialog.setMessage("GettingPassword.....");
        this.dialog.setCancelable(false);
        this.dialog.show();
        String url = "http://203.0.113.10:9090/digiapp/forgetPassword.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            jObjectInput.accumulate("Mobileno", this.frgot_pass.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                Log.e("response--brk", String.valueOf(response.optString("error")));
                try {
                    String error = response.getString("error");
                    String msg = response.getString("error_msg");
                    // Only an error value of "false", in any letter case, counts as success. The
                    // password from the reply is then passed to a new SendPasswordData task.
                    if (error.equalsIgnoreCase("false")) {
                        String password = response.getString("Password");
                        new SendPasswordData(password).execute("");
                        ForgotPassword.this.dialog.dismiss();
                        return;
                    }
                    // Any other error value shows the server's error_msg text in a dialog after
                    // the progress dialog closes.
                    ForgotPassword.this.dialog.dismiss();
                    CommonFunctions.dialog(ForgotPassword.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ForgotPassword.this.dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                ForgotPassword.this.dialog.dismiss();
            }
        });
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(jsonObjectRequest);
    }
}
