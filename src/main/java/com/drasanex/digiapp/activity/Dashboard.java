/*
 * Hosts the main screen after login: a fragment container driven by a drawer, a toolbar with
 * notification and share buttons, and two counters. onCreate reads the stored userid first, then
 * sends two Volley POSTs. Notification() fills the badge, the points text and the popup list, and
 * appShare() asks the server for a referral code that the share button later puts into its
 * message. Drawer items swap fragments in one container, and the logout item clears the
 * "userdetails" preferences before returning to LoginActivity. Both replies arrive asynchronously,
 * so the screen first shows the defaults set in onCreate.
 */
package com.drasanex.digiapp.activity;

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
import com.welvaza.digiapp.firebase.SharedPrefManager;
import com.welvaza.digiapp.fragment.AboutDigi;
import com.welvaza.digiapp.fragment.FaqFragment;
import com.welvaza.digiapp.fragment.PaymentHistoryFragment;
import com.welvaza.digiapp.fragment.ProfileFragment;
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
    TextView totalamount_txt,points_txt,count_notification_txt,nametxtx,mobilenotxt;
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    private Toolbar toolbar;
    ImageButton shareing_img;
    ImageButton notification_img;
    QuickAction quickAction;
    ActionItem actionItem;
    /**
     * Read from the "userdetails" preferences in onCreate and sent as userId by both requests; it
     * is an empty string when no user is stored.
     */
    String userid;
    int notificationNo=0;
    ArrayList<NotificatioModel> notificatioModelList;
    SharedPrefManager prefManager;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mNavigationView = findViewById(R.id.shitstuff);
        totalamount_txt = findViewById(R.id.total_refer_txt);
        // These are starting values only. The points text is later replaced by the server reply,
        // but the total text is not set again anywhere in this class.
        totalamount_txt.setText("30");
        points_txt=findViewById(R.id.points_txt);
        points_txt.setText("0");
        notificatioModelList=new ArrayList<>();
        quickAction=new QuickAction(this,2);
        count_notification_txt=findViewById(R.id.count_notification_txt);
        notification_img = findViewById(R.id.notification_btn);
        shareing_img = findViewById(R.id.shareing_imgbtn);
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // The first TabFragment goes in without addToBackStack, so Back from it leaves the
        // activity rather than revealing an empty container.
        mFragmentTransaction.replace(R.id.containerView, new TabFragment()).commit();
        toolbar = findViewById(R.id.toolbar);
        nametxtx= mNavigationView.findViewById(R.id.header_text);
        mobilenotxt= mNavigationView.findViewById(R.id.header_phonetext);
        // This must run before Notification() and appShare(), because both put userid into their
        // request bodies; a missing key yields "".
        userid = getSharedPreferences("userdetails", MODE_PRIVATE).getString("userid","");
        // Any exception while building either request is only printed. If one is thrown, the
        // notification button listener below is never set.
        try {
            Notification();
            appShare();
            notification_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the popup that Notification() fills; until that reply arrives, none of
                    // its items have been added.
                    quickAction.show(view);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

        /* *************
         ***************** Firbase
         *
         ************* */

         prefManager=new SharedPrefManager(getApplicationContext());
        String refreshedToken = prefManager.getToken();
        // Only whether a non-empty token exists is logged, not the token itself.
        Log.d("Firbase id login", "Refreshed token present: " + (refreshedToken != null && refreshedToken.length() > 0));

        // Fills the drawer header from the same preferences read above.
        GetIntent();

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                //Closing drawer on item click
                mDrawerLayout.closeDrawers();
                // Each branch builds its own transaction, and the menu ids differ, so at most one
                // branch acts per click.
                if (menuItem.getItemId() == R.id.navigation_item_attachment) {
                    FragmentTransaction fragmentTransaction = mFragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.containerView,new ProfileFragment());
                    // Adding to the back stack lets Back return to the fragment that was replaced.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                if (menuItem.getItemId() == R.id.navigation_item_images1) {
                    FragmentTransaction fragmentTransaction = mFragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.containerView,new PaymentHistoryFragment());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                // The dashboard item replaces without addToBackStack, so Back does not return to
                // the fragment it replaced.
                if (menuItem.getItemId() == R.id.dashboardmy) {
                    FragmentTransaction xfragmentTransaction = mFragmentManager
                            .beginTransaction();
                    xfragmentTransaction.replace(R.id.containerView,new TabFragment()).commit();
                }
                if (menuItem.getItemId() == R.id.navigation_item_images2) {
                    FragmentTransaction xfragmentTransaction = mFragmentManager
                            .beginTransaction();
                    xfragmentTransaction.replace(R.id.containerView,new AboutDigi());
                    xfragmentTransaction.addToBackStack(null);
                    xfragmentTransaction.commit();

                }
                if (menuItem.getItemId() == R.id.navigation_item_images3) {
                    FragmentTransaction xfragmentTransaction = mFragmentManager
                            .beginTransaction();
                    xfragmentTransaction.replace(R.id.containerView,new FaqFragment());
                    xfragmentTransaction.addToBackStack(null);
                    xfragmentTransaction.commit();
                }

                if (menuItem.getItemId() == R.id.navigation_item_images) {
                    FragmentTransaction xfragmentTransaction = mFragmentManager
                            .beginTransaction();
                    xfragmentTransaction.replace(R.id.containerView,new TaskSummaryFragment());
                    xfragmentTransaction.addToBackStack(null);
                    xfragmentTransaction.commit();
                }
                // Logout asks first, and nothing is cleared on "No". setCancelable(false) keeps
                // the dialog from being cancelled by Back or an outside tap.
                if (menuItem.getItemId() == R.id.navigation_item_images7) {
                    new AlertDialog.Builder( Dashboard.this).setMessage(
                            "Are you sure you want to Logout your Application? This will remove your saved password. !!")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                @SuppressWarnings("unused") final DialogInterface dialog,
                                                @SuppressWarnings("unused") final int id) {

                                            final SharedPreferences userDetails =
                                                    getSharedPreferences("userdetails", MODE_PRIVATE);
                                            SharedPreferences.Editor edit = userDetails.edit();
                                            // clear removes every key in "userdetails", including
                                            // userid. commit writes synchronously, so
                                            // LoginActivity starts with the cleared state.
                                            edit.clear();
                                            edit.commit();
                                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                            startActivity(intent);
                                            // finish removes the dashboard so that Back from
                                            // LoginActivity does not return to it.
                                            finish();
                                        }
                                    })
                            .setNegativeButton("No", null).show();

                }
                // Returning false tells NavigationView not to mark the tapped item as selected.
                return false;
            }
        });
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        mDrawerToggle.syncState();
        shareing_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection, a dialog is shown instead of the share chooser.
                if (CommonFunctions.isOnline(Dashboard.this)) {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "My application name");
                    // refercode stays empty until appShare()'s reply sets it, so a share made
                    // before then carries an empty code.
                    String text = "\n  Hi, \n \n"+"I am very excited to tell you that i am using DIGI App & Earning money every day.you can earn money too like me & Enjoy \n \n"+
                            "Just Click the link below to Download the App and Register yourself now \n"+"Give the referral Code as:"+refercode+" \n\n";
                    String shareBody = text + "https://play.google.com/store/apps/details?id=com.drasanex.digiapp&referrer=this%20is%20the%20referrer \n\n";
                    i.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(i, "choose one"));
                }else {
                    CommonFunctions.noInternetdialog(Dashboard.this);
                }
            }
        });
    }
    /**
     * Set only in appShare()'s response listener and read by the share button.
     */
    String refercode="";
    /**
     * Posts userId with a locally generated candidate code, then keeps the code the server
     * returns, not the local one, in refercode.
     */
    public void appShare() {
        final String Url = "http://203.0.113.10:9090/digiapp/appshare.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        String referalcode;
        try {
            // Seeded from the clock, so two calls in the same millisecond produce the same code.
            Random r = new Random( System.currentTimeMillis() );
            // nextInt(2) gives 0 or 1 and nextInt(10000) gives 0 to 9999, so the result lies
            // between 10000 and 29999. For example, 1 and 345 give 2*10000+345 = 20345.
            int i=(1 + r.nextInt(2)) * 10000 + r.nextInt(10000);
            referalcode=String.valueOf(i);

            jObjectInput.accumulate("userId",userid);
            jObjectInput.accumulate("referalCode",referalcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jArrayInput.put(jObjectInput);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Url, jObjectInput, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If userId, referalCode or error is missing, getString throws and the
                            // toast appears. refercode is assigned before the error lookup, so it
                            // keeps the server's code even when that lookup fails.
                            Log.e("userId",response.getString("userId"));
                            Log.e("referalCode",response.getString("referalCode"));
                            refercode = response.getString("referalCode");
                            response.getString("error");

                        } catch (JSONException e) {
                            Toast.makeText(Dashboard.this,"Referal code not generated!!", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Error) {
                // Every Volley failure, including a server error status, is reported with this
                // single message.
                Toast.makeText(Dashboard.this,"No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        // Each call creates a fresh request queue for its single request.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(jsonObjectRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }
    /**
     * Posts userId and uses the reply to set the notification badge and points text, adding one
     * popup item per notification.
     */
    public void Notification() {

        String url = "http://203.0.113.10:9090/digiapp/getCount.php";
        JSONArray jArrayInput = new JSONArray();
        JSONObject jObjectInput = new JSONObject();
        try {
            jObjectInput.accumulate("userId", userid);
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
                    // countNotification, Points and TotalAmount are all required. If any of them
                    // is missing, the catch below prints the error and no view is changed.
                    int countNotificaton = response.getInt("countNotification");
                    String points = response.getString("Points");
                    response.getString("TotalAmount");
                    // The Notification array is read only when the count is positive, so a reply
                    // with a zero count may leave it out.
                    if(countNotificaton>0){
                        JSONArray jsonArray = response.getJSONArray("Notification");
                        Log.e("jsonArray--brk", String.valueOf(jsonArray));
                        JSONObject jsonObject;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            // Each array element needs a Notifications string. A missing one
                            // throws and stops the loop, which leaves earlier items added but the
                            // badge and points unchanged.
                            actionItem=new ActionItem(1,jsonObject.getString("Notifications"),"",null);
                            quickAction.addActionItem(actionItem);
                        }
                    }
                    // A zero or negative count shows "0".
                    if(countNotificaton>0){
                        count_notification_txt.setText(String.valueOf(countNotificaton));
                    }else{
                        count_notification_txt.setText("0");
                    }
                    // An empty Points string also shows "0".
                    if(points.length()>0){
                        points_txt.setText(points);
                    }else{
                        points_txt.setText("0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Error) {

            }
        });
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(jsonObjectRequest);
    }
    /**
     * Reads the stored username and Mobileno from preferences, not from the launching Intent, into
     * the drawer header; missing keys show empty text.
     */
    public void GetIntent() {
        SharedPreferences userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
        if (userDetails != null) {
            nametxtx.setText(userDetails.getString("username", ""));
            mobilenotxt.setText( userDetails.getString("Mobileno", ""));
        }
    }
}
