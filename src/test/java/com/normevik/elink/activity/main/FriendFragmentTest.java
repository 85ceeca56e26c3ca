/*
 * Tests the friends tab through AppHost and its fake server. The first test signs a second account
 * in on the server and uploads a weight reading for it. It then walks the add-by-code flow: the
 * code screen, the friend detail, add, back to the main list, the friend's data screen and finally
 * deletion, which is checked against the server's friend list. The second test builds the friend
 * data screen directly with a Robolectric controller and opens its member-list dialog. It checks
 * that once the screen is recreated the dialog fragment is gone.
 */
package com.normevik.elink.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.R;
import com.normevik.elink.activity.friend.AddFriendDetailActivity;
import com.normevik.elink.activity.friend.FriendAllDataActivity;
import com.normevik.elink.activity.friend.FriendConfig;
import com.normevik.elink.activity.friend.FriendDetailActivity;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {

    /** jobs 12 and 13: a friend added by code is listed on the friends tab, their data is shown, and deleting them empties the list */
    @Test
    public void aFriendAddedByCodeIsListedWithTheirData() {
        AppHost host = ElinkTestSupport.signedIn();
        // A second account on the fake server. Its appUserId is also the friend code typed below,
        // and its token authorises the upload.
        JsonObject friend = host.server.signIn();
        long friendId = friend.get("appUserId").getAsLong();
        String name = friend.get("nickname").getAsString();
        // The reading is uploaded before the friend is added, so 60.5 must appear once the
        // friend's data screen loads.
        host.server.call("userData/upload", "appUserId", friendId, "token", friend.get("token").getAsString(),
                "subUserId", friend.get("subUserId").getAsLong(), "kind", "weight", "weight", "60.5", "uploadTime", System.currentTimeMillis());

        host.tap("smart_menu");
        assertTrue(host.texts().contains("No friends yet. Add one with their friend code."));
        host.tap("tv_add_friend");
        host.top(ScanCodeFriendActivity.class);
        assertTrue(host.texts().contains("My friend code: " + SP.getInstance().getAppUserId()));
        host.type("et_friend_code", String.valueOf(friendId));
        host.tap("btn_find_friend");
        // The lookup goes through the server, so the test polls until the detail screen is on top
        // instead of asserting at once.
        host.waitUntil(() -> host.top() instanceof AddFriendDetailActivity);
        assertTrue(host.texts().contains(name));
        host.tap("btn_add");
        // Adding returns to MainActivity, and the list must refresh with the new friend's nickname
        // before the row can be tapped.
        host.waitUntil(() -> host.top() instanceof MainActivity && host.texts().contains(name));

        host.tapRow(name);
        host.top(FriendAllDataActivity.class);
        host.waitUntil(() -> host.texts().contains("60.5"));

        host.tap("iv_arrow_next");
        host.top(FriendDetailActivity.class);
        host.tap("btn_delete");
        host.tap("tv_hint_ok");
        host.waitUntil(() -> !(host.top() instanceof FriendDetailActivity));
        // Deletion is checked on the server as well: the signed-in user's friend list must hold
        // zero entries, not just look empty on screen.
        assertEquals(0, host.server.call("friend/list", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken())
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    /** turned with the member list showing, the friend's screen is rebuilt, without the list (it has no host to answer) */
    @Test
    public void aTurnedFriendScreenWithItsMemberListIsRebuilt() {
        AppHost host = ElinkTestSupport.signedIn();
        JsonObject friend = host.server.signIn();
        // The screen is opened with only the two ids it reads from the FriendConfig extras,
        // without going through the friend list.
        Intent intent = new Intent(host.app, FriendAllDataActivity.class)
                .putExtra(FriendConfig.ACTIVITY_APPID, friend.get("appUserId").getAsLong())
                .putExtra(FriendConfig.ACTIVITY_SUDID, friend.get("subUserId").getAsLong());
        ActivityController<FriendAllDataActivity> screen = Robolectric.buildActivity(FriendAllDataActivity.class, intent).setup();
        screen.get().findViewById(R.id.roundBgTextView).performClick();
        host.settle(300);
        // The click on the round badge must have put the member-list dialog into the fragment
        // manager under this tag.
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("FriendUserListDialog"));
        // recreate() goes through a configuration change such as a rotation. The same tag lookup
        // afterwards must find nothing.
        screen.recreate();
        host.settle(300);
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("FriendUserListDialog"));
        // The test built this controller itself, so it drives the screen to destroy in lifecycle
        // order.
        screen.pause().stop().destroy();
    }
}
