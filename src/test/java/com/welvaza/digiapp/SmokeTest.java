package com.welvaza.digiapp;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.widget.EditText;


import com.welvaza.digiapp.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.login_username_edttxt));
        ((EditText) login.findViewById(R.id.login_username_edttxt)).setText("123");
        System.out.println("ERR " + ((EditText) login.findViewById(R.id.login_username_edttxt)).getError());
        Context c = org.robolectric.RuntimeEnvironment.getApplication();
        c.getSharedPreferences("userdetails", 0).edit().putString("userid", "1").putString("username", "Asha").putString("Mobileno", "9876543210").putInt("admod_no", 1).commit();
        Dashboard d = Robolectric.buildActivity(Dashboard.class).setup().get();
        ShadowLooper.idleMainLooper();
        NavigationView nav = d.findViewById(R.id.shitstuff);
        int[] ids = {R.id.navigation_item_attachment, R.id.navigation_item_images8, R.id.navigation_item_images1, R.id.dashboardmy, R.id.navigation_item_images2, R.id.navigation_item_images3, R.id.navigation_item_images, R.id.navigation_matrix, R.id.navigation_item_images7};
        for (int id : ids) {
            MenuItem item = nav.getMenu().findItem(id);
            nav.getMenu().performIdentifierAction(id, 0);
            ShadowLooper.idleMainLooper();
            System.out.println("OPENED " + item.getTitle() + " -> " + d.getSupportFragmentManager().findFragmentById(R.id.containerView));
        }
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(ForgotPassword.class).setup();
        Robolectric.buildActivity(SignupActivity.class).setup();
        Robolectric.buildActivity(RegisterCnf.class).setup();
    }
}
