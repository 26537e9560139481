/*
 * Checks the dashboard's task screens against the backend's data: today's tasks, the in-progress
 * list, how the row adapter handles icons, the ad shown while the list is idle, and the detail
 * page a task opens. Tests open a dashboard for member "1" or "2", read a tab's fragment and wait
 * for its list or text. Some then read the backend's work array to see what a click changed.
 */
package com.welvaza.digiapp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvaza.digiapp.activity.Dashboard;
import com.welvaza.digiapp.adapter.ProgressAdapter;
import com.welvaza.digiapp.fragment.Inprogress;
import com.welvaza.digiapp.fragment.NxtDashboardFragment;
import com.welvaza.digiapp.fragment.TabFragment;
import com.welvaza.digiapp.fragment.TodayTask;
import com.welvaza.digiapp.model.InproressModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends AppCase {

    @Test
    public void todaysTasksLeaveOutSpamAndShowAmountsWherePointsShow() throws Exception {
        TodayTask today = tab(dashboard("1"), TodayTask.class);
        ListView list = today.getView().findViewById(R.id.list);
        // Waiting for more than one child row means the list is filled, not just given an adapter.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        String names = "";
        // The names come from the adapter's items, so rows off screen are included as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names += ((InproressModel) list.getAdapter().getItem(i)).getPackage_Name() + ";";
        }
        // These are the names in work-array order, as workAssign.php returns today's tasks with
        // the spam ones left out.
        assertEquals("Quick Notes;Daily News;Fit Steps;", names);
        String rows = shows(today);
        // The amount 10 must show on a line of its own and 5 must not; passing rows as the message
        // prints the whole text if this fails.
        assertTrue(rows, rows.contains("Daily News") && rows.contains("\n  10\n") && !rows.contains("\n  5\n"));
    }

    @Test
    public void homeOpenedAgainBeforeItsListsArriveShowsThem() throws Exception {
        Dashboard dashboard;
        // Holding the backend's lock stalls every reply, so both the dashboard's start and the
        // second opening of home happen before any list arrives.
        synchronized (backend) {
            dashboard = dashboard("1");
            open(dashboard, R.id.dashboardmy);
        }
        TodayTask today = tab(dashboard, TodayTask.class);
        // Once the lock is freed, the held replies come in, and the home tab that was opened a
        // second time must still show them.
        waitFor(() -> shows(today).contains("Quick Notes"));
    }

    @Test
    public void recycledRowOfATaskWithNoIconKeepsNoOtherIcon() throws Exception {
        ArrayList<InproressModel> tasks = new ArrayList<>();
        // The first task has an icon file and the second an empty icon string.
        for (String icon : new String[]{"file:///icons/101.png", ""}) {
            InproressModel task = new InproressModel();
            task.setIcon(icon);
            tasks.add(task);
        }
        ListView list = tab(dashboard("1"), TodayTask.class).getView().findViewById(R.id.list);
        ProgressAdapter adapter = new ProgressAdapter(list.getContext(), tasks);
        // Passing null as convertView builds a new row, which gets the first task's drawable.
        View row = adapter.getView(0, null, list);
        assertNotNull(((ImageView) row.findViewById(R.id.appImage)).getDrawable());
        // Passing that row back for the second task reuses it, so the drawable from task 0 must be
        // cleared rather than kept.
        row = adapter.getView(1, row, list);
        assertNull(((ImageView) row.findViewById(R.id.appImage)).getDrawable());
    }

    @Test
    public void adShowsWhileTheListIsIdleForMembersWithAds() throws Exception {
        // Member "1" expects the ad on idle; member "2" never gets it.
        for (String userId : new String[]{"1", "2"}) {
            Dashboard dashboard = dashboard(userId);
            ListView list = tab(dashboard, TodayTask.class).getView().findViewById(R.id.list);
            // ListView keeps its listener in the private mOnScrollListener field. Reading it by
            // reflection lets the test call it directly without scrolling.
            AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
            // The ad view belongs to the TabFragment in containerView, not to the list's own
            // fragment.
            View adView = ((TabFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.containerView)).adView;
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertEquals(userId.equals("1") ? View.VISIBLE : View.GONE, adView.getVisibility());
            // A fling hides the ad for both members.
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            assertEquals(View.GONE, adView.getVisibility());
        }
    }

    @Test
    public void inProgressListsStartedWork() throws Exception {
        Inprogress inProgress = tab(dashboard("1"), Inprogress.class);
        waitFor(() -> shows(inProgress).contains("Quick Notes"));
        // Member "1" has one started task at the start.
        assertEquals(1, ((ListView) inProgress.getView().findViewById(R.id.activityprg_lv)).getAdapter().getCount());
    }

    @Test
    public void emptyListSaysNoRecord() throws Exception {
        // Member "2"'s in-progress tab ends on its no-record text.
        Inprogress inProgress = tab(dashboard("2"), Inprogress.class);
        waitFor(() -> shows(inProgress).contains("No record found"));
    }

    @Test
    public void taskDetailStartsTheWorkAndOpensItsPage() throws Exception {
        Dashboard dashboard = dashboard("1");
        TodayTask today = tab(dashboard, TodayTask.class);
        waitFor(() -> shows(today).contains("Quick Notes"));
        ((ListView) today.getView().findViewById(R.id.list)).getChildAt(0).findViewById(R.id.install).performClick();
        // Lets the click's fragment change run before containerView is read.
        settle();
        Fragment detail = dashboard.getSupportFragmentManager().findFragmentById(R.id.containerView);
        assertTrue(detail instanceof NxtDashboardFragment);
        assertEquals("Quick Notes", text(detail.getView(), R.id.appname_txt));
        assertEquals("Install and open Quick Notes", text(detail.getView(), R.id.shortdesc_txt));
        assertEquals("10", text(detail.getView(), R.id.imageicon2));
        assertEquals("https://www.app-host.example/task/101",
                shadowOf((WebView) detail.getView().findViewById(R.id.webview)).getLastLoadedUrl());

        // The click starts a browser intent for the task's go URL and reports the start to the
        // backend.
        detail.getView().findViewById(R.id.textViewclick).performClick();
        Intent browser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.app-host.example/go/101", browser.getDataString());
        waitFor(() -> "Opening in browser".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject work = backend.work.getJSONObject(0);
        // updateWorkStatus.php turns the Assigned task with the sent packageId into Started, which
        // shows that the click reported the start.
        assertEquals("Started", work.getString("WorkStatus"));

        open(dashboard, R.id.dashboardmy);
        Inprogress inProgress = tab(dashboard, Inprogress.class);
        waitFor(() -> ((ListView) inProgress.getView().findViewById(R.id.activityprg_lv)).getAdapter() != null);
        // The in-progress list held one task before this test's click, so the newly started task
        // makes 2.
        assertEquals(2, ((ListView) inProgress.getView().findViewById(R.id.activityprg_lv)).getAdapter().getCount());
    }
}
