/*
 * Checks that WarmSoundUnit, once initialised, plays its warning sound through its SoundPool. The
 * test reaches the private mSoundPool field by reflection to see what was played.
 */
package com.normevik.modulebase.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.normevik.modulebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WarmSoundUnitTest {

    @Test
    public void alarmPlaysTheWarningSound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WarmSoundUnit unit = WarmSoundUnit.getInstance();
        // each humiture screen calls init; only the first loads the sound
        unit.init(context);
        unit.init(context);
        unit.playerWarm();
        // The field is looked up by its name as a string, so renaming mSoundPool breaks this test
        // at run time, not at compile time.
        Field pool = WarmSoundUnit.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        // wasResourcePlayed confirms that the sound loaded from R.raw.warm_sound is the one that
        // played.
        assertTrue(shadowOf((SoundPool) pool.get(unit)).wasResourcePlayed(R.raw.warm_sound));
    }
}
