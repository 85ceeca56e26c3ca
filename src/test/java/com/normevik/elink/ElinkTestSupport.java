package com.normevik.elink;

import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.elink.activity.user.FirstLoginActivity;
import com.normevik.standin.AppHost;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The app started from its launcher, the policy agreed, signed in and the profile completed: the home tab. */
public final class ElinkTestSupport {
    private ElinkTestSupport() {
    }

    /**
     * a new process: the database helper of an earlier test in this JVM is replaced by one on this test's files
     * (a reply to an earlier test that arrives late then finds a database, as it would in one process)
     */
    public static AppHost newProcess() {
        try {
            Field instance = DBHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            DBHelper.init(RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return new AppHost();
    }

    public static AppHost signedIn() {
        AppHost host = newProcess();
        host.launch();
        host.tap("tv_policy_agree");
        host.waitUntil(() -> host.top() instanceof FirstLoginActivity);
        host.type("et_first_birthday", "1990-05-01");
        host.type("et_first_height", "175");
        host.type("et_first_weight", "70");
        host.tap("tv_first_save");
        host.waitUntil(() -> host.top() instanceof MainActivity);
        host.settle(500);
        return host;
    }
}
