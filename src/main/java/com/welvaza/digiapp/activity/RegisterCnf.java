/*
 * Shows the activity_register_cnf layout and nothing else; it holds no state and reads no intent
 * extras.
 */
package com.welvaza.digiapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welvaza.digiapp.R;

public class RegisterCnf extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_cnf);
    }
}
