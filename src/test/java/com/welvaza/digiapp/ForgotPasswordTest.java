/*
 * Tests the forgot-password screen. A registered number makes the backend log exactly one SMS to
 * that number carrying the stored password. An unknown number shows the server's message and logs
 * nothing. An empty field is refused with a field error before any request is made. Offline, a
 * toast appears and nothing is sent.
 */
package com.welvaza.digiapp;

import android.widget.EditText;

import com.welvaza.digiapp.activity.ForgotPassword;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForgotPasswordTest extends AppCase {
    private ForgotPassword forgot;
    private EditText phone;

    @Before
    public void startForgotPassword() {
        forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        phone = forgot.findViewById(R.id.frgot_pass);
    }

    @Test
    public void passwordIsSentToThePhoneBySms() throws Exception {
        phone.setText("9876543210");
        forgot.findViewById(R.id.button).performClick();
        waitFor(() -> "Your Password Detail Send to Your Registered Mobile No.".equals(dialogMessage()));
        // smsLog keeps one map of request fields per message the backend was asked to send.
        assertEquals(1, backend.smsLog.size());
        assertEquals("9876543210", backend.smsLog.get(0).get("dest_mobileno"));
        assertEquals("asha123", backend.smsLog.get(0).get("F1"));
    }

    @Test
    public void unknownPhoneShowsTheServersMessage() throws Exception {
        phone.setText("9000000000");
        forgot.findViewById(R.id.button).performClick();
        waitFor(() -> "Mobile number is not registered".equals(dialogMessage()));
        assertTrue(backend.smsLog.isEmpty());
    }

    @Test
    public void emptyPhoneIsRefused() {
        forgot.findViewById(R.id.button).performClick();
        // Refused before any request, so the error is set at once without waiting.
        assertEquals("Please enter mobile no..", phone.getError().toString());
    }

    @Test
    public void offlineSendsNothing() throws Exception {
        offline();
        phone.setText("9876543210");
        forgot.findViewById(R.id.button).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // settle gives any stray request time to reach the backend before checking that none did.
        settle();
        assertTrue(backend.smsLog.isEmpty());
    }
}
