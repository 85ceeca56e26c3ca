package com.normevik.elink.utils;

import android.content.Context;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Room;

import java.util.List;

/**
 * Shows a home's main room (roomFlag 1) under its name in the app's language.
 */
public class RoomNameUtils {

    /**
     * Renames the main room of the list in place (the stored row keeps its name) and returns the
     * same list; null stays null.
     */
    public static List<Room> updateMainRoomNameList(Context context, List<Room> list) {
        if (list != null) {
            for (Room room : list) {
                if (room.getRoomFlag() == 1) {
                    room.setRoomName(context.getString(R.string.main_room_name));
                }
            }
        }
        return list;
    }
}
