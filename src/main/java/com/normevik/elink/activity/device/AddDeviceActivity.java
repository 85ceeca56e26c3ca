package com.normevik.elink.activity.device;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder so that AppStart and the home tab compile; the add-device issue (9) writes the screen.
 */
public class AddDeviceActivity extends AppCompatActivity {
}
