/*
 * Checks AddfrienHttpUtils with two signed-in accounts on the server that HttpTestSupport.server
 * starts. The friend's member profile is first edited through SubUserHttpUtils, so the lookup, the
 * member list and the remark can be checked against known values. A friend request is raised
 * directly on the server and then read back as the friend's unread message. Each call hands its
 * bean from the listener to an AtomicReference, and await runs the main looper until that
 * reference is set. The onFailed bodies are empty, so a failed call shows up as the "no reply"
 * assertion once the wait times out.
 */
package com.normevik.httplib.app.friend;

import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.bean.FriendMessageBean;
import com.normevik.httplib.app.bean.HttpUserOtherBean;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AddfrienHttpUtilsTest {
    private final AddfrienHttpUtils http = new AddfrienHttpUtils();

    /** jobs 5 and 8: a user is found by id, a friend request is an unread message, the friend's edited member is listed with its remark */
    @Test
    public void aFriendIsFoundListedAndRemarked() {
        StandInServer server = HttpTestSupport.server();
        // Two separate accounts. Each sign-in reply carries the appUserId, token and subUserId
        // read below.
        JsonObject me = server.signIn(), friend = server.signIn();
        long myId = me.get("appUserId").getAsLong(), friendId = friend.get("appUserId").getAsLong();
        String myToken = me.get("token").getAsString(), friendToken = friend.get("token").getAsString();

        AtomicReference<UpdateSubUserBean> edited = new AtomicReference<>();
        // The edit must finish before the lookups, because queryUser expects the new nickname and
        // members expects the birthday set here.
        new SubUserHttpUtils().postUpdateSubUser(friendId, friendToken, friend.get("subUserId").getAsLong(), "Ann", "image/ann.jpg", 2,
                "1990-05-01", "165", "55.5", "0", "0", new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean bean) {
                        edited.set(bean);
                    }

                    @Override
                    public void onFailed() {
                    }
                });
        assertEquals(200, await(edited).getCode());

        assertEquals("Ann", queryUser(myId, myToken, String.valueOf(friendId)).getData().getNickname());
        // An id with no account still answers code 200, which queryUser checks, but its data is
        // null.
        assertNull(queryUser(myId, myToken, "999999999").getData());

        // The request goes straight to the server rather than through AddfrienHttpUtils, so only
        // its effect on the friend's messages is tested.
        server.call("friend/add", "appUserId", myId, "token", myToken, "friendAppId", friendId);
        AtomicReference<FriendMessageBean> messages = new AtomicReference<>();
        // Read with the friend's own id and token, because the request is addressed to the friend.
        http.getMyMessgeNoRead(friendId, friendToken, 1, 1, new AddfrienHttpUtils.OnFriendMessage() {
            @Override
            public void onSuccess(FriendMessageBean bean) {
                messages.set(bean);
            }

            @Override
            public void onFailed() {
            }
        });
        assertEquals(1, await(messages).getData().getTotal());
        // The one unread message must come from the requester.
        assertEquals(myId, messages.get().getData().getList().get(0).getFromAppUserId());

        // The requester's view of the friend's member carries the birthday and flag that the
        // earlier edit stored.
        FriendList member = members(myId, myToken, friendId);
        assertEquals("1990-05-01", member.getSubUserBirthday());
        assertEquals(1, member.getUserFlag());
        AtomicReference<BaseHttpBean> remarked = new AtomicReference<>();
        // The remark is keyed by the member's row id from the list, not by the friend's app user
        // id.
        http.remarkNickName(myId, myToken, member.getId(), "Aunt Ann", new AddfrienHttpUtils.OnPostCallbackListener() {
            @Override
            public void onSuccess(BaseHttpBean bean) {
                remarked.set(bean);
            }

            @Override
            public void onFailed() {
            }
        });
        assertEquals(200, await(remarked).getCode());
        // A second listing shows the remark was stored on the server, not only echoed in the
        // reply.
        assertEquals("Aunt Ann", members(myId, myToken, friendId).getRemarkName());
    }

    /**
     * Looks up userId as the caller and asserts code 200, so callers check only the data. An
     * unknown id gives 200 with null data.
     */
    private HttpUserOtherBean queryUser(long appUserId, String token, String userId) {
        AtomicReference<HttpUserOtherBean> reply = new AtomicReference<>();
        http.queryUserIsExist(appUserId, token, userId, new AddfrienHttpUtils.OnQueryUserIsExistListener() {
            @Override
            public void onSuccess(HttpUserOtherBean bean) {
                reply.set(bean);
            }

            @Override
            public void onFailed() {
            }
        });
        assertEquals(200, await(reply).getCode());
        return reply.get();
    }

    /**
     * Lists friendAppId's members as the caller, with paging arguments 1 and 500. It asserts
     * exactly one row, so it fails if the friend ever has more than one member.
     */
    private FriendList members(long appUserId, String token, long friendAppId) {
        AtomicReference<FriendListBean> reply = new AtomicReference<>();
        http.friendUserList(appUserId, token, friendAppId, 1, 500, new AddfrienHttpUtils.OnFriendListListener() {
            @Override
            public void onSuccess(FriendListBean bean) {
                reply.set(bean);
            }

            @Override
            public void onFailed() {
            }
        });
        assertEquals(1, await(reply).getData().getList().size());
        return reply.get().getData().getList().get(0);
    }
}
