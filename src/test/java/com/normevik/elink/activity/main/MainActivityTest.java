/*
 * Tests the main screen and its five bottom tabs on the signed-in app, through AppHost and its
 * fake server. They check tab switching by fragment tag and hidden state, and a feedback round
 * trip that lights the me-tab dot once the server holds a reply. They also open a device module
 * from a push notification and from a launcher intent, and add a family member from the data tab's
 * drawer. Finally they check starting on a requested page and opening the clamp-meter face from
 * the me tab.
 */
package com.normevik.elink.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.activity.user.AddUserActivity;
import com.normevik.elink.activity.user.ProblemAndSuggestActivity;
import com.normevik.elink.activity.user.ProblemAndSuggestEditActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;
import com.solretro.modulevictory.TableClampMeterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalvotia.net.ailipushlibrary.AliPushUtils;
import zalvotia.net.toothbrush.Activity.ToothBrushMainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** job 2: each bottom tab shows its own page and hides the other four */
    @Test
    public void theFiveTabsSwitch() {
        AppHost host = ElinkTestSupport.signedIn();
        FragmentManager fragments = host.top(MainActivity.class).getSupportFragmentManager();
        // Each pair is a bottom-menu view id and the tag of the fragment that tab shows.
        String[][] tabs = {{"data_menu", "data"}, {"smart_menu", "friend"}, {"discover_menu", "discover"}, {"me_menu", "me"}, {"home_menu", "home"}};
        for (String[] tab : tabs) {
            host.tap(tab[0]);
            for (String[] other : tabs) {
                // other == tab compares array identity, so it is true only for the tapped row.
                // Exactly that fragment must be visible and the other four hidden. A tag with no
                // fragment would throw a NullPointerException here.
                assertEquals(tab[1] + " shown", other == tab, !fragments.findFragmentByTag(other[1]).isHidden());
            }
        }
    }

    /** job 14: feedback goes to the server, and once the support desk answers it the "me" tab shows the dot */
    @Test
    public void feedbackIsSentAndItsAnswerCounted() {
        AppHost host = ElinkTestSupport.signedIn();
        host.tap("me_menu");
        // The dot view is fetched once and kept. The final wait reads its visibility again after
        // the feedback screens close.
        View dot = host.top().findViewById(com.normevik.elink.R.id.v_me_feedback_dot);
        assertEquals(View.GONE, dot.getVisibility());
        host.tap("tv_me_feedback");
        host.top(ProblemAndSuggestActivity.class);
        host.tap("tv_problem_connect");
        host.top(ProblemAndSuggestEditActivity.class);
        host.type("et_suggest_data", "The scale does not connect");
        host.tap("tv_suggest_ok");
        // Sending goes to the server, so the test waits until the edit screen has closed back to
        // the feedback list.
        host.waitUntil(() -> host.top() instanceof ProblemAndSuggestActivity);

        JsonObject sent = host.server.call("feedback/list", "appUserId", SP.getInstance().getAppUserId())
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("The scale does not connect", sent.get("content").getAsString());
        // The category picked through tv_problem_connect is stored on the server as problemType 3.
        assertEquals(3, sent.get("problemType").getAsInt());
        // The reply is written on the server directly, so the app only learns of it when it next
        // checks.
        host.server.call("feedback/reply", "feedbackId", sent.get("id").getAsLong(), "reply", "Please update the app");
        host.top().finish();
        // Finishing the list returns to MainActivity. The wait polls until MainActivity is on top
        // and the dot has turned visible.
        host.waitUntil(() -> host.top() instanceof MainActivity && dot.getVisibility() == View.VISIBLE);
        // The unread-reply state is also saved in SP under feedBackStatus.
        assertTrue((Boolean) SP.getInstance().get("feedBackStatus", false));
    }

    /** job 15: opening the push notification of a stored device opens its module; a launch with device_id does too */
    @Test
    public void aPushForAStoredDeviceOpensItsModule() {
        AppHost host = ElinkTestSupport.signedIn();
        Device brush = new Device();
        brush.setDeviceId(7001L);
        brush.setRoomId(SP.getInstance().getSelectedHomeId());
        brush.setDeviceName("Toothbrush");
        brush.setMac("AA:BB:CC:00:00:18");
        brush.setType(18);
        DBHelper.getInstance().addDevice(brush);

        // The payload is JSON carrying the device id as a string. Device 7001 must be found in the
        // database and its toothbrush module opened.
        AliPushUtils.getInstance().getAliNotificaltionCallback().onNotificationOpened("{\"deviceId\":\"7001\"}");
        host.settle(200);
        ToothBrushMainActivity module = host.top(ToothBrushMainActivity.class);
        assertEquals(7001L, module.getIntent().getLongExtra("device_id", -1));
        assertTrue(host.texts().contains("Toothbrush"));

        // Every screen is closed first, so the launcher intent is a fresh start rather than a
        // return to the open module.
        host.closeAll();
        host.launch(new Intent(host.app, com.normevik.elink.activity.LauncherActivity.class).putExtra("device_id", 7001L));
        assertEquals(7001L, host.top(ToothBrushMainActivity.class).getIntent().getLongExtra("device_id", -1));
        // The module must still be running after the launcher hands over, not finishing.
        assertFalse(host.top().isFinishing());
    }

    /** job 10 (add a member): the drawer's add opens the profile form; the member is added on the server, stored with
     *  its sub-user id, handed back, listed in the drawer, and the data tab switches to them; an empty name is refused */
    @Test
    public void aMemberAddedFromTheDrawerIsStoredListedAndShownOnTheDataTab() {
        AppHost host = ElinkTestSupport.signedIn();
        host.tap("data_menu");
        host.tap("layout_family");
        host.tapRow("Add a family member");
        AddUserActivity add = host.top(AddUserActivity.class);
        host.type("et_first_birthday", "2015-03-02");
        host.type("et_first_height", "120");
        host.type("et_first_weight", "25");
        // This first save has no name, so after the settle AddUserActivity must still be the top
        // screen.
        host.tap("tv_first_save");
        host.settle(300);
        assertEquals(add, host.top());
        host.type("et_first_name", "Anna");
        host.tap("tv_first_save");
        host.waitUntil(() -> host.top() instanceof MainActivity);

        // The result is read from the closed AddUserActivity through its Robolectric shadow. The
        // sub-user id it carries is the key to the stored user.
        long subUserId = shadowOf(add).getResultIntent().getLongExtra("subUserId", -1);
        User anna = DBHelper.getInstance().findUserId(subUserId);
        assertEquals("Anna", anna.getNickname());
        assertEquals("2015-03-02", anna.getBirthday());
        assertEquals(SP.getInstance().getAppUserId(), (long) anna.getAppUserId());
        host.tap("layout_family");
        host.tapRow("Anna");
        host.settle(300);
        // Picking Anna in the drawer saves her sub-user id in SP as the data tab's selected user.
        assertEquals(subUserId, SP.getInstance().getDataSubUserId());
    }

    /** MainActivity:326: a start asking for page 1 stays on the data tab */
    @Test
    public void aStartForTheDataPageStaysOnIt() {
        AppHost host = ElinkTestSupport.signedIn();
        host.closeAll();
        // The extra value 1 asks for the data page. The assertion checks that the data fragment is
        // not hidden right after launch.
        host.launch(new Intent(host.app, MainActivity.class).putExtra("show_main_fragment", 1));
        assertFalse(host.top(MainActivity.class).getSupportFragmentManager().findFragmentByTag("data").isHidden());
    }

    /** job 18 (modules): the me tab opens the clamp-meter face of modulevictory */
    @Test
    public void theMeTabOpensTheClampMeterFace() {
        AppHost host = ElinkTestSupport.signedIn();
        host.tap("me_menu");
        host.tap("tv_me_victory");
        com.solretro.modulevictory.MainActivity face = host.top(com.solretro.modulevictory.MainActivity.class);
        // The face is recognised by the type of the first child of the activity's content frame.
        assertTrue(((ViewGroup) face.findViewById(android.R.id.content)).getChildAt(0) instanceof TableClampMeterView);
    }
}
