/*
 * Hosts the main screen after login, where a navigation drawer swaps fragments in one container
 * and a toolbar shows a notification count and total amount. onCreate wires the views, commits the
 * default tab fragment and reads the user id and name from the "userdetails" preferences. It then
 * queues two Volley POST requests: one fills the notification popup and counters, the other stores
 * the referral code that the share text uses later. The share listener reads refercode at tap
 * time, so its content depends on whether appShare has answered yet. Logout clears the same
 * preferences and returns to the login screen.
 */
package com.welvaza.digiapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.welvaza.digiapp.R;
import com.welvaza.digiapp.common.CommonFunctions;
import com.welvaza.digiapp.firebase.SharedPrefManager;
import com.welvaza.digiapp.fragment.AboutDigi;
import com.welvaza.digiapp.fragment.FaqFragment;
import com.welvaza.digiapp.fragment.MatrixLevelViewPage;
import com.welvaza.digiapp.fragment.PaymentHistoryFragment;
import com.welvaza.digiapp.fragment.ProfileFragment;
import com.welvaza.digiapp.fragment.SpamTabFragment;
import com.welvaza.digiapp.fragment.TabFragment;
import com.welvaza.digiapp.fragment.TaskSummaryFragment;
import com.welvaza.digiapp.model.NotificatioModel;
import com.welvaza.digiapp.tooltip.ActionItem;
import com.welvaza.digiapp.tooltip.QuickAction;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity {
    ActionItem actionItem;
    TextView count_notification_txt;
    LinearLayout ll_notifications;
    LinearLayout ll_refer;
    LinearLayout ll_total_points;
    DrawerLayout mDrawerLayout;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    NavigationView mNavigationView;
    TextView mobilenotxt;
    TextView nametxtx;
    ArrayList<NotificatioModel> notificatioModelList;
    ImageButton notification_img;
    ImageButton pointsimagebtn;
    SharedPrefManager prefManager;
    ImageView profileimage;
    /**
     * Popup list filled by the count response, with one item per notification string, and shown
     * anchored to the bell button when it is tapped.
     */
    QuickAction quickAction;
    TextView shareamount_txt;
    ImageButton shareing_img;
    private Toolbar toolbar;
    TextView totalamont_txt;
    String userid;
    int notificationNo = 0;
    /**
     * Starts empty and is replaced only when the appShare reply parses; the share listener reads
     * it each time it runs.
     */
    String refercode = "";
    /**
     * Set from the stored username in onCreate and appended to the store link in the share text as
     * the referrer parameter.
     */
    String referername = "";

    /**
     * Closes the drawer first, then replaces whatever is in containerView with the fragment for
     * the chosen item. Every item except the dashboard entry is added to the back stack, so Back
     * returns to the screen shown before it. Returning false tells NavigationView not to show the
     * tapped item as selected.
     */
    class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            Dashboard.this.mDrawerLayout.closeDrawers();
            if (menuItem.getItemId() == R.id.navigation_item_attachment) {
                FragmentTransaction transaction = Dashboard.this.mFragmentManager.beginTransaction();
                transaction.replace(R.id.containerView, new ProfileFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
            if (menuItem.getItemId() == R.id.navigation_item_images8) {
                FragmentTransaction transaction = Dashboard.this.mFragmentManager.beginTransaction();
                transaction.replace(R.id.containerView, new SpamTabFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
            if (menuItem.getItemId() == R.id.navigation_item_images1) {
                FragmentTransaction transaction = Dashboard.this.mFragmentManager.beginTransaction();
                transaction.replace(R.id.containerView, new PaymentHistoryFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
            // Committed without addToBackStack, like the default TabFragment in onCreate, so this
            // replacement cannot be undone with Back.
            if (menuItem.getItemId() == R.id.dashboardmy) {
                FragmentTransaction transaction = Dashboard.this.mFragmentManager.beginTransaction();
                transaction.replace(R.id.containerView, new TabFragment()).commit();
            }
            if (menuItem.getItemId() == R.id.navigation_item_images2) {
                FragmentTransaction transaction = Dashboard.this.mFragmentManager.beginTransaction();
                transaction.replace(R.id.containerView, new AboutDigi());
                transaction.addToBackStack(null);
                transaction.commit();
            }
            if (menuItem.getItemId() == R.id.navigation_item_images3) {
                FragmentTransaction transaction = Dashboard.this.mFragmentManager.beginTransaction();
                transaction.replace(R.id.containerView, new FaqFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
            if (menuItem.getItemId() == R.id.navigation_item_images) {
                FragmentTransaction transaction = Dashboard.this.mFragmentManager.beginTransaction();
                transaction.replace(R.id.containerView, new TaskSummaryFragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
            if (menuItem.getItemId() == R.id.navigation_matrix) {
                FragmentTransaction transaction = Dashboard.this.mFragmentManager.beginTransaction();
                transaction.replace(R.id.containerView, new MatrixLevelViewPage());
                transaction.addToBackStack(null);
                transaction.commit();
            }
            // The confirmation dialog is not cancelable, so it closes only through Yes or No; No
            // does nothing.
            if (menuItem.getItemId() == R.id.navigation_item_images7) {
                new AlertDialog.Builder(Dashboard.this).setMessage("Are you sure you want to Logout your Application? This will remove your saved password. !!").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing "userdetails" removes the user id, name and counters that
                        // onCreate and GetIntent read. finish() removes this dashboard, so Back
                        // from the login screen does not return here.
                        SharedPreferences.Editor editor = Dashboard.this.getSharedPreferences("userdetails", MODE_PRIVATE).edit();
                        editor.clear();
                        editor.commit();
                        Intent intent = new Intent(Dashboard.this.getApplicationContext(), LoginActivity.class);
                        Dashboard.this.startActivity(intent);
                        Dashboard.this.finish();
                    }
                }).setNegativeButton("No", null).show();
            }
            return false;
        }
    }

    /**
     * Handles the reply to the count request. getInt and getString throw JSONException when a key
     * is missing, so countNotification, Points and TotalAmount must all be present, or every view
     * update below is skipped and the exception is only logged.
     */
    class NotificationResponseListener implements Response.Listener<JSONObject> {
        public void onResponse(JSONObject response) {
            try {
                int countNotificaton = response.getInt("countNotification");
                response.getString("Points");
                String totalamounts = response.getString("TotalAmount");
                // The Notification array is read only when the count is positive; each element's
                // "Notifications" string becomes one popup item, all with action id 1.
                if (countNotificaton > 0) {
                    JSONArray jsonArray = response.getJSONArray("Notification");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Dashboard.this.actionItem = new ActionItem(1, jsonObject.getString("Notifications"), "", null);
                        Dashboard.this.quickAction.addActionItem(Dashboard.this.actionItem);
                    }
                }
                // A count of zero or below shows "0", so for example a count of -1 from the server
                // is displayed as 0.
                if (countNotificaton > 0) {
                    Dashboard.this.count_notification_txt.setText(String.valueOf(countNotificaton));
                } else {
                    Dashboard.this.count_notification_txt.setText("0");
                }
                // An empty TotalAmount string would leave a blank label, so "0" is shown in its
                // place.
                if (totalamounts.length() > 0) {
                    Dashboard.this.totalamont_txt.setText(totalamounts);
                } else {
                    Dashboard.this.totalamont_txt.setText("0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Network or server failures of the count request are ignored, so the counters keep whatever
     * text they already had.
     */
    class NotificationErrorListener implements Response.ErrorListener {
        public void onErrorResponse(VolleyError error) {
        }
    }

    /**
     * When online, builds a plain-text ACTION_SEND intent carrying the referral code and a store
     * link tagged with referername, then lets the user pick the target app through a chooser. When
     * offline, only the shared no-internet dialog is shown.
     */
    class ShareClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (CommonFunctions.isOnline(Dashboard.this)) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                // refercode is read at click time, so a tap before the appShare reply arrives
                // sends the text with the initial empty code.
                String sAux = "\n  Hi, \n \nI am very excited to tell you that i am using DIGI App & Earning money every day.you can earn money too like me & Enjoy \n \nJust Click the link below to Download the App and Register yourself now \nGive the referral Code as:" + Dashboard.this.refercode + " \n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.welvaza.digiapp&referrer=" + Dashboard.this.referername + "\n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                Dashboard.this.startActivity(Intent.createChooser(i, "choose one"));
                return;
            }
            CommonFunctions.noInternetdialog(Dashboard.this);
        }
    }

    /**
     * Shows the popup anchored to the tapped bell button. Its items are whatever the count
     * response has added so far, so before that reply the popup has none.
     */
    class NotificationClickListener implements View.OnClickListener {
        public void onClick(View v) {
            Dashboard.this.quickAction.show(v);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        this.mDrawerLayout = findViewById(R.id.drawerLayout);
        this.mNavigationView = findViewById(R.id.shitstuff);
        this.shareamount_txt = findViewById(R.id.total_refer_txt);
        this.totalamont_txt = findViewById(R.id.points_txt);
        this.shareing_img = findViewById(R.id.shareing_imgbtn);
        this.notificatioModelList = new ArrayList<>();
        // The popup exists before Notification() is called, because its response listener adds
        // items to it.
        this.quickAction = new QuickAction(this, 2);
        this.count_notification_txt = findViewById(R.id.count_notification_txt);
        this.notification_img = findViewById(R.id.notification_btn);
        this.pointsimagebtn = findViewById(R.id.points_btn);
        this.mFragmentManager = getSupportFragmentManager();
        // The default fragment is committed without addToBackStack, so Back from it leaves the
        // activity instead of showing an empty container.
        this.mFragmentTransaction = this.mFragmentManager.beginTransaction();
        this.mFragmentTransaction.replace(R.id.containerView, new TabFragment()).commit();
        this.toolbar = findViewById(R.id.toolbar);
        // The header views live inside the NavigationView, so they are looked up through it rather
        // than through the activity layout.
        this.profileimage = this.mNavigationView.findViewById(R.id.myimage);
        // Picasso loads a bundled drawable and uses the same drawable as the fallback if loading
        // fails.
        Picasso.with(this).load(R.drawable.drawerprofi).error(R.drawable.drawerprofi).into(this.profileimage);
        this.nametxtx = this.mNavigationView.findViewById(R.id.header_text);
        this.mobilenotxt = this.mNavigationView.findViewById(R.id.header_phonetext);
        this.ll_refer = findViewById(R.id.ll_refer);
        this.ll_notifications = findViewById(R.id.ll_notifications);
        this.ll_total_points = findViewById(R.id.ll_points);
        // userid must be read before Notification() and appShare(), because both put it in their
        // request bodies; a missing key gives an empty string.
        SharedPreferences userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
        this.userid = userDetails.getString("userid", "");
        this.referername = userDetails.getString("username", "");
        // Both requests are only queued here, and Volley delivers their replies on the main thread
        // after onCreate returns. An exception while starting them is logged and the rest of the
        // setup still runs.
        try {
            Notification();
            appShare();
            this.notification_img.setOnClickListener(new NotificationClickListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.prefManager = new SharedPrefManager(getApplicationContext());
        this.prefManager.getToken();
        // Fills the drawer header and shows or hides the counter blocks from the stored
        // preferences, after the header views were found above.
        GetIntent();
        this.mNavigationView.setNavigationItemSelectedListener(new NavigationItemListener());
        // The toggle links the toolbar's menu icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, this.mDrawerLayout, this.toolbar, R.string.app_name, R.string.app_name);
        this.mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        this.shareing_img.setOnClickListener(new ShareClickListener());
    }

    /**
     * Sends the user id with a random candidate code. refercode is then set from the code in the
     * reply, not from the candidate, so the server decides the final value.
     */
    public void appShare() {
        String Url = "http://203.0.113.10:9090/digiapp/appshare.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            // Candidate referral code in the range 10000..29999
            Random r = new Random(System.currentTimeMillis());
            // For example, nextInt(2)=1 and nextInt(10000)=345 give (1+1)*10000+345 = 20345.
            int i = ((r.nextInt(2) + 1) * 10000) + r.nextInt(10000);
            String referalcode = String.valueOf(i);
            jObjectInput.accumulate("userId", this.userid);
            jObjectInput.accumulate("referalCode", referalcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url, jObjectInput, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // A missing userId, referalCode or error key throws and shows the not-generated
                // toast. refercode is assigned before "error" is read, so a reply that lacks only
                // "error" still updates it.
                try {
                    Log.e("userId", response.getString("userId"));
                    Log.e("referalCode", response.getString("referalCode"));
                    Dashboard.this.refercode = response.getString("referalCode");
                    response.getString("error");
                } catch (JSONException e) {
                    Toast.makeText(Dashboard.this, "Referal code not generated!!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Every VolleyError, including an HTTP error status from the server, shows this same
            // connection toast.
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Dashboard.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        // A new request queue is created for each call rather than shared with the count request.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(jsonObjectRequest);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);
        // Returning true makes the inflated menu appear in the toolbar.
        return true;
    }

    /**
     * Posts the user id to the count endpoint. NotificationResponseListener fills the popup and
     * counters, and NotificationErrorListener ignores failures.
     */
    public void Notification() {
        String url = "http://203.0.113.10:9090/digiapp/getCount.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            jObjectInput.accumulate("userId", this.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jObjectInput, new NotificationResponseListener(), new NotificationErrorListener());
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(jsonObjectRequest);
    }

    /**
     * Reads only the "userdetails" preferences, never an Intent. It fills the drawer header with
     * the stored name and mobile number, and it decides which counter blocks are visible. A
     * missing integer key counts as 0.
     */
    public void GetIntent() {
        SharedPreferences userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
        if (userDetails != null) {
            this.nametxtx.setText(userDetails.getString("username", ""));
            this.mobilenotxt.setText(userDetails.getString("Mobileno", ""));
            int refer = userDetails.getInt("refer_earn", 0);
            int points_no = userDetails.getInt("points_no", 0);
            int admod_no = userDetails.getInt("admod_no", 0);
            int notification_no = userDetails.getInt("SH_Notification", 0);
            Log.e("refer earn--", "-" + refer);
            Log.e("refer points--", "-" + String.valueOf(points_no));
            Log.e("refer admod_no--", "-" + admod_no);
            Log.e("notification--", "-" + notification_no);
            if (refer > 0) {
                this.ll_refer.setVisibility(View.VISIBLE);
            } else {
                this.ll_refer.setVisibility(View.VISIBLE);
            }
            // A stored points_no of 0, or no key at all, hides the points block, and so does
            // notification_no for the notifications block below.
            if (points_no > 0) {
                this.ll_total_points.setVisibility(View.VISIBLE);
            } else {
                this.ll_total_points.setVisibility(View.GONE);
            }
            if (notification_no > 0) {
                this.ll_notifications.setVisibility(View.VISIBLE);
            } else {
                this.ll_notifications.setVisibility(View.GONE);
            }
        }
    }
}
