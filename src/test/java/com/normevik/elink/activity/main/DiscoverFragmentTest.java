/*
 * Drives the signed-in app through AppHost: it opens the discover page and checks that only the
 * explore placeholder text is on screen. It then selects the second tab of the discover tab layout
 * and checks that the texts switch to the mall placeholder.
 */
package com.normevik.elink.activity.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.views.MyTabLayout;
import com.normevik.standin.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    private static final String EXPLORE = "Tips and news about healthy living will appear here.";
    private static final String MALL = "Devices and accessories will be offered here.";

    /** job 17: the discover tab opens on explore, and its tabs switch between explore and mall */
    @Test
    public void theDiscoverTabSwitchesBetweenExploreAndMall() {
        AppHost host = ElinkTestSupport.signedIn();
        host.tap("discover_menu");
        assertTrue(host.texts().contains(EXPLORE));
        assertFalse(host.texts().contains(MALL));

        MyTabLayout tabs = (MyTabLayout) host.view("tab_layout");
        tabs.getTabAt(1).select();
        // The short settle lets the tab switch run before the visible texts are read again.
        // Without it the old page's text could still be found.
        host.settle(100);
        assertTrue(host.texts().contains(MALL));
        assertFalse(host.texts().contains(EXPLORE));
    }
}
