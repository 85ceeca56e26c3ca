/*
 * Checks the SP preference wrapper: the values a fresh install reads back, and whether values
 * written through one instance are still there after SP.init runs again. Each test calls
 * SP.init(context) before SP.getInstance().
 */
package com.normevik.modulebase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.normevik.modulebase.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshPreferencesGiveTheDefaultsStartUpReliesOn() {
        // Robolectric starts each test with empty shared preferences, so every getter here returns
        // its built-in default.
        SP.init(context);
        SP sp = SP.getInstance();
        // signed out: empty token, no user, no consent, so the application skips init()
        assertEquals("", sp.getToken());
        assertEquals(0, sp.getAppUserId());
        assertFalse(sp.isAgreePolicy());
        assertEquals(0, sp.getLanguageId());
        assertEquals(-1, sp.getDataSubUserId());
        assertEquals("7,9,2", sp.getDataOrder());
        assertEquals(UserConfig.HOME_MODE_GRID, sp.getHomeMode());
        assertEquals("", sp.getCurrentCity());
        assertEquals("", sp.getEmail());
        // The generic get returns the supplied default of 1 when DATA_MODE has never been stored.
        assertEquals(1, (int) sp.get(UserConfig.DATA_MODE, 1));
    }

    @Test
    public void valuesOutliveTheInstance() {
        SP.init(context);
        SP.getInstance().putSelectedHomeId(12L);
        SP.getInstance().setDataSubUserId(34L);
        SP.getInstance().setDataOrder("2,7");
        SP.getInstance().putNoReadMessage(5);
        SP.getInstance().saveCity("Lyon");
        SP.getInstance().put(UserConfig.DATA_MODE, 0);

        // The reads below come after a second SP.init, so the values must survive
        // re-initialisation and not live only in the earlier object.
        SP.init(context);
        SP sp = SP.getInstance();
        assertEquals(12L, sp.getSelectedHomeId());
        assertEquals(34L, sp.getDataSubUserId());
        assertEquals("2,7", sp.getDataOrder());
        assertEquals(5, sp.getNoReadMessage());
        assertEquals("Lyon", sp.getCurrentCity());
        // stored as an int, so the caller's (int) cast holds
        assertEquals(0, (int) sp.get(UserConfig.DATA_MODE, 1));
    }
}
