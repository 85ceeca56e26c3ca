/*
 * Copies server-side family and room beans into new Family and Room entity objects field by field;
 * nothing here writes to the database, so storing the results is left to the caller.
 */
package com.normevik.elink.db;

import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.httplib.app.bean.AddFamilyBean;
import com.normevik.httplib.app.bean.RoomDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Server family and room beans to database rows.
 */
public class TableUtils {

    public static Family getFamily(AddFamilyBean.Data data) {
        Family family = new Family();
        family.setHomeId(data.getHomeId());
        family.setAppUserId(data.getAppUserId());
        family.setHomeName(data.getHomeName());
        return family;
    }

    /**
     * Builds a fresh list with one Room per bean in input order; an empty input gives an empty
     * list, and a null input throws NullPointerException in the loop.
     */
    public static List<Room> getRoom(List<RoomDataBean> list) {
        List<Room> rooms = new ArrayList<>();
        for (RoomDataBean bean : list) {
            Room room = new Room();
            room.setHomeId(bean.getHomeId());
            room.setRoomId(bean.getRoomId());
            room.setRoomName(bean.getRoomName());
            room.setCreateTime(bean.getCreateTime());
            rooms.add(room);
        }
        return rooms;
    }
}
