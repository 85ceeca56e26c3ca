/*
 * Checks the launch helpers in AppStart against a Robolectric activity: the app-details and
 * location settings screens, the location-provider check and pinned shortcut creation. Each test
 * reads back what a helper did through the shadow of the activity or of a system service, not
 * through real system screens.
 */
package com.normevik.modulebase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * An empty activity used only as the shortcut's target, so the test can compare the component
     * class name stored in the pinned shortcut's intent.
     */
    public static class DeviceScreen extends Activity {
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh activity;
     * setup() takes it through create, start and resume so it can start other activities.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void settingsScreensOpenForTheApp() {
        AppStart.startUseSetActivity(activity);
        // The intent must carry the data URI package:<own package> so the settings screen opens on
        // this app rather than on a list of apps.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());

        AppStart.startLocationActivity(activity, 7);
        // startLocationActivity starts its screen for a result, so the intent and request code
        // come from the for-result record; the 7 passed in must come back unchanged.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, forResult.intent.getAction());
        assertEquals(7, forResult.requestCode);
    }

    @Test
    public void locationCountsWhenEitherProviderIsOn() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched off first so the false result does not depend on the
        // shadow's starting state. Turning on only the network provider then shows that either
        // provider is enough.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(AppStart.isLocServiceEnable(activity));
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(AppStart.isLocServiceEnable(activity));
    }

    @Test
    public void shortcutOpensTheDeviceScreen() {
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        // With pinning reported as supported, the helper's pin request lands in getPinnedShortcuts
        // where the test can inspect it.
        shadowOf(manager).setIsRequestPinShortcutSupported(true);
        AppStart.createShortCut(activity, DeviceScreen.class, 42L, 3,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Scale");
        List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Scale", pinned.get(0).getShortLabel().toString());
        Intent intent = pinned.get(0).getIntent();
        assertEquals(DeviceScreen.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing device_id extra fail the check instead of passing by
        // accident.
        assertEquals(42L, intent.getLongExtra("device_id", -1));
    }
}
