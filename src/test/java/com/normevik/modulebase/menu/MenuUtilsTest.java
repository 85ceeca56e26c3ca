/*
 * Checks MenuUtils' family list in a drawer: users read from the database, the main user first, an
 * add row at the end, and a mark on the current sub-user. A pick goes to the callback as a code
 * with the user (or null for the add row), and `refreshData` reloads the list after the database
 * changes.
 */
package com.normevik.modulebase.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuUtilsTest {

    /**
     * The flag decides ordering: the test gives the main user 1 and every other user 0.
     */
    private static User user(long id, String name, int flag) {
        User user = new User(id);
        user.setNickname(name);
        user.setUserFlag(flag);
        return user;
    }

    private static String name(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.tv_menu_name)).getText().toString();
    }

    /**
     * An exact 280 by 600 measure and layout makes the RecyclerView create its rows, so
     * `getChildAt` returns them after every data change.
     */
    private static void relayout(RecyclerView rv) {
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(280, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 280, 600);
    }

    @Test
    public void listsTheUsersAndReportsThePickedOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DrawerLayout drawer = new DrawerLayout(activity);
        // MenuUtils looks up its views under this id, which is why the list is later found inside
        // the drawer.
        drawer.setId(R.id.drawer_layout_data);
        activity.setContentView(drawer);
        DBHelper.init(activity.getApplicationContext());
        // The database is cleared first so the list holds only the users added here.
        DBHelper.getInstance().deleteAllUser();
        DBHelper.getInstance().addUser(user(2, "Bob", 0));
        DBHelper.getInstance().addUser(user(1, "Ann", 1));

        List<String> picks = new ArrayList<>();
        MenuUtils menuUtils = new MenuUtils(activity);
        // The 2 is the current sub-user's id, which is why Bob's row starts selected. The callback
        // records each pick as code:name, or code:add when the user is null.
        menuUtils.init(false, 2, (code, user) -> picks.add(code + ":" + (user == null ? "add" : user.getNickname())), activity);
        RecyclerView rv = drawer.findViewById(R.id.rv_menu_family);
        relayout(rv);
        // Main user first, then the others, then the add row; the current sub-user is marked.
        assertEquals(3, rv.getChildCount());
        assertEquals("Ann", name(rv, 0));
        assertEquals("Bob", name(rv, 1));
        assertTrue(rv.getChildAt(1).isSelected());
        assertFalse(rv.getChildAt(0).isSelected());

        DBHelper.getInstance().addUser(user(3, "Cid", 0));
        menuUtils.refreshData();
        relayout(rv);
        // The new user appears only after `refreshData` and a new layout, in row 2 before the add
        // row.
        assertEquals("Cid", name(rv, 2));
        rv.getChildAt(2).performClick();
        rv.getChildAt(3).performClick();
        assertEquals("[2:Cid, 3:add]", picks.toString());
        relayout(rv);
        // Picking Cid moved the mark from Bob to Cid, and the later tap on the add row left it
        // there.
        assertTrue(rv.getChildAt(2).isSelected());
        assertFalse(rv.getChildAt(1).isSelected());
    }
}
