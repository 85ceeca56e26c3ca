package com.normevik.elink.listener;

/**
 * Told when the app moves to the foreground (true) or the background (false).
 */
public interface OnFrontDeskListener {
    void onFrontDesk(boolean frontDesk);
}
