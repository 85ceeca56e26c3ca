/*
 * A form with one name field. Saving ignores a blank name; otherwise it stores a family and its
 * room under an id taken from the current time, records that id as the selected home in SP, and
 * closes. createFamily is public and static and uses no state of this screen.
 */
package com.normevik.elink.activity.family;

import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

/**
 * Creates a family (with its main room) under the name typed, and makes it the selected home.
 */
public class CreateFamilyActivity extends AppBaseActivity {
    private EditText mEtName;
    private TextView mTvSave;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_family;
    }

    @Override
    protected void initView() {
        mEtName = findViewById(R.id.et_family_name);
        mTvSave = findViewById(R.id.tv_family_save);
    }

    @Override
    protected void initData() {
        // The title is set only when the base class provides a title view.
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.create_family_title);
        }
    }

    @Override
    protected void initListener() {
        mTvSave.setOnClickListener(v -> {
            // Leading and trailing spaces are dropped, so a name of only spaces counts as empty
            // and saving does nothing.
            String name = mEtName.getText().toString().trim();
            if (name.isEmpty()) {
                return;
            }
            // Milliseconds since the epoch become the new home id; createFamily reuses the same
            // value as the room id.
            long homeId = System.currentTimeMillis();
            createFamily(homeId, name, getString(R.string.main_room_name));
            // The home is selected only after createFamily has written both records.
            SP.getInstance().putSelectedHomeId(homeId);
            myFinish();
        });
    }

    /**
     * Stores a family of the signed-in user and its main room (room flag 1); both share the id.
     */
    public static void createFamily(long homeId, String homeName, String roomName) {
        // The family is written first, then the room, which points to it through homeId.
        Family family = new Family();
        family.setHomeId(homeId);
        family.setAppUserId(SP.getInstance().getAppUserId());
        family.setHomeName(homeName);
        DBHelper.getInstance().addFamily(family);
        Room room = new Room();
        room.setRoomId(homeId);
        room.setHomeId(homeId);
        room.setRoomName(roomName);
        // createTime is a separate clock read stored as a decimal string, so it can differ from
        // homeId by a few milliseconds.
        room.setCreateTime(String.valueOf(System.currentTimeMillis()));
        room.setRoomFlag(1);
        DBHelper.getInstance().addRoom(room);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
