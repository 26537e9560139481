package com.welvaza.digiapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

// Starts the program on this machine: the backend stand-in, then the manifest's launcher activity in
// Robolectric, the app's host here, and prints what its screen shows. README: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Backend.DATA);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.welvaza.digiapp");
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            System.out.println(activity.getClass().getSimpleName() + " shows:" + shows(activity.getWindow().getDecorView()));
        } finally {
            backend.stop();
        }
    }

    // The text of each shown text view under root (an empty field by its hint), a line each
    static String shows(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (root instanceof ViewGroup) {
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                lines.append(shows(((ViewGroup) root).getChildAt(i)));
            }
            return lines.toString();
        }
        if (root instanceof TextView) {
            TextView text = (TextView) root;
            boolean empty = text.getText().length() == 0;
            return empty && text.getHint() == null ? "" : "\n  " + (root instanceof EditText ? "[" : "")
                    + (empty ? text.getHint() : text.getText()) + (root instanceof EditText ? "]" : "");
        }
        return "";
    }
}
