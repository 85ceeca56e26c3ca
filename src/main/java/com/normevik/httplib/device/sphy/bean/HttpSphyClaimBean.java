/*
 * Unclaimed blood pressure records. data and its list start non-null and empty. Each ClaimRecord
 * carries sys, dia and pul readings, unit and point ints, a creation time, and optional medicine
 * and feel.
 */
package com.normevik.httplib.device.sphy.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 血压计待认领的测量记录 (measured on the device, not yet given to a member)
 **/
public class HttpSphyClaimBean extends BaseHttpBean {
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ClaimRecord> list = new ArrayList<>();

        public List<ClaimRecord> getList() {
            return list;
        }
    }

    public static class ClaimRecord {
        /** the server's record id (bpId) */
        private long id;
        private long deviceId;
        /**
         * This is a primitive, so it defaults to 0 when never set and can't be null.
         */
        private long subUserId;
        /**
         * sys and dia are strings while pul is a nullable Integer; nothing here parses or checks
         * them.
         */
        private String sys;
        private String dia;
        private Integer pul;
        private int unit;
        private int point;
        private long createTime;
        /**
         * medicine and feel are Integers that stay null when unset; they pair with the ints
         * SphyHttpUtils.updateMedicineFeel sends.
         */
        private Integer medicine;
        private Integer feel;

        public long getId() {
            return id;
        }

        public long getDeviceId() {
            return deviceId;
        }

        public long getSubUserId() {
            return subUserId;
        }

        public String getSys() {
            return sys;
        }

        public String getDia() {
            return dia;
        }

        public Integer getPul() {
            return pul;
        }

        public int getUnit() {
            return unit;
        }

        public int getPoint() {
            return point;
        }

        public long getCreateTime() {
            return createTime;
        }

        public Integer getMedicine() {
            return medicine;
        }

        public Integer getFeel() {
            return feel;
        }
    }
}
