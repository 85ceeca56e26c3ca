/*
 * Sets the victory_activity_main layout as this activity's content when the activity is created.
 */
package com.solretro.modulevictory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.victory_activity_main);
    }
}
