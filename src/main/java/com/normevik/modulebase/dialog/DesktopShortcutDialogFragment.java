/*
 * Shows a fixed layout and closes on its single button. The window size and position come from
 * BaseDialog.onStart, and showing goes through BaseDialog.show.
 */
package com.normevik.modulebase.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normevik.modulebase.R;

/**
 * Tells the user that a home-screen shortcut was added; its one button closes it.
 */
public class DesktopShortcutDialogFragment extends BaseDialog {

    public static DesktopShortcutDialogFragment newInstance() {
        return new DesktopShortcutDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base_desktop_shortcut, container, false);
        // This goes through BaseDialog.dismiss, which clears the showing flag so the same instance
        // can be shown again.
        view.findViewById(R.id.tv_shortcut_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
