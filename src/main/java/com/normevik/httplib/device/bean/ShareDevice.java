/*
 * A device shared with the current user: an HttpDevice plus the share record's id and the owner's
 * user id.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.app.bean.HttpDevice;

/**
 * Description: 别人分享给我的设备
 **/
public class ShareDevice extends HttpDevice {
    private long shareId;
    /** the owner's user id */
    private long appUserId;

    public long getShareId() {
        return shareId;
    }

    public long getAppUserId() {
        return appUserId;
    }
}
