package com.normevik.elink.activity.main;

import android.content.Intent;
import android.view.View;

/**
 * Opens the MainActivity of com.solretro.modulevictory, not this class.
 */
class VictoryStartListener implements View.OnClickListener {
    final MainActivity activity;

    VictoryStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, com.solretro.modulevictory.MainActivity.class));
    }
}
