/*
 * Fills the four fields of the support form on the third page of member "1"'s dashboard and checks
 * what the OK and Cancel buttons do. The outcome is one of three: a complaint stored in the
 * backend, an error on each bad field, or an emptied form. openSupport runs before each test and
 * keeps the form's root view in form, which field and fill read.
 */
package com.welvaza.digiapp;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.welvaza.digiapp.activity.Dashboard;
import com.welvaza.digiapp.fragment.SupportFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SupportTest extends AppCase {
    private View form;

    @Before
    public void openSupport() throws Exception {
        Dashboard dashboard = dashboard("1");
        ((ViewPager) dashboard.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Runs the page change before tab reads the support fragment.
        settle();
        form = tab(dashboard, SupportFragment.class).getView();
    }

    private EditText field(int id) {
        return form.findViewById(id);
    }

    /**
     * Sets the fields in the order name, mobile, subject, query; an empty string leaves that field
     * blank.
     */
    private void fill(String name, String mobile, String subject, String query) {
        field(R.id._edttxt_support_name).setText(name);
        field(R.id._edttxt_support_mobile).setText(mobile);
        field(R.id._edttxt_support_subject).setText(subject);
        field(R.id._edttxt_support_query).setText(query);
    }

    @Test
    public void complaintIsStoredAndTheFormCleared() throws Exception {
        fill("Asha Rao", "9876543210", "Payout late", "My payout has not arrived");
        form.findViewById(R.id._btn_support_ok).performClick();
        waitFor(() -> "Complain Added successfully!".equals(dialogMessage()));
        // addComplain.php stores the request body as sent, so these keys are the ones the app
        // itself puts in its request.
        JSONObject complaint = backend.complaints.get(0);
        // Joining the four values with | checks them all in one comparison.
        assertEquals("Asha Rao|9876543210|Payout late|My payout has not arrived", complaint.getString("Name") + "|"
                + complaint.getString("Mobileno") + "|" + complaint.getString("Subject") + "|" + complaint.getString("Querys"));
        // Only the query field is checked for clearing.
        assertEquals("", field(R.id._edttxt_support_query).getText().toString());
    }

    @Test
    public void eachFieldIsChecked() throws Exception {
        // The mobile number has 5 digits, short of the 10 the message asks for, and the other
        // three fields are empty, so all four get an error.
        fill("", "12345", "", "");
        form.findViewById(R.id._btn_support_ok).performClick();
        assertEquals("Please enter data", ShadowToast.getTextOfLatestToast());
        assertEquals("enter user name", field(R.id._edttxt_support_name).getError().toString());
        assertEquals("enter 10 digit mobile no.", field(R.id._edttxt_support_mobile).getError().toString());
        assertEquals("enter subject", field(R.id._edttxt_support_subject).getError().toString());
        assertEquals("enter your query", field(R.id._edttxt_support_query).getError().toString());
        // settle comes first, so any request the click had sent would already be stored when the
        // list is checked.
        settle();
        assertTrue(backend.complaints.isEmpty());
    }

    @Test
    public void cancelClearsTheForm() {
        fill("Asha Rao", "9876543210", "Payout late", "My payout has not arrived");
        form.findViewById(R.id._btn_support_cancel).performClick();
        // Concatenating the four texts gives "" only if every field is empty.
        assertEquals("", field(R.id._edttxt_support_name).getText().toString() + field(R.id._edttxt_support_mobile).getText()
                + field(R.id._edttxt_support_subject).getText() + field(R.id._edttxt_support_query).getText());
    }
}
