/*
 * Lets a user recover a password by entering a mobile number. The button checks connectivity and
 * that the entry is not empty, then forgot() posts the number to the server. When the reply's
 * error field is "false", the returned password goes to SendPasswordData, which sends it by SMS
 * through a gateway GET request on a background thread. One ProgressDialog is shared by the
 * request and the task, and each completion path dismisses it before showing its result.
 */
package com.drasanex.digiapp.activity;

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
    EditText frgot_pass;
    Button button;
    /**
     * Shared by forgot() and SendPasswordData, and dismissed on every completion path of both.
     */
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        frgot_pass = findViewById(R.id.frgot_pass);
        button = findViewById(R.id.button);
        dialog = new ProgressDialog(ForgotPassword.this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonFunctions.isOnline(ForgotPassword.this)) {
                    // Input made only of whitespace counts as empty and shows the field error
                    // instead of sending.
                    if (frgot_pass.getText().toString().trim().length() > 0) {
                        forgot();
                    } else {
                        frgot_pass.setError("Please enter mobile no..");
                    }
                } else {
                    Toast.makeText(ForgotPassword.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void forgot() {
        dialog.setMessage("GettingPassword.....");
        dialog.setCancelable(false);
        dialog.show();
        String url = "http://203.0.113.10:9090/digiapp/forgetPassword.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();

        try {
            // Trimmed, so the number sent matches the one the SMS task later reads from the same
            // field.
            jObjectInput.accumulate("Mobileno", frgot_pass.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, jObjectInput, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response--brk", String.valueOf(response));
                try {
                    String error = response.getString("error");
                    String msg = response.getString("error_msg");
                    // The comparison ignores case, so "False" also counts as success; any other
                    // value shows error_msg in a dialog.
                    if (error.equalsIgnoreCase("false")) {
                        // Password is read only on success. If it, error or error_msg is missing,
                        // the catch closes the dialog without telling the user anything.
                        String password = response.getString("Password");
                        new SendPasswordData(password).execute("");
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        CommonFunctions.dialog(ForgotPassword.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Error) {
                // Network failures close the dialog without any message.
                dialog.dismiss();
            }
        });
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(jsonObjectRequest);
    }

    public class SendPasswordData extends AsyncTask<String, String, String> {
        String message = "", password;
        Boolean isSuccess = false;
        /**
         * Initialized when the task is constructed on the UI thread, so the destination number is
         * fixed at that moment even if the field is edited while the task runs.
         */
        final String mobile = frgot_pass.getText().toString().trim();

        public SendPasswordData(String Password) {
            this.password = Password;
        }

        /**
         * Runs on the UI thread before doInBackground and changes the message of the shared
         * dialog.
         */
        protected void onPreExecute() {
            dialog.setMessage("sending message...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(String r) {
            dialog.dismiss();
            // isSuccess is true only when the gateway answered with HTTP 200.
            if (isSuccess) {
                CommonFunctions.dialog(ForgotPassword.this, "Your Password Detail Send to Your Registered Mobile No.");
            } else {
                Toast.makeText(ForgotPassword.this, "Please Check Internet Connectivity", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Connectivity is checked again, this time on the background thread.
                if (CommonFunctions.isOnline(ForgotPassword.this)) {

                    // Sends the password by SMS through the gateway's template URL
                    String requestUrl = "http://203.0.113.20/blank/sms/user/urlsmstemp.php?username=YOUR_SMS_USERNAME&pass=YOUR_SMS_PASSWORD&senderid=YOUR_SENDER_ID&dest_mobileno=" +
                            URLEncoder.encode(mobile, "UTF-8") + "&tempid=YOUR_TEMPLATE_ID&F1=" + URLEncoder.encode(password, "UTF-8") + "&F2=user&response=Y";
                    // Both the number and the password are URL-encoded as UTF-8, so characters
                    // such as + or & cannot break the query string.
                    URL url = new URL(requestUrl);
                    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
                    System.out.println(uc.getResponseMessage());
                    // getResponseMessage above has already sent the request. Any status other than
                    // 200 counts as failure.
                    isSuccess = uc.getResponseCode() == HttpURLConnection.HTTP_OK;
                    uc.disconnect();
                } else {
                    message = "Check Your Internet Connectivity And Try Again!!";
                    dialog.dismiss();
                    isSuccess = false;
                }
            } catch (Exception ex) {
                // Any exception, such as an unreachable host, ends in failure and the connectivity
                // toast.
                isSuccess = false;
                message = "Exceptions";
            }
            return message;
        }
    }
}
