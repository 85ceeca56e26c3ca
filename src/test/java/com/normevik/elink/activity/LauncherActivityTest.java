/*
 * Drives a first launch through the whole onboarding on one AppHost: the policy screen, agreeing,
 * the account the server issues, the profile form and the home tab. After each step it checks SP
 * and the database. It then closes every activity and launches again with SP and the database
 * kept, and the launcher must then open MainActivity directly.
 */
package com.normevik.elink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.FirstLoginActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** job 1: the policy, consent, sign-in on the server, the user stored, the profile, then the home tab; later starts skip it all */
    @Test
    public void firstStartConsentAndSignInReachMainWithTheUserStored() {
        AppHost host = ElinkTestSupport.newProcess();
        host.launch();
        host.top(LauncherActivity.class);
        assertTrue(host.texts().contains(host.app.getString(R.string.policy_title)));
        // Before agreeing there is no main user: only the sign-in that follows agreeing stores
        // one.
        assertEquals(null, DBHelper.getInstance().findUserMain());

        host.tap("tv_policy_agree");
        host.waitUntil(() -> host.top() instanceof FirstLoginActivity);
        // Once FirstLoginActivity is on top, consent, token and user id are all stored. The stored
        // user must carry the appUserId held in SP, and the selected home must be the family named
        // by first_family_name.
        assertTrue(SP.getInstance().isAgreePolicy());
        long appUserId = SP.getInstance().getAppUserId();
        assertFalse(SP.getInstance().getToken().isEmpty());
        User user = DBHelper.getInstance().findUserMain();
        assertEquals(appUserId, user.getAppUserId());
        assertEquals(host.app.getString(R.string.first_family_name), DBHelper.getInstance().findFamily(SP.getInstance().getSelectedHomeId()).getHomeName());

        host.type("et_first_birthday", "1990-05-01");
        host.type("et_first_height", "175");
        host.type("et_first_weight", "70");
        host.tap("tv_first_save");
        host.waitUntil(() -> host.top() instanceof MainActivity);
        // The birthday typed on the profile form must reach the stored main user, not just the
        // screen.
        assertEquals("1990-05-01", DBHelper.getInstance().findUserMain().getBirthday());
        // settle gives the home tab time to load its family name before texts() reads the screen.
        host.settle(500);
        assertTrue(host.texts().contains(host.app.getString(R.string.first_family_name)));

        // The second launch reuses the stored consent, token and profile, so it must skip the
        // policy and sign-in screens.
        host.closeAll();
        host.launch();
        host.top(MainActivity.class);
    }
}
