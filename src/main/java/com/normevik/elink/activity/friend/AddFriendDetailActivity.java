/*
 * Reads the profile extras once in onCreate to fill the name, the account line and the avatar. The
 * add button sends an add-friend request with the signed-in user's id and token from SP. A 200
 * reply shows a toast and closes the screen; any other code goes to HttpCodeIm, and a failed
 * request leaves the screen as it is.
 */
package com.normevik.elink.activity.friend;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.modulebase.BaseLanguageActivity;

import com.normevik.elink.R;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.SP;

import java.util.Locale;

/**
 * The user a friend code named (extras ACTIVITY_NICKNAME, ACTIVITY_APPID, ACTIVITY_SUDID,
 * ACTIVITY_PHOTO, ACTIVITY_SEX, ACTIVITY_AGE), and the button that makes them a friend.
 */
public class AddFriendDetailActivity extends BaseLanguageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_detail);
        // 0 when the extra is missing; the same value is shown on screen and sent with the
        // request.
        long friendAppId = getIntent().getLongExtra(FriendConfig.ACTIVITY_APPID, 0);
        String nickName = getIntent().getStringExtra(FriendConfig.ACTIVITY_NICKNAME);
        ((TextView) findViewById(R.id.tv_name)).setText(nickName);
        ((TextView) findViewById(R.id.tv_account)).setText(String.format(Locale.US, "%s:%d", getString(R.string.friend_friend_id), friendAppId));
        // 60 is the size handed to AvatarUtils; sex defaults to 1 and age to 20 when their extras
        // are missing.
        AvatarUtils.showAvatar(this, findViewById(R.id.roundBgTextView), 60,
                getIntent().getStringExtra(FriendConfig.ACTIVITY_PHOTO),
                getIntent().getIntExtra(FriendConfig.ACTIVITY_SEX, 1), getIntent().getIntExtra(FriendConfig.ACTIVITY_AGE, 20));
        findViewById(R.id.close).setOnClickListener(v -> finish());
        // Each tap builds a new AddfrienHttpUtils and sends its own request.
        findViewById(R.id.btn_add).setOnClickListener(v -> new AddfrienHttpUtils().addFriend(SP.getInstance().getAppUserId(),
                SP.getInstance().getToken(), friendAppId, new AddfrienHttpUtils.OnPostCallbackListener() {
                    @Override
                    public void onSuccess(BaseHttpBean bean) {
                        if (bean.getCode() == 200) {
                            MyToast.makeText(AddFriendDetailActivity.this, R.string.tabs_friend_added, Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            // Non-200 codes go to the shared handler, and the screen stays open so
                            // the user can try again.
                            HttpCodeIm.getInstance().onCode(bean.getCode());
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                }));
    }
}
