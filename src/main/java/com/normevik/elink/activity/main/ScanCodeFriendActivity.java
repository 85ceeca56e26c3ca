package com.normevik.elink.activity.main;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder so that AppStart and the home tab compile; the friend tab writes the screen.
 */
public class ScanCodeFriendActivity extends AppCompatActivity {
}
