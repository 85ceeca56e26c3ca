package com.normevik.elink.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.activity.data.DataTypeActivity;
import com.normevik.elink.activity.data.UserWeightDataActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.standin.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataFragmentTest {

    /** job 10: measurements a device uploaded come down at start; the data tab shows the latest of each type and a type's history lists newest first */
    @Test
    public void theDataTabShowsTheLatestValuePerTypeAndOpensItsHistory() {
        AppHost host = ElinkTestSupport.signedIn();
        User me = DBHelper.getInstance().findUserMain();
        String token = SP.getInstance().getToken();
        long now = System.currentTimeMillis();
        Object[][] records = {{"weight", "weight", "70.5", now - 3_600_000}, {"weight", "weight", "71.2", now - 60_000},
                {"heartRate", "hrValue", "68", now - 120_000}};
        for (Object[] r : records) {
            host.server.call("userData/upload", "appUserId", me.getAppUserId(), "token", token, "subUserId", me.getSubUserId(),
                    "kind", r[0], r[1], r[2], "uploadTime", r[3]);
        }
        // the next start downloads them after its data tab has read the database: the tab shows them when next shown
        host.closeAll();
        host.launch();
        host.top(MainActivity.class);
        host.waitUntil(() -> UserDataHelper.getInstance().getUserHearRate(me.getAppUserId(), me.getSubUserId(), 1).size() == 1);

        host.tap("data_menu");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("71.2"));
        assertTrue(texts.contains("68"));
        assertFalse(texts.contains("70.5"));
        // rows with data come before the empty ones
        assertTrue(texts.indexOf("71.2") < texts.indexOf("Blood pressure"));

        host.tapRow("Weight");
        host.top(UserWeightDataActivity.class);
        texts = host.texts();
        assertTrue(texts.toString(), texts.indexOf("71.2") < texts.indexOf("70.5"));
    }

    /** DataFragment:345: a stored member that is gone falls back to the main user, whose sub-user id is stored */
    @Test
    public void aMemberThatIsGoneFallsBackToTheMainUser() {
        AppHost host = ElinkTestSupport.signedIn();
        User me = DBHelper.getInstance().findUserMain();
        host.tap("data_menu");
        host.tap("home_menu");
        SP.getInstance().setDataSubUserId(me.getSubUserId() + 999);
        host.tap("data_menu");
        assertEquals(me.getSubUserId(), SP.getInstance().getDataSubUserId());
        assertTrue(host.texts().contains(me.getNickname()));
    }

    /** the style pop-up of the data tab: the grid is kept in SP and laid out at once, and the type order opens its screen */
    @Test
    public void theStylePopUpSwitchesToTheGridAndOpensTheTypeOrder() {
        AppHost host = ElinkTestSupport.signedIn();
        host.tap("data_menu");
        host.tap("iv_drawer");
        host.tap("tv_grid");
        assertEquals(0, SP.getInstance().get(UserConfig.DATA_MODE, 1));
        assertTrue(((RecyclerView) host.view("recyclerView")).getLayoutManager() instanceof GridLayoutManager);
        host.tap("iv_drawer");
        host.tap("tv_edit");
        host.top(DataTypeActivity.class);
    }

    /** the empty rows name the member chosen in the drawer, in the list and after the switch to the grid */
    @Test
    public void theEmptyRowsNameTheChosenMember() {
        AppHost host = ElinkTestSupport.signedIn();
        User kid = new User(DBHelper.getInstance().findUserMain().getSubUserId() + 1);
        kid.setAppUserId(SP.getInstance().getAppUserId());
        kid.setNickname("Kid");
        kid.setBirthday("2015-01-01");
        kid.setSex(1);
        DBHelper.getInstance().addUser(kid);
        host.tap("data_menu");
        host.tap("layout_family");
        host.tapRow("Kid");
        assertTrue(host.texts().toString(), host.texts().contains("No records of Kid yet"));
        host.tap("iv_drawer");
        host.tap("tv_grid");
        assertTrue(host.texts().toString(), host.texts().contains("No records of Kid yet"));
    }
}
