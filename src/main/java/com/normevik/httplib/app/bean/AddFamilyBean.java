/*
 * Reply bean for one family: data holds the home's ids, name and creation time, and its rooms,
 * each a RoomDataBean with its devices.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * Description: 一个家庭和它的房间
 **/
public class AddFamilyBean extends BaseHttpBean {
    /**
     * This is null for a bean made when no answer came, since noAnswer sets only the code.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long homeId;
        private long appUserId;
        private String homeName;
        private String createTime;
        private List<RoomDataBean> roomList;

        public long getHomeId() {
            return homeId;
        }

        public long getAppUserId() {
            return appUserId;
        }

        public String getHomeName() {
            return homeName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<RoomDataBean> getRoomList() {
            return roomList;
        }
    }
}
