/*
 * Holds one shared SoundPool with the alarm sound. getInstance gives the single instance, init
 * builds the pool once and starts the load, and playerWarm plays the sound.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.normevik.modulebase.R;

/**
 * The alarm sound of the thermo-hygrometer warnings. init loads it once; playerWarm plays it
 * (nothing before init).
 */
public class WarmSoundUnit {
    private static WarmSoundUnit instance;
    private SoundPool mSoundPool;
    private int mSoundId;

    public static synchronized WarmSoundUnit getInstance() {
        if (instance == null) {
            instance = new WarmSoundUnit();
        }
        return instance;
    }

    public void init(Context context) {
        if (mSoundPool != null) {
            return;
        }
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // Loading is asynchronous, so a playerWarm call made before it finishes may play nothing.
        mSoundId = mSoundPool.load(context, R.raw.warm_sound, 1);
    }

    public void playerWarm() {
        if (mSoundPool != null) {
            // Full volume on both channels, priority 1, no loop (0), normal rate (1).
            mSoundPool.play(mSoundId, 1, 1, 1, 0, 1);
        }
    }
}
