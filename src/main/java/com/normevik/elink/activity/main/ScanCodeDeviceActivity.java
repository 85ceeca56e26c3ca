package com.normevik.elink.activity.main;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder so that AppStart and the home tab compile; the add-device issue (9) writes the screen.
 */
public class ScanCodeDeviceActivity extends AppCompatActivity {
}
