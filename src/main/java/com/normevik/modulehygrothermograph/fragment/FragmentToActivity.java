package com.normevik.modulehygrothermograph.fragment;

/**
 * What a fragment asks of the screen that hosts it: an event code and its data.
 */
public interface FragmentToActivity {
    void onEvent(int code, Object data);
}
