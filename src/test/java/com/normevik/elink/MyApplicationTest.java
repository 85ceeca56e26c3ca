/*
 * Checks on Robolectric that starting the application with a stored token, and no policy consent
 * recorded by this test, starts AILinkWatchServer exactly once.
 */
package com.normevik.elink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.normevik.modulebase.utils.SP;
import com.solretro.modulehsdwatch.service.AILinkWatchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /** job 1: a start with a stored token but no consent sets the SDKs up, once (it ran init twice) */
    @Test
    public void aStoredTokenWithoutConsentStartsTheSdksOnce() {
        // newProcess drops the DBHelper singleton left by an earlier test in this JVM and opens a
        // new one on this test's files.
        ElinkTestSupport.newProcess();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The token is stored before onCreate runs, so this start takes the path for a user who
        // already has a token.
        SP.getInstance().put("token", "a-token");
        app.onCreate();
        int watchServices = 0;
        Intent started;
        // Drains every service start the shadow application recorded and counts only
        // AILinkWatchServer ones. A second init would record a second start, so the count would be
        // 2.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (AILinkWatchServer.class.getName().equals(started.getComponent().getClassName())) {
                watchServices++;
            }
        }
        assertEquals(1, watchServices);
    }
}
