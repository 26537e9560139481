/*
 * Tests the login screen. Valid credentials save the member's details under "userdetails", start
 * the dashboard and finish the login screen. A wrong password or an unreachable backend shows a
 * toast instead. Empty and short fields are refused locally and no request is sent. The phone is
 * checked as it is typed, and sign-up opens the join page.
 */
package com.welvaza.digiapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;

import com.welvaza.digiapp.activity.Dashboard;
import com.welvaza.digiapp.activity.LoginActivity;
import com.welvaza.digiapp.activity.SignupActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppCase {
    private LoginActivity login;
    private EditText phone;
    private EditText password;

    @Before
    public void startLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = login.findViewById(R.id.login_username_edttxt);
        password = login.findViewById(R.id.login_password_edttxt);
    }

    /**
     * Only fills in the fields and clicks; each test checks the outcome, which often arrives
     * asynchronously.
     */
    private void submit(String phoneText, String passwordText) throws Exception {
        phone.setText(phoneText);
        password.setText(passwordText);
        login.findViewById(R.id.login_submit_btn).performClick();
    }

    @Test
    public void memberLogsInAndReachesTheDashboard() throws Exception {
        submit("9876543210", "asha123");
        // Finishing is taken as the sign that login succeeded and moved on.
        waitFor(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        SharedPreferences saved = app().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        assertEquals("1", saved.getString("userid", null));
        assertEquals("Asha Rao", saved.getString("username", null));
        assertEquals("9876543210", saved.getString("Mobileno", null));
        // Integer preferences are saved too, not only the strings.
        assertEquals(1, saved.getInt("admod_no", 0));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        submit("9876543210", "wrong");
        // Waits for any toast, then checks its exact text, so a wrong message fails instead of
        // timing out.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noServerShowsTheNetworkMessage() throws Exception {
        // The backend is stopped before submitting, so the request cannot connect.
        backend.stop();
        submit("9876543210", "asha123");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Cannot connect to Internet...Please check your connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fieldsAreCheckedBeforeAnyRequest() throws Exception {
        // Three submits on the same activity; each error is set synchronously by the local checks.
        submit("", "asha123");
        assertEquals("Oops! Phone number empty.", phone.getError().toString());
        submit("9876543210", "");
        assertEquals("Oops! Password empty.", password.getError().toString());
        submit("98765", "asha123");
        assertEquals("Phone number must have 10 digit", phone.getError().toString());
        // settle then confirms no request went out: no toast and no started activity.
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void phoneIsCheckedWhileTyping() {
        phone.setText("98765");
        // The error is set as the text changes, without a submit; "98765x3210" has ten characters
        // but contains a letter.
        assertEquals("Phone number must have 10 digit", phone.getError().toString());
        phone.setText("98765x3210");
        assertEquals("Phone number must have 10 digit", phone.getError().toString());
        phone.setText("9876543210");
        // A valid number clears the earlier error.
        assertNull(phone.getError());
    }

    @Test
    public void signUpOpensTheJoinPage() {
        login.findViewById(R.id.sighn_up).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        // Builds the signup activity from the intent that login started, so it receives whatever
        // that intent carries.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next).setup().get();
        assertEquals("https://www.signup-portal.example/mob/joinnow.aspx",
                shadowOf((WebView) signup.findViewById(R.id.webview_register)).getLastLoadedUrl());
    }
}
