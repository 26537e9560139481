/*
 * Tests the profile screen for member 1. It checks that the details appear, that an edit is stored
 * in the backend and shows on the profile after confirming, and that invalid fields are refused
 * before anything is sent. Each test opens the profile from the drawer and waits for the backend's
 * answer first.
 */
package com.welvaza.digiapp;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.welvaza.digiapp.activity.Dashboard;
import com.welvaza.digiapp.fragment.EditProfileFragment;
import com.welvaza.digiapp.fragment.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppCase {
    private Dashboard dashboard;
    private Fragment profile;

    @Before
    public void openProfile() throws Exception {
        dashboard = dashboard("1");
        profile = open(dashboard, R.id.navigation_item_attachment);
        // The profile fills in after the backend answers, so the setup waits for the member's
        // name.
        waitFor(() -> shows(profile).contains("Asha Rao"));
    }

    private Fragment edit() throws Exception {
        // Tapping edit swaps the container's fragment; settle lets that transaction finish before
        // the container is read.
        profile.getView().findViewById(R.id.edit_profile_txt).performClick();
        settle();
        Fragment edit = dashboard.getSupportFragmentManager().findFragmentById(R.id.containerView);
        assertTrue(edit instanceof EditProfileFragment);
        return edit;
    }

    private static EditText field(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void profileShowsTheMembersDetails() {
        String shown = shows(profile);
        for (String detail : new String[]{"9876543210", "asha@mail.example", "001234567890", "City Bank", "MG Road, Pune",
                "CITY0000123"}) {
            // Matches a whole line of the rendered text, so a detail that appears only inside a
            // longer string does not pass.
            assertTrue(shown, shown.contains("\n  " + detail + "\n"));
        }
    }

    @Test
    public void editedProfileIsStoredAndReadsBackChanged() throws Exception {
        Fragment edit = edit();
        // The edit form starts out filled with the current profile.
        assertEquals("Asha Rao", field(edit, R.id._edttxt_pname_name).getText().toString());
        assertEquals("CITY0000123", field(edit, R.id._edttxt_p_ifsc).getText().toString());
        field(edit, R.id._edttxt_pname_name).setText("Asha R. Rao");
        field(edit, R.id._edttxt_p_bankname_name).setText("Hill Bank");
        edit.getView().findViewById(R.id._btn_profile_submit).performClick();
        waitFor(() -> "Profile updated successfully".equals(dialogMessage()));
        // The backend already holds the change before the dialog is answered.
        assertEquals("Hill Bank", backend.member("1").getString("BankName"));
        answerDialog(YES);
        // Answering YES goes back to a ProfileFragment, which must then show the changed name and
        // bank from the backend.
        Fragment changed = dashboard.getSupportFragmentManager().findFragmentById(R.id.containerView);
        assertTrue(changed instanceof ProfileFragment);
        waitFor(() -> shows(changed).contains("Asha R. Rao"));
        assertTrue(shows(changed).contains("Hill Bank"));
    }

    @Test
    public void editedFieldsAreCheckedBeforeSending() throws Exception {
        Fragment edit = edit();
        // Two fields are made invalid at once; both must get their own error, along with one
        // general toast.
        field(edit, R.id._edttxt_pemail_name).setText("");
        field(edit, R.id._edttxt_pmobile_name).setText("98765");
        edit.getView().findViewById(R.id._btn_profile_submit).performClick();
        assertEquals("Enter valid data", ShadowToast.getTextOfLatestToast());
        assertEquals("enter your email", field(edit, R.id._edttxt_pemail_name).getError().toString());
        assertEquals("enter valid 10 digit phone no.", field(edit, R.id._edttxt_pmobile_name).getError().toString());
        settle();
        // After settle, the backend's email is unchanged, so nothing was sent.
        assertEquals("asha@mail.example", backend.member("1").getString("EmailID"));
    }
}
