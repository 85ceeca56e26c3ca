/*
 * Checks SphyHttpUtils's claim list against HttpTestSupport.server. One measurement is uploaded
 * directly to the server, and the list of unclaimed readings above a given id is read. A claim
 * then assigns that reading to the account's own member. Every call answers through the same
 * listener type, so the reply helper stores the bean on either callback, waits with await and
 * asserts code 200.
 */
package com.normevik.httplib.device.sphy;

import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean;
import com.normevik.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class SphyHttpUtilsTest {
    private final SphyHttpUtils http = new SphyHttpUtils();

    /** job 16: a measurement waits to be claimed above the newest known id; once given to a member it no longer waits */
    @Test
    public void aClaimedRecordLeavesTheClaimList() {
        StandInServer server = HttpTestSupport.server();
        JsonObject user = server.signIn();
        long appUserId = user.get("appUserId").getAsLong(), subUserId = user.get("subUserId").getAsLong();
        String token = user.get("token").getAsString();
        long deviceId = server.call("device/add", "appUserId", appUserId, "token", token, "mac", "AA:00:00:00:00:0B", "type", 11)
                .getAsJsonObject("data").get("deviceId").getAsLong();
        // Placed directly on the server, so only the list and claim calls go through
        // SphyHttpUtils.
        server.call("sphy/upload", "appUserId", appUserId, "token", token, "deviceId", deviceId, "sys", "128", "dia", "82", "pul", 70,
                "unit", 0, "point", 0, "createTime", 1700000000000L);

        // A starting id of 0 lists every waiting reading, here only the one uploaded.
        List<HttpSphyClaimBean.ClaimRecord> waiting = reply(l -> http.getClaimList(appUserId, token, deviceId, 0, l)).getData().getList();
        assertEquals(1, waiting.size());
        long bpId = waiting.get(0).getId();
        // Asking from the reading's own id returns nothing, so only ids greater than the argument
        // are listed.
        assertTrue(reply(l -> http.getClaimList(appUserId, token, deviceId, bpId, l)).getData().getList().isEmpty());

        // Claims the reading for the account's own subUserId. The reply echoes the record with
        // that member and with the last numeric argument, 2, as its feel.
        HttpSphyClaimBean claimed = reply(l -> http.updateMedicineFeel(appUserId, token, deviceId, bpId, subUserId, 1, 2, l));
        assertEquals(subUserId, claimed.getData().getList().get(0).getSubUserId());
        assertEquals(2, (int) claimed.getData().getList().get(0).getFeel());
        // Once claimed, the reading no longer waits even when the list is read from 0.
        assertTrue(reply(l -> http.getClaimList(appUserId, token, deviceId, 0, l)).getData().getList().isEmpty());
    }

    /**
     * The Consumer lets each call pass in its own request while sharing this one listener and its
     * code check.
     */
    private static HttpSphyClaimBean reply(Consumer<SphyHttpUtils.OnSphyClaimListListener> request) {
        AtomicReference<HttpSphyClaimBean> reply = new AtomicReference<>();
        request.accept(new SphyHttpUtils.OnSphyClaimListListener() {
            @Override
            public void onSuccess(HttpSphyClaimBean bean) {
                reply.set(bean);
            }

            @Override
            public void onFailed(HttpSphyClaimBean bean) {
                reply.set(bean);
            }
        });
        assertEquals(200, await(reply).getCode());
        return reply.get();
    }
}
