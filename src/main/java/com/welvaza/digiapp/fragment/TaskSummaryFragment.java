/*
 * Shows task counts (total, completed and pending) for today, yesterday, the current month and the
 * whole lifetime of the logged-in user. onCreateView binds the twelve count views through initView
 * and reads the user id. When online it calls TaskSummary, which posts the id and writes the
 * twelve values of the reply's "data" object into those views. When offline it hides the spinner
 * and shows the no-internet dialog from CommonFunctions.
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSummaryFragment extends Fragment {

    /**
     * Created in onCreateView before its first use, the getCurrentDate call.
     */
    CommonFunctions comm;
    String user_id;
    /**
     * Twelve views, one for each pairing of period (today, yesterday, month, lifetime) with
     * measure (total, completed, pending). All are bound in initView.
     */
    private TextView _today_tv_total_task,  _today_tv_task_completed,
            _today_tv_task_pending,
            _yestdy_tv_total_task,_yestrday_tv_task_completed,
            _yestrday_tv_task_pending,_crnt_month_tv_total_task,
            _crnt_month_tv_task_completed,
            _crnt_month_tv_task_pending,_lifetime_tv_total_task,
            _lifetime_tv_task_completed,
            _lifetime_tv_task_pending;

    private String currentDate;

    public static final String MyPREFERENCES = "MyLoginPrefs";

    private HashMap<String, String> sessionUser;


    String mobileno;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_taskdone, container, false);
        // initView must run before TaskSummary, because the response listener writes into these
        // fields.
        initView(view);
        comm = new CommonFunctions();

        SharedPreferences getLoginDetails = getActivity().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        user_id = getLoginDetails.getString("userid", "" );
        mobileno = getLoginDetails.getString("Mobileno", "95555572");

        // The spinner is bound before TaskSummary, since that method makes it visible on its first
        // line.
        progressBar = view.findViewById(R.id.pbbbr_taskdone);

        Log.e("userid--",user_id);


        currentDate = comm.getCurrentDate();


        // Only when this check passes does a request go out.
        if (comm.isOnline(getActivity()))
        {
            TaskSummary();
        }
        else
        {
            // Offline, the spinner is hidden and the dialog is shown instead.
            progressBar.setVisibility(View.INVISIBLE);
           CommonFunctions.noInternetdialog(getActivity());
        }


        return view;
    }
    private void initView(View view)
    {
        _today_tv_total_task = view.findViewById( R.id.today_tv_total_task );
        _today_tv_task_completed = view.findViewById( R.id.today_tv_task_completed );
        _today_tv_task_pending= view.findViewById( R.id.today_tv_task_pending );
        _yestdy_tv_total_task = view.findViewById( R.id.yestdy_tv_total_task );
        _yestrday_tv_task_completed = view.findViewById( R.id.yestrday_tv_task_completed );
        _yestrday_tv_task_pending= view.findViewById( R.id.yestrday_tv_task_pending );
        _crnt_month_tv_total_task = view.findViewById( R.id.crnt_month_tv_total_task );
        _crnt_month_tv_task_completed = view.findViewById( R.id.crnt_month_tv_task_completed );
        _crnt_month_tv_task_pending= view.findViewById( R.id.crnt_month_tv_task_pending );
        _lifetime_tv_total_task = view.findViewById( R.id.lifetime_tv_total_task );
        _lifetime_tv_task_completed = view.findViewById( R.id.lifetime_tv_task_completed );
        _lifetime_tv_task_pending= view.findViewById( R.id.lifetime_tv_task_pending );
    }

    public void TaskSummary() {
        // Showing the spinner here rather than in onCreateView means every call shows it,
        // including any repeat call.
        progressBar.setVisibility(View.VISIBLE);
        String URL = "http://203.0.113.10:9090/digiapp/taskSummary.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            // The body is {"userId": <stored id>}, matching the key used by the profile request.
            jObjectInput.accumulate("userId", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jObjectInput, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // the screen was left before the reply
                if (!isAdded()) {
                    return;
                }
                Log.e("response--brk", String.valueOf(response));
                // The spinner is hidden before parsing, so it stays hidden whatever the parse
                // outcome. The error listener covers network failures.
                progressBar.setVisibility(View.INVISIBLE);
                try
                {
                    // Only the flag is read here. On any value other than "false", a fixed message
                    // is shown instead of the server's message.
                    String error = response.getString("error");


                    if(error.equalsIgnoreCase("false"))
                    {
                        // Android's getString turns numeric values into text (5 becomes "5"), and
                        // String.valueOf returns a String unchanged. The views are updated one at
                        // a time, so if "monthTaskTotal" is missing, the three yesterday views
                        // update and the rest keep their previous text.
                        JSONObject jsonObject = response.getJSONObject("data");
                        _yestrday_tv_task_pending.setText(String.valueOf(jsonObject.getString("yesterdayTaskPending")));
                        _yestrday_tv_task_completed.setText(String.valueOf(jsonObject.getString("yesterdayTaskCompleted")));
                        _yestdy_tv_total_task.setText(String.valueOf(jsonObject.getString("yesterdayTaskTotal")));
                        _crnt_month_tv_total_task.setText(String.valueOf(jsonObject.getString("monthTaskTotal")));
                        _crnt_month_tv_task_completed.setText(String.valueOf(jsonObject.getString("monthTaskCompleted")));
                        _crnt_month_tv_task_pending.setText(String.valueOf(jsonObject.getString("monthTaskPending")));
                        _today_tv_total_task.setText(String.valueOf(jsonObject.getString("todayTaskTotal")));
                        _today_tv_task_completed.setText(String.valueOf(jsonObject.getString("todayTaskCompleted")));
                        _today_tv_task_pending.setText(String.valueOf(jsonObject.getString("todayTaskPending")));
                        _lifetime_tv_task_pending.setText(String.valueOf(jsonObject.getString("lifeTimeTaskPending")));
                        _lifetime_tv_task_completed.setText(String.valueOf(jsonObject.getString("lifeTimeTaskCompleted")));
                        _lifetime_tv_total_task.setText(String.valueOf(jsonObject.getString("lifeTimeTaskTotal")));



                    }
                    else
                    {
                        // A rejected request shows this generic toast.
                        Toast.makeText(getActivity(),"Something went wrong! Please try again",Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    // A parse failure is only logged, and the spinner has already been hidden
                    // above.
                    e.printStackTrace();
                }

            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On a network failure the spinner is hidden and no message is shown.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // A new RequestQueue is created on every call to this method.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(jsonObjectRequest);
    }
}
