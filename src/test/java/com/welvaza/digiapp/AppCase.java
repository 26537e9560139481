/*
 * Base for Robolectric tests that run the app against a backend started from Backend.DATA before
 * each test and stopped after it. Helpers pump the main looper until a condition holds, cut the
 * network, save a member's login and start a dashboard, open drawer items, find tab pages, and
 * read text from views and dialogs. A typical test calls dashboard first, then open or tab, then
 * waitFor or shows.
 */
package com.welvaza.digiapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.welvaza.digiapp.activity.Dashboard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Each test against a fresh backend stand-in, loaded from its data file
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * A new backend is started for every test, so member data one test changes does not carry over
     * into the next.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Backend.DATA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    // Runs the main looper until the condition holds, as the app's answers arrive from other threads
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 10 000 ms of wall-clock time; fail throws an AssertionError, which ends the
        // loop.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any pumping, so one that already holds returns at once
        // without running queued tasks.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The sleep gives background threads time to post results; idleFor then runs
            // main-looper tasks due within the next 20 ms of looper time.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static void settle() throws Exception {
        // Waits a fixed 1.5 s while pumping the looper, for checks that something did not happen;
        // this stays within waitFor's 10 s deadline.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void offline() {
        // A null active network is what CommonFunctions.isOnline treats as offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected Dashboard dashboard(String userId) throws Exception {
        // Uses the current Dashboard class.
        return dashboard(userId, Dashboard.class);
    }

    // The member saved as a login saves it, then the dashboard of this type started
    protected <T extends Activity> T dashboard(String userId, Class<T> type) throws Exception {
        // getString and getInt throw if the member record lacks a field, so seeding fails before
        // any activity starts.
        JSONObject member = backend.member(userId);
        // commit writes synchronously, so the login is stored before the activity reads it.
        app().getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit()
                .putString("userid", userId)
                .putString("Mobileno", member.getString("Mobileno"))
                .putString("username", member.getString("Name"))
                .putInt("refer_earn", member.getInt("SH_ReferEarn"))
                .putInt("points_no", member.getInt("SH_Points"))
                .putInt("admod_no", member.getInt("SH_ADMOD"))
                .putInt("SH_Notification", member.getInt("SH_Notification"))
                .commit();
        // setup drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static Fragment open(Dashboard dashboard, int drawerItem) throws Exception {
        ((NavigationView) dashboard.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(drawerItem, 0);
        settle();
        // Returns whatever fragment now fills containerView, which may be null.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    // The page of the screen on the dashboard that is a fragment of this type
    protected static <T extends Fragment> T tab(Dashboard dashboard, Class<T> type) {
        // Expects the container to hold a fragment whose child manager holds the pages, as
        // TabFragment does; an empty container throws a NullPointerException here.
        Fragment home = dashboard.getSupportFragmentManager().findFragmentById(R.id.containerView);
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Throws AssertionError, so a missing page fails the test with the type's name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static String shows(Activity activity) {
        return Start.shows(activity.getWindow().getDecorView());
    }

    protected static String shows(Fragment fragment) {
        return Start.shows(fragment.getView());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has shown or the latest one is dismissed, so waitFor on the
        // message keeps polling.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void answerDialog(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    protected static final int YES = DialogInterface.BUTTON_POSITIVE;
}
