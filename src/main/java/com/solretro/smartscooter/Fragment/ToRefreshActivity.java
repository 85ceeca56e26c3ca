package com.solretro.smartscooter.Fragment;

/**
 * A fragment tells its host screen of an event (20: a ride was saved).
 */
public interface ToRefreshActivity {
    void onEvent(int event);
}
