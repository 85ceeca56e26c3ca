package com.solretro.moduleweightheightscale.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The weight-height scale's preferences, in the private file "SPHBFS". getInstance returns null
 * until init has run.
 */
public class SPHBFS {
    private static SPHBFS instance;
    private SharedPreferences sp;

    private SPHBFS(Context context) {
        sp = context.getSharedPreferences("SPHBFS", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPHBFS(context);
    }

    public static SPHBFS getInstance() {
        return instance;
    }

    public boolean getVoiceStatus() {
        return sp.getBoolean("voice_status", true);
    }

    public void setVoiceStatus(boolean open) {
        sp.edit().putBoolean("voice_status", open).apply();
    }

    /**
     * An index into R.array.hbfs_unitType.
     */
    public int getUnitType() {
        return sp.getInt("unit_type", 0);
    }

    public void setUnitType(int unitType) {
        sp.edit().putInt("unit_type", unitType).apply();
    }
}
