/*
 * Drives the spam screen of a dashboard opened for member "1": its marked and unmarked lists, the
 * tick boxes on their rows, the count on the remove button and the confirm dialog. Each test then
 * checks the result in the backend's work array and in the number of today's tasks on the home
 * tab. startDashboard runs before each test. spamList opens the screen and waits for rows, tick
 * clicks one row's box, and todaysTasks switches to home to count its list. confirmThen holds the
 * backend's lock so that a test can act while a removal is still waiting for its reply.
 */
package com.welvaza.digiapp;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welvaza.digiapp.activity.Dashboard;
import com.welvaza.digiapp.fragment.MarkedSpamFragment;
import com.welvaza.digiapp.fragment.TodayTask;
import com.welvaza.digiapp.fragment.UnMarkedSpamFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpamTest extends AppCase {
    /**
     * Reassigned before each test by startDashboard, so every test works on a dashboard of its
     * own.
     */
    private Dashboard dashboard;

    @Before
    public void startDashboard() throws Exception {
        dashboard = dashboard("1");
    }

    /**
     * Returns the root view of the chosen spam tab once its list shows at least one row, so
     * callers can tick row 0 straight away.
     */
    private View spamList(Class<? extends Fragment> type) throws Exception {
        open(dashboard, R.id.navigation_item_images8);
        // Only the unmarked tab needs a page change, to page 1; any other type is read on the page
        // the screen opens on.
        if (type == UnMarkedSpamFragment.class) {
            ((ViewPager) dashboard.findViewById(R.id.viewpager)).setCurrentItem(1);
        }
        View list = tab(dashboard, type).getView();
        waitFor(() -> ((ListView) list.findViewById(R.id.spam_lv)).getChildCount() > 0);
        return list;
    }

    /**
     * getChildAt counts the rows on screen, not adapter positions, so row 0 is the first visible
     * row.
     */
    private static void tick(View list, int row) {
        ((ListView) list.findViewById(R.id.spam_lv)).getChildAt(row).findViewById(R.id.checkBox).performClick();
    }

    // Says yes to the removal, then does the next step while the backend holds its reply
    private void confirmThen(Runnable step) {
        // Backend.answer is synchronized on the server object, so holding that object's lock here
        // stops the reply from being built until this block ends.
        synchronized (backend) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(YES).performClick();
            // Runs what the YES click posted to the main looper before step, rather than after the
            // lock is freed.
            shadowOf(Looper.getMainLooper()).idle();
            step.run();
        }
    }

    /**
     * The wait ends either when an adapter is set or when the no-record image shows; the second
     * case counts as 0 tasks.
     */
    private int todaysTasks() throws Exception {
        open(dashboard, R.id.dashboardmy);
        View today = tab(dashboard, TodayTask.class).getView();
        ListView list = today.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null || today.findViewById(R.id.norecord_img).getVisibility() == View.VISIBLE);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void markedSpamSentBackReturnsToTodaysTasks() throws Exception {
        View marked = spamList(MarkedSpamFragment.class);
        assertTrue(shows(tab(dashboard, MarkedSpamFragment.class)).contains("Shop Deals"));
        tick(marked, 0);
        // The label counts the ticked rows, so one tick on the marked tab gives "Add 1".
        assertEquals("Add 1", text(marked, R.id.removed_btn));
        marked.findViewById(R.id.removed_btn).performClick();
        // Unticking row 0 while the reply is held checks that the removal carries the selection
        // made at confirm time, not the one left after it.
        confirmThen(() -> tick(marked, 0));
        waitFor(() -> "Spam Data Removed".equals(dialogMessage()));
        // updateSpam.php sets spam to whether Status is "Remove", so false here means the marked
        // row went back as not spam.
        assertFalse(backend.work.getJSONObject(3).getBoolean("spam"));
        assertEquals(View.VISIBLE, marked.findViewById(R.id.norecord_txt).getVisibility());
        assertEquals(0, ((ListView) marked.findViewById(R.id.spam_lv)).getCount());
        // workAssign.php leaves spam out of today's list, so the task just sent back can now be
        // one of these 4.
        assertEquals(4, todaysTasks());
    }

    @Test
    public void taskMarkedAsSpamLeavesTodaysTasksForTheMarkedList() throws Exception {
        View unmarked = spamList(UnMarkedSpamFragment.class);
        // The unmarked tab starts with three rows.
        assertEquals(3, ((ListView) unmarked.findViewById(R.id.spam_lv)).getAdapter().getCount());
        tick(unmarked, 0);
        assertEquals("remove 1", text(unmarked, R.id.removed_btn));
        unmarked.findViewById(R.id.removed_btn).performClick();
        confirmThen(() -> tick(unmarked, 0));
        waitFor(() -> "Spam Data Removed".equals(dialogMessage()));
        // The first work item is now spam, so the removal reached the backend even though its row
        // was unticked meanwhile.
        assertTrue(backend.work.getJSONObject(0).getBoolean("spam"));
        // The task marked as spam drops out of today's list, which leaves 2.
        assertEquals(2, todaysTasks());
        spamList(MarkedSpamFragment.class);
        assertTrue(shows(tab(dashboard, MarkedSpamFragment.class)).contains("Quick Notes"));
    }

    @Test
    public void selectAllTicksEveryRowAlsoThoseOffScreen() throws Exception {
        // Each copy is parsed from the JSON text, so it is a separate object. The copies bring the
        // unmarked list to 3 + 12 = 15 rows, more than the screen shows.
        for (int i = 0; i < 12; i++) {
            backend.work.put(new JSONObject(backend.work.getJSONObject(0).toString()));
        }
        View unmarked = spamList(UnMarkedSpamFragment.class);
        ((CheckBox) unmarked.findViewById(R.id.select_all_txt)).setChecked(true);
        ListView rows = unmarked.findViewById(R.id.spam_lv);
        // Only rows on screen exist as child views, so this loop checks only those ticks.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(((CheckBox) rows.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
        }
        // With fewer than 15 child rows, the "remove 15" below can come only from select-all also
        // counting rows that are off screen.
        assertTrue(rows.getChildCount() < 15);
        assertEquals("remove 15", text(unmarked, R.id.removed_btn));
        unmarked.findViewById(R.id.removed_btn).performClick();
        answerDialog(YES);
        waitFor(() -> "Spam Data Removed".equals(dialogMessage()));
        // updateSpam.php matches by Package_ID, and every copy shares the first item's ID, so
        // after all 15 are removed no task is left for today.
        assertEquals(0, todaysTasks());
    }

    @Test
    public void markedSpamOfflineSaysSo() throws Exception {
        offline();
        open(dashboard, R.id.navigation_item_images8);
        assertEquals("No internet connection", dialogMessage());
        View marked = tab(dashboard, MarkedSpamFragment.class).getView();
        // Offline, the marked tab falls back to its no-record text. No assertion follows the
        // select-all below, so the test fails only if ticking it on an empty list throws.
        assertEquals(View.VISIBLE, marked.findViewById(R.id.norecord_txt).getVisibility());
        ((CheckBox) marked.findViewById(R.id.select_all_txt)).setChecked(true);
    }

    @Test
    public void leavingBeforeTheRemovalRepliesStillSendsItBack() throws Exception {
        View marked = spamList(MarkedSpamFragment.class);
        tick(marked, 0);
        marked.findViewById(R.id.removed_btn).performClick();
        // Back is pressed while the reply is held, so the screen is gone before the removal
        // answers.
        confirmThen(() -> dashboard.onBackPressed());
        settle();
        // The item still ends up not spam, so leaving the screen does not cancel a removal that
        // was already confirmed.
        assertFalse(backend.work.getJSONObject(3).getBoolean("spam"));
    }
}
