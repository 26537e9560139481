/*
 * Tests the dashboard for members from the backend data. They check the header, points and
 * notification count, the share chooser carrying the referral code, offline dialogs, drawer
 * navigation to each screen, the payout and matrix page URLs, task summary counts, logout, and the
 * registration confirmation screen. Each test saves a login through dashboard(userId), and polls
 * wherever the screen waits on a backend answer.
 */
package com.welvaza.digiapp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.welvaza.digiapp.activity.Dashboard;
import com.welvaza.digiapp.activity.LoginActivity;
import com.welvaza.digiapp.activity.RegisterCnf;
import com.welvaza.digiapp.fragment.PaymentHistoryFragment;
import com.welvaza.digiapp.fragment.ProfileFragment;
import com.welvaza.digiapp.fragment.SpamTabFragment;
import com.welvaza.digiapp.fragment.TabFragment;
import com.welvaza.digiapp.fragment.TaskSummaryFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppCase {

    @Test
    public void showsTheMemberTheirAmountAndNotifications() throws Exception {
        Dashboard dashboard = dashboard("1");
        assertEquals("Asha Rao", text(dashboard, R.id.header_text));
        assertEquals("9876543210", text(dashboard, R.id.header_phonetext));
        // The count arrives from the backend asynchronously, so it is polled rather than read
        // once.
        waitFor(() -> text(dashboard, R.id.count_notification_txt).equals("2"));
        assertEquals("35", text(dashboard, R.id.points_txt));
        dashboard.findViewById(R.id.notification_btn).performClick();
        settle();
        String popups = "";
        // The notification list opens in its own window, outside the activity's decor view, so the
        // text of every root view WindowManagerGlobal knows about is gathered and searched.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            popups += Start.shows(WindowManagerGlobal.getInstance().getRootView(name));
        }
        // Passing the gathered text as the message shows everything on screen if the check fails.
        assertTrue(popups, popups.contains("Welcome to DIGI App") && popups.contains("New tasks are waiting for you today"));
    }

    @Test
    public void totalAmountShowsWhenThereAreNoNotifications() throws Exception {
        // Notifications are emptied in the backend before the dashboard starts, so this checks
        // that points appear when the member has none.
        backend.member("1").put("Notifications", new JSONArray());
        Dashboard dashboard = dashboard("1");
        waitFor(() -> text(dashboard, R.id.points_txt).equals("35"));
    }

    @Test
    public void olderDashboardStartsWithItsButtonsAndShowsThePoints() throws Exception {
        backend.member("1").put("Notifications", new JSONArray());
        // Starts the Dashboard class from the other package through the same saved-login helper;
        // for the same member it must show "120".
        com.drasanex.digiapp.activity.Dashboard dashboard = dashboard("1", com.drasanex.digiapp.activity.Dashboard.class);
        waitFor(() -> text(dashboard, R.id.points_txt).equals("120"));
        assertTrue(dashboard.findViewById(R.id.notification_btn).hasOnClickListeners());
        dashboard.findViewById(R.id.shareing_imgbtn).performClick();
        // Sharing goes through a chooser intent, not straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(dashboard).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsTheReferralCodeTheServerKept() throws Exception {
        Dashboard dashboard = dashboard("1");
        // The whole check runs inside waitFor because the code may still be empty; each poll
        // re-reads it and clicks share again. It passes only when the shared text carries the
        // current code followed by a space.
        waitFor(() -> {
            String code = backend.member("1").getString("referalCode");
            dashboard.findViewById(R.id.shareing_imgbtn).performClick();
            Intent chooser = shadowOf(dashboard).getNextStartedActivity();
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            return !code.isEmpty() && share.getStringExtra(Intent.EXTRA_TEXT).contains("Give the referral Code as:" + code + " ");
        });
        // parseInt throws if the stored code is not numeric; the code must then fall between 10000
        // and 29999.
        int code = Integer.parseInt(backend.member("1").getString("referalCode"));
        assertTrue(code >= 10000 && code <= 29999);
    }

    @Test
    public void shareOfflineSaysSo() throws Exception {
        Dashboard dashboard = dashboard("1");
        // Goes offline only after the dashboard has started, so only the share click sees no
        // network.
        offline();
        dashboard.findViewById(R.id.shareing_imgbtn).performClick();
        assertEquals("No internet connection", dialogMessage());
    }

    @Test
    public void drawerOpensEachScreen() throws Exception {
        // Uses member 2, so the matrix URL below must carry that member's saved number.
        Dashboard dashboard = dashboard("2");
        assertTrue(open(dashboard, R.id.navigation_item_attachment) instanceof ProfileFragment);
        assertTrue(open(dashboard, R.id.navigation_item_images8) instanceof SpamTabFragment);
        assertTrue(open(dashboard, R.id.navigation_item_images) instanceof TaskSummaryFragment);
        assertTrue(open(dashboard, R.id.dashboardmy) instanceof TabFragment);
        // The about and FAQ screens are checked by their text, because FaqFragment extends
        // AboutDigi and an instanceof check would match both.
        assertTrue(shows(open(dashboard, R.id.navigation_item_images2)).contains("DIGI App gives its members tasks"));
        assertTrue(shows(open(dashboard, R.id.navigation_item_images3)).contains("How do I earn?"));
        Fragment matrix = open(dashboard, R.id.navigation_matrix);
        // MatrixLevelViewPage returns the WebView itself as its view, so getView is cast directly.
        assertEquals("https://www.app-host.example/mob/matrixlevel.aspx?mno=9123456780",
                shadowOf((WebView) matrix.getView()).getLastLoadedUrl());
    }

    @Test
    public void paymentHistoryShowsThePayoutPageForThePhone() throws Exception {
        Fragment payments = open(dashboard("1"), R.id.navigation_item_images1);
        assertTrue(payments instanceof PaymentHistoryFragment);
        assertEquals("https://www.app-host.example/mob/payout.aspx?mno=9876543210",
                shadowOf((WebView) payments.getView().findViewById(R.id.webview_payment_hsitory)).getLastLoadedUrl());
    }

    @Test
    public void taskSummaryCountsTheMembersWork() throws Exception {
        View summary = open(dashboard("1"), R.id.navigation_item_images).getView();
        // Polls until the lifetime total is filled in, then reads all three rows.
        waitFor(() -> !text(summary, R.id.lifetime_tv_total_task).isEmpty());
        // Each row reads as total, completed and pending: 4 = 1 + 3 for today, 2 = 1 + 1 for
        // yesterday, 7 = 3 + 4 for lifetime.
        assertEquals("4 1 3", text(summary, R.id.today_tv_total_task) + " " + text(summary, R.id.today_tv_task_completed)
                + " " + text(summary, R.id.today_tv_task_pending));
        assertEquals("2 1 1", text(summary, R.id.yestdy_tv_total_task) + " " + text(summary, R.id.yestrday_tv_task_completed)
                + " " + text(summary, R.id.yestrday_tv_task_pending));
        assertEquals("7 3 4", text(summary, R.id.lifetime_tv_total_task) + " " + text(summary, R.id.lifetime_tv_task_completed)
                + " " + text(summary, R.id.lifetime_tv_task_pending));
    }

    @Test
    public void taskSummaryOfflineSaysSo() throws Exception {
        Dashboard dashboard = dashboard("1");
        offline();
        open(dashboard, R.id.navigation_item_images);
        assertEquals("No internet connection", dialogMessage());
    }

    @Test
    public void logoutClearsTheSavedUser() throws Exception {
        Dashboard dashboard = dashboard("1");
        open(dashboard, R.id.navigation_item_images7);
        // Logout first asks for confirmation; nothing is cleared until YES is pressed.
        assertTrue(dialogMessage().startsWith("Are you sure you want to Logout"));
        answerDialog(YES);
        // All of the "userdetails" preferences must be empty, not just the user id.
        assertTrue(app().getSharedPreferences("userdetails", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // The dashboard finishes after starting the login screen.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void registrationConfirmedShowsItsScreen() {
        // Built with no saved login.
        assertTrue(shows(Robolectric.buildActivity(RegisterCnf.class).setup().get()).contains("Your registration is confirmed."));
    }
}
