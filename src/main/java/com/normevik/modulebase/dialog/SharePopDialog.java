package com.normevik.modulebase.dialog;

/**
 * Share pop-up type; the only caller declares a field of it and never builds one.
 */
public class SharePopDialog {
}
