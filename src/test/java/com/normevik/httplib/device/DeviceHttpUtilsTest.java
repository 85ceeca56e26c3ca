/*
 * Drives DeviceHttpUtils against the server from HttpTestSupport.server in two scenarios. The
 * first follows a device's add, share, rename and delete as its owner and a friend see them. The
 * second checks how a device's stored config changes when later sets are applied. Sharing is done
 * with a direct server call; everything else goes through the library, and the friend's share list
 * is read after each change to see its effect. The helpers store the bean on both success and
 * failure, wait with await, and all but delete assert code 200.
 */
package com.normevik.httplib.device;

import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.normevik.greendaolib.bean.Device;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.httplib.device.bean.AddDeviceConfigBean;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.DeviceConfigBean;
import com.normevik.httplib.device.bean.GetDeviceConfigBean;
import com.normevik.httplib.device.bean.ShareDeviceListBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DeviceHttpUtilsTest {
    private final DeviceHttpUtils http = new DeviceHttpUtils();

    /** jobs 1-4: added, listed where it is shared, renamed, gone from the friend's list on the friend's delete but kept by its owner, deleted by its owner */
    @Test
    public void anAddedDeviceIsListedRenamedAndGoneAfterDelete() {
        StandInServer server = HttpTestSupport.server();
        JsonObject owner = server.signIn(), friend = server.signIn();
        long ownerId = owner.get("appUserId").getAsLong(), friendId = friend.get("appUserId").getAsLong();
        String ownerToken = owner.get("token").getAsString(), friendToken = friend.get("token").getAsString();

        AtomicReference<AddDeviceBean> added = new AtomicReference<>();
        // Added as the owner. The name, mac and unit string given here are checked on the friend's
        // side after sharing.
        http.postAddDevice(ownerId, ownerToken, 7L, "Scale", "AA:BB:CC:DD:EE:01", 1, 2, 3, "[1,2]", "1.0",
                new DeviceHttpUtils.OnAddDeviceListener() {
                    @Override
                    public void onSuccess(AddDeviceBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed(AddDeviceBean bean) {
                        added.set(bean);
                    }
                });
        assertEquals(200, await(added).getCode());
        long deviceId = added.get().getData().getDeviceId();
        // Sharing is not exercised through the library; this call only sets up the friend's view.
        server.call("device/share", "appUserId", ownerId, "token", ownerToken, "deviceId", deviceId, "toAppUserId", friendId);

        // DeviceTableUtils.getShareDevice turns the raw share list into Device objects, so the
        // test checks that mapping as well as the server reply.
        List<Device> shared = DeviceTableUtils.getShareDevice(shareList(friendId, friendToken).getData());
        assertEquals(1, shared.size());
        assertEquals(deviceId, (long) shared.get(0).getDeviceId());
        assertEquals("Scale", shared.get(0).getDeviceName());
        assertEquals("[1,2]", shared.get(0).getSupportUnit());
        // The mapping must fill in the share id from the share record.
        assertTrue(shared.get(0).getShareId() > 0);

        AtomicReference<UpdateDeviceBean> renamed = new AtomicReference<>();
        // Renames while keeping the same mac and type as the add.
        http.postUpdateDevice(ownerId, ownerToken, deviceId, 7L, "Kitchen scale", "AA:BB:CC:DD:EE:01", 1, 2, 3,
                new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        renamed.set(bean);
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {
                        renamed.set(bean);
                    }
                });
        assertEquals(200, await(renamed).getCode());
        // The friend's list shows the owner's new name.
        assertEquals("Kitchen scale", shareList(friendId, friendToken).getData().get(0).getDeviceName());

        // The four-argument delete, called with the friend's id and token, clears the friend's
        // share. The owner still holds the device for the later delete.
        assertEquals(200, delete(l -> http.postDeleteDevice(friendId, friendToken, deviceId, l)).getCode());
        assertTrue(shareList(friendId, friendToken).getData().isEmpty());

        // The two-argument delete is given no user id or token, so the owner's values are stored
        // first in SP under the keys appUserId and token.
        SP.init(RuntimeEnvironment.getApplication());
        SP.getInstance().put("appUserId", ownerId);
        SP.getInstance().put("token", ownerToken);
        assertEquals(200, delete(l -> http.postDeleteDevice(deviceId, l)).getCode());
        // The friend's list stays empty after the owner's delete as well.
        assertTrue(shareList(friendId, friendToken).getData().isEmpty());
    }

    /** job 9: a Wi-Fi device's config is kept on the server, each set adding to what is there */
    @Test
    public void theDeviceConfigSetIsReadBack() {
        StandInServer server = HttpTestSupport.server();
        JsonObject user = server.signIn();
        long appUserId = user.get("appUserId").getAsLong();
        String token = user.get("token").getAsString();
        // The device is added by a direct server call. Its config is then read and written by
        // token, appUserId and deviceId.
        long deviceId = server.call("device/add", "appUserId", appUserId, "token", token, "mac", "AA:00:00:00:00:19", "type", 25)
                .getAsJsonObject("data").get("deviceId").getAsLong();
        // A new device starts with an empty config list.
        assertTrue(getConfig(token, appUserId, deviceId).getData().getList().isEmpty());

        DeviceConfigBean alarm = new DeviceConfigBean();
        alarm.setAlarm("0800");
        alarm.setAlarmStatus(1);
        // The first set carries only the alarm fields.
        setConfig(token, appUserId, deviceId, alarm);
        DeviceConfigBean unit = new DeviceConfigBean();
        unit.setUnit("1");
        // The second set sends only a unit, yet its reply still holds the alarm from the first
        // set. So a set merges into the stored config instead of replacing it.
        assertEquals("0800", setConfig(token, appUserId, deviceId, unit).getData().getAlarm());

        // The stored config is the first list entry, and it holds both fields.
        DeviceConfigBean stored = getConfig(token, appUserId, deviceId).getData().getList().get(0);
        assertEquals("0800", stored.getAlarm());
        assertEquals("1", stored.getUnit());
    }

    /**
     * The token comes before appUserId in the config calls, the reverse of the share and delete
     * calls.
     */
    private GetDeviceConfigBean getConfig(String token, long appUserId, long deviceId) {
        AtomicReference<GetDeviceConfigBean> reply = new AtomicReference<>();
        http.getDeviceConfig(token, appUserId, deviceId, new DeviceHttpUtils.OnDeviceConfigListener() {
            @Override
            public void onSuccess(GetDeviceConfigBean bean) {
                reply.set(bean);
            }

            @Override
            public void onFailed(GetDeviceConfigBean bean) {
                reply.set(bean);
            }
        });
        assertEquals(200, await(reply).getCode());
        return reply.get();
    }

    /**
     * Returns the reply bean so the caller can read the config the server holds after the merge.
     */
    private AddDeviceConfigBean setConfig(String token, long appUserId, long deviceId, DeviceConfigBean config) {
        AtomicReference<AddDeviceConfigBean> reply = new AtomicReference<>();
        http.setDeviceConfig(token, appUserId, deviceId, config, new DeviceHttpUtils.OnAddDeviceConfigListener() {
            @Override
            public void onSuccess(AddDeviceConfigBean bean) {
                reply.set(bean);
            }

            @Override
            public void onFailed(AddDeviceConfigBean bean) {
                reply.set(bean);
            }
        });
        assertEquals(200, await(reply).getCode());
        return reply.get();
    }

    /**
     * Returns the given account's share list, whose data is a list of shares, after asserting code
     * 200.
     */
    private ShareDeviceListBean shareList(long appUserId, String token) {
        AtomicReference<ShareDeviceListBean> reply = new AtomicReference<>();
        http.postShareDeviceList(appUserId, token, new DeviceHttpUtils.OnShareDeviceListListener() {
            @Override
            public void onSuccess(ShareDeviceListBean bean) {
                reply.set(bean);
            }

            @Override
            public void onFailed(ShareDeviceListBean bean) {
                reply.set(bean);
            }
        });
        assertEquals(200, await(reply).getCode());
        return reply.get();
    }

    /**
     * Unlike the other helpers this one does not check the code, so each caller asserts 200
     * itself. Taking a Consumer lets both delete overloads share one listener.
     */
    private static BaseHttpBean delete(Consumer<DeviceHttpUtils.OnDeleteDeviceListener> request) {
        AtomicReference<DeleteDeviceBean> reply = new AtomicReference<>();
        request.accept(new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean bean) {
                reply.set(bean);
            }

            @Override
            public void onFailed(DeleteDeviceBean bean) {
                reply.set(bean);
            }
        });
        return await(reply);
    }
}
