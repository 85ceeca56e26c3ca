/*
 * Two feedback calls built on BaseHttpUtils.post. getFeedbackCount goes through OnHttpNewListener,
 * so its onSuccess gets a FeedbackDataCountBean for any reply. postFeedback sends a full report,
 * with the device and phone details, to a listener that gets a bean in both cases.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.bean.FeedbackDataBean;
import com.normevik.httplib.app.bean.FeedbackDataCountBean;

import java.util.Map;

/**
 * Description: 意见反馈
 **/
public class FeedbackHttpUtils extends BaseHttpUtils {

    /**
     * onFailed's bean has code 400 and comes only when no answer came; server errors reach
     * onSuccess with their own code.
     */
    public interface OnFeedbackListener {
        void onSuccess(FeedbackDataBean bean);

        void onFailed(FeedbackDataBean bean);
    }

    /** replies FeedbackDataCountBean: how many of the user's feedback have a reply */
    public void getFeedbackCount(long appUserId, String token, OnHttpNewListener listener) {
        // The body is only the user's id and token.
        post("feedback/count", userMap(appUserId, token), FeedbackDataCountBean.class, listener);
    }

    /** @param fileUrls the uploaded photos and log, comma separated */
    public void postFeedback(long appUserId, String token, String content, String phoneModel, String osVersion,
                             String appVersion, String phoneLanguage, String fileUrls, int problemType, String phone,
                             int cid, int vid, int pid, OnFeedbackListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("content", content);
        map.put("phoneModel", phoneModel);
        map.put("osVersion", osVersion);
        map.put("appVersion", appVersion);
        map.put("phoneLanguage", phoneLanguage);
        map.put("fileUrls", fileUrls);
        map.put("problemType", problemType);
        map.put("phone", phone);
        map.put("cid", cid);
        map.put("vid", vid);
        // cid, vid and pid are sent as given, next to the phone details.
        map.put("pid", pid);
        // Both callbacks take the bean, so a caller can read the code even on failure.
        post("feedback/post", map, FeedbackDataBean.class, listener::onSuccess, listener::onFailed);
    }
}
