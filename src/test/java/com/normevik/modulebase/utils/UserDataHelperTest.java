/*
 * Runs UserDataHelper against the server from HttpTestSupport.server() and the DBHelper database.
 * Measurements are uploaded to the server, fetched and stored by getUserAllData, and read back
 * through the helper's query methods. The fetch finishes through the refresh callback, so the test
 * waits on that callback before querying. A second signed-in user then fetches the first user's
 * data as a friend.
 */
package com.normevik.modulebase.utils;

import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.normevik.greendaolib.bean.UserDataWeight;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UserDataHelperTest {

    /** job 6: a member's measurements are downloaded into the database and read back newest first; a friend's too */
    @Test
    public void downloadedMeasurementsAreReadBackNewestFirst() {
        // DBHelper is initialised before any fetch so the downloaded records have a database to
        // land in.
        StandInServer server = HttpTestSupport.server();
        DBHelper.init(RuntimeEnvironment.getApplication());
        JsonObject user = server.signIn();
        long appUserId = user.get("appUserId").getAsLong(), subUserId = user.get("subUserId").getAsLong();
        String token = user.get("token").getAsString();
        // Three days of records, one day apart: weights 71.5, 72.5 and 73.5, and steps 4001, 4002,
        // then 0 on day 3.
        for (int day = 1; day <= 3; day++) {
            server.call("userData/upload", "appUserId", appUserId, "token", token, "subUserId", subUserId, "kind", "weight",
                    "weight", "7" + day + ".5", "weightUnit", 0, "uploadTime", 1700000000000L + day * 86400000L);
            server.call("userData/upload", "appUserId", appUserId, "token", token, "subUserId", subUserId, "kind", "step",
                    "stepNumber", day == 3 ? 0 : 4000 + day, "uploadTime", 1700000000000L + day * 86400000L);
        }

        UserDataHelper.init(RuntimeEnvironment.getApplication());
        AtomicReference<Integer> refreshed = new AtomicReference<>();
        UserDataHelper.getInstance().setOnRefreshUI(refreshed::set);
        // The last argument is handed back to the refresh callback, so the await below both waits
        // for the fetch and checks which kind of refresh ran.
        UserDataHelper.getInstance().getUserAllData(appUserId, token, subUserId, 1, 1200, BroadcastConfig.REFRESH_NOW);
        assertEquals(BroadcastConfig.REFRESH_NOW, (int) await(refreshed));

        // Results come newest first, so index 0 holds day 3's 73.5.
        List<UserDataWeight> weights = UserDataHelper.getInstance().getUserWeightdata(appUserId, subUserId, 7);
        assertEquals(3, weights.size());
        assertEquals("73.5", weights.get(0).getWeight());
        // getUserStepNoZero drops day 3's zero-step record, leaving 4002 then 4001. getUserSport
        // still returns that zero record first.
        List<WatchRecord> steps = UserDataHelper.getInstance().getUserStepNoZero(appUserId, subUserId, 7);
        assertEquals(2, steps.size());
        assertEquals(4002, (int) steps.get(0).getStepNumber());
        assertEquals(0, (int) UserDataHelper.getInstance().getUserSport(appUserId, subUserId, 1).get(0).getStepNumber());

        JsonObject friend = server.signIn();
        long friendId = friend.get("appUserId").getAsLong();
        String friendToken = friend.get("token").getAsString();
        // Cleared so that await waits for the friend's fetch rather than returning the earlier
        // value at once.
        refreshed.set(null);
        server.call("friend/add", "appUserId", friendId, "token", friendToken, "friendAppId", appUserId);
        // The friend's own id and token come first, then the viewed user's ids. No heights were
        // uploaded, so the height query afterwards is empty.
        UserDataHelper.getInstance().getUserAllData(friendId, friendToken, 0L, appUserId, subUserId, 1, 120, BroadcastConfig.LAZY_LOADING_REFRESH);
        assertEquals(BroadcastConfig.LAZY_LOADING_REFRESH, (int) await(refreshed));
        assertTrue(UserDataHelper.getInstance().getUserHeight(appUserId, subUserId, 1).isEmpty());
    }
}
