package com.welvaza.digiapp;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welvaza.digiapp.activity.Dashboard;
import com.welvaza.digiapp.fragment.MarkedSpamFragment;
import com.welvaza.digiapp.fragment.TodayTask;
import com.welvaza.digiapp.fragment.UnMarkedSpamFragment;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SpamTest extends AppCase {
    private Dashboard dashboard;

    @Before
    public void startDashboard() throws Exception {
        dashboard = dashboard("1");
    }

    private View spamList(Class<? extends Fragment> type) throws Exception {
        open(dashboard, R.id.navigation_item_images8);
        if (type == UnMarkedSpamFragment.class) {
            ((ViewPager) dashboard.findViewById(R.id.viewpager)).setCurrentItem(1);
        }
        View list = tab(dashboard, type).getView();
        waitFor(() -> ((ListView) list.findViewById(R.id.spam_lv)).getChildCount() > 0);
        return list;
    }

    private static void tick(View list, int row) {
        ((ListView) list.findViewById(R.id.spam_lv)).getChildAt(row).findViewById(R.id.checkBox).performClick();
    }

    private int todaysTasks() throws Exception {
        open(dashboard, R.id.dashboardmy);
        View today = tab(dashboard, TodayTask.class).getView();
        ListView list = (ListView) today.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null || today.findViewById(R.id.norecord_img).getVisibility() == View.VISIBLE);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void markedSpamSentBackReturnsToTodaysTasks() throws Exception {
        View marked = spamList(MarkedSpamFragment.class);
        assertTrue(shows(tab(dashboard, MarkedSpamFragment.class)).contains("Shop Deals"));
        tick(marked, 0);
        assertEquals("Add 1", text(marked, R.id.removed_btn));
        marked.findViewById(R.id.removed_btn).performClick();
        answerDialog(YES);
        waitFor(() -> "Spam Data Removed".equals(dialogMessage()));
        assertFalse(backend.work.getJSONObject(3).getBoolean("spam"));
        assertEquals(View.VISIBLE, marked.findViewById(R.id.norecord_txt).getVisibility());
        assertEquals(4, todaysTasks());
    }

    @Test
    public void taskMarkedAsSpamLeavesTodaysTasksForTheMarkedList() throws Exception {
        View unmarked = spamList(UnMarkedSpamFragment.class);
        assertEquals(3, ((ListView) unmarked.findViewById(R.id.spam_lv)).getAdapter().getCount());
        tick(unmarked, 0);
        assertEquals("remove 1", text(unmarked, R.id.removed_btn));
        unmarked.findViewById(R.id.removed_btn).performClick();
        answerDialog(YES);
        waitFor(() -> "Spam Data Removed".equals(dialogMessage()));
        assertTrue(backend.work.getJSONObject(0).getBoolean("spam"));
        assertEquals(2, todaysTasks());
        spamList(MarkedSpamFragment.class);
        assertTrue(shows(tab(dashboard, MarkedSpamFragment.class)).contains("Quick Notes"));
    }

    @Test
    public void selectAllTicksEveryRow() throws Exception {
        View unmarked = spamList(UnMarkedSpamFragment.class);
        ((CheckBox) unmarked.findViewById(R.id.select_all_txt)).setChecked(true);
        ListView rows = (ListView) unmarked.findViewById(R.id.spam_lv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(((CheckBox) rows.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
        }
        assertEquals("remove 3", text(unmarked, R.id.removed_btn));
        unmarked.findViewById(R.id.removed_btn).performClick();
        answerDialog(YES);
        waitFor(() -> "Spam Data Removed".equals(dialogMessage()));
        assertEquals(0, todaysTasks());
    }

    @Test
    public void markedSpamOfflineSaysSo() throws Exception {
        offline();
        open(dashboard, R.id.navigation_item_images8);
        assertEquals("No internet connection", dialogMessage());
        assertEquals(View.VISIBLE, tab(dashboard, MarkedSpamFragment.class).getView().findViewById(R.id.norecord_txt).getVisibility());
    }
}
