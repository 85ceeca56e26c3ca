/*
 * Checks ScooterHttpUtils, taken through getInstance, against the server from
 * HttpTestSupport.server. It covers a reverse lookup used as a ride's address, two stored rides,
 * and a download that starts after a known ride id. It also covers sending a password, which is
 * refused for a malformed address and queued for a valid one. Each request goes through
 * HttpTestSupport.call, which blocks until the listener's bean is set, so the calls run strictly
 * in order.
 */
package com.normevik.httplib.device.Scooter;

import static com.normevik.httplib.HttpTestSupport.call;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScooterHttpUtilsTest {
    private final ScooterHttpUtils http = ScooterHttpUtils.getInstance();

    /** job 13: a finished ride is stored and only newer rides are downloaded; the password goes to a real address only */
    @Test
    public void ridesAreStoredAndDownloadedAfterTheNewestKnown() {
        StandInServer server = HttpTestSupport.server();
        JsonObject user = server.signIn();
        long appUserId = user.get("appUserId").getAsLong();
        String token = user.get("token").getAsString();
        long deviceId = server.call("device/add", "appUserId", appUserId, "token", token, "mac", "AA:00:00:00:00:0E", "type", 14)
                .getAsJsonObject("data").get("deviceId").getAsLong();

        LocationBean place = call(l -> http.getLocalStr(52.52, 13.405, "en", l));
        // The server answers with the coordinates themselves formatted to five decimals, so 52.52
        // and 13.405 become the expected text.
        assertEquals("52.52000, 13.40500", place.getResult().getFormatted_address());
        AddScooterBean first = call(l -> http.addScooterData(appUserId, token, deviceId, 25f, 15f, 3.2f, 0, 760, 1700000000000L,
                place.getResult().getFormatted_address(), l));
        assertEquals(200, first.getCode());
        // A later ride with an empty address.
        AddScooterBean second = call(l -> http.addScooterData(appUserId, token, deviceId, 20f, 12f, 1.1f, 0, 330, 1700000900000L, "", l));

        // Passing the first ride's id asks only for rides after it, so the second ride alone comes
        // back.
        ScooterAllDataBean newer = call(l -> http.getScooterData(appUserId, token, deviceId, first.getData().getId(), l));
        assertEquals(1, newer.getData().getContent().size());
        assertEquals(second.getData().getId(), newer.getData().getContent().get(0).getId());
        assertEquals(330, (int) newer.getData().getContent().get(0).getRidingTime());

        BaseHttpBean badAddress = call(l -> http.sendAfterPassword(appUserId, token, "1234", "not an address", "en", l));
        // A malformed address is refused with code 1001.
        assertEquals(1001, badAddress.getCode());
        BaseHttpBean sent = call(l -> http.sendAfterPassword(appUserId, token, "1234", "rider@example.com", "en", l));
        assertEquals(200, sent.getCode());
        // The server's outbox shows a mail queued for the given address.
        assertEquals("rider@example.com", server.call("mail/outbox", "appUserId", appUserId, "token", token)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("email").getAsString());
    }
}
