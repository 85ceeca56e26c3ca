/*
 * Exercises ThermometerHttp's history download, battery read and clear against
 * HttpTestSupport.server. Sixty readings are uploaded directly to the server. They are then
 * downloaded page by page, each request starting after the last id of the page before, until a
 * page reports a total no larger than its page size. One listener type serves both the history
 * pages and the clear result, so the listener helper fills whichever AtomicReference it is given.
 * The other reference is passed as null, so a call to the wrong callback would throw.
 */
package com.normevik.httplib.device.Thermometer;

import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThermometerHttpTest {
    private final ThermometerHttp http = new ThermometerHttp();

    /** job 9: the history comes in pages until total fits one page, with the battery; clearing empties it */
    @Test
    public void theHistoryIsPagedFromTheLastIdAndCleared() {
        StandInServer server = HttpTestSupport.server();
        JsonObject user = server.signIn();
        long appUserId = user.get("appUserId").getAsLong();
        String token = user.get("token").getAsString();
        long deviceId = server.call("device/add", "appUserId", appUserId, "token", token, "mac", "AA:00:00:00:00:46", "type", 46)
                .getAsJsonObject("data").get("deviceId").getAsLong();
        // Each upload sends one string whose leading number rises by 60 per step, plus two fixed
        // fields and a lastPower of 80 that is read back later.
        for (int i = 0; i < 60; i++) {
            server.call("hygro/upload", "appUserId", appUserId, "token", token, "deviceId", deviceId,
                    "data", List.of((1700000000 + i * 60) + "_21.5_40"), "lastPower", 80);
        }

        List<TempHumidityBean.TempHumidity> all = new ArrayList<>();
        // A startId of 0 reads from the beginning.
        long startId = 0;
        TempHumidityBean.Data page;
        do {
            page = records(appUserId, token, deviceId, startId);
            all.addAll(page.getList());
            // The next page starts after the last id of this one. An empty page would throw here,
            // so each page must hold at least one row.
            startId = page.getList().get(page.getList().size() - 1).getId();
        } while (page.getTotal() > page.getPageSize());
        assertEquals(60, all.size());
        // The last collected string is from i = 59: 1700000000 + 59 × 60 = 1700003540. Together
        // with the size of 60, this shows nothing was lost between pages.
        assertEquals("1700003540_21.5_40", all.get(59).getData().get(0));

        AtomicReference<TempHumidityBatteryBean.Data> battery = new AtomicReference<>();
        http.getBattery(token, appUserId, deviceId, new ThermometerHttp.OnHttpBatteryListener() {
            @Override
            public void success(TempHumidityBatteryBean.Data data) {
                battery.set(data);
            }

            @Override
            public void onFailure() {
            }
        });
        // The first battery entry holds the lastPower sent with the uploads.
        assertEquals(80, (int) await(battery).getList().get(0).getLastPower());

        AtomicReference<TempHumidityDelBean> cleared = new AtomicReference<>();
        // Only the delete reference is passed here; the data reference is null.
        http.delNetWorkData(token, appUserId, deviceId, listener(null, cleared));
        assertEquals(200, await(cleared).getCode());
        // After clearing, a read from the start returns no rows.
        assertEquals(0, records(appUserId, token, deviceId, 0).getList().size());
    }

    private TempHumidityBean.Data records(long appUserId, String token, long deviceId, long startId) {
        AtomicReference<TempHumidityBean.Data> reply = new AtomicReference<>();
        http.getNetworkData(token, appUserId, deviceId, startId, listener(reply, null));
        return await(reply);
    }

    /**
     * Builds a listener that writes pages into data and the clear result into deleted, with an
     * empty onFailure. onFailure sets neither reference, so a failure surfaces as the await
     * timeout.
     */
    private static ThermometerHttp.OnHttpListener listener(AtomicReference<TempHumidityBean.Data> data,
                                                           AtomicReference<TempHumidityDelBean> deleted) {
        return new ThermometerHttp.OnHttpListener() {
            @Override
            public void success(TempHumidityBean.Data d) {
                data.set(d);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void delSuccess(TempHumidityDelBean bean) {
                deleted.set(bean);
            }
        };
    }
}
