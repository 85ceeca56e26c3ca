/*
 * Shows the coffee module's modal dialogs: notices with two buttons, lists of choices, and inputs
 * for numbers, times, weights and names. Every public method goes through build, which first
 * closes whatever dialog mDialog holds and then inflates a fresh one. Choice lists report the
 * tapped position, and some wrappers shift it back to a value, such as ratio n or grind level.
 * Input dialogs check the text on confirm and stay open when it is rejected. showInputDialog and
 * showInputLbOzDialog never close on their own, so their caller must call dismissAllDialog once it
 * accepts the value.
 */
package com.solretro.ailink.modulecoffeescale.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Static dialog helpers that share one Dialog (coffee_dialog: a title, a text, an input, a list of
 * choices and two buttons), so only one of them is on screen at a time. A choice closes the dialog
 * and reports its index; an input reports on confirm and, where the caller checks the value, stays
 * open until the caller dismisses it.
 */
public class DialogUtil {
    /**
     * The dialog last built, or null. build sets it and its dismiss listener clears it. Because it
     * is static, it keeps the dialog and its activity reachable until the dialog is dismissed.
     */
    private static Dialog mDialog;

    /**
     * Every report defaults to doing nothing, so a caller overrides only what its dialog sends:
     * onInteger for choices, onConfirm or onCancel for notices, onFloat or onString for inputs.
     */
    public interface DialogListener {
        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void onInteger(int value) {
        }

        default void onFloat(float value) {
        }

        default void onString(String value) {
        }
    }

    /**
     * Gets the total seconds together with their parts. For example, "2:05" gives 125, 2 and 5.
     */
    public interface OnDialogInteger {
        void onInteger(int integer, int min, int sec);
    }

    /**
     * A new dialog with only the parts that have content shown; null for a closing activity.
     */
    private static Dialog build(Activity activity, String title, String text, String input) {
        // Returning null lets every caller skip show(), because a dialog cannot be shown on the
        // window of a destroyed or finishing activity.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return null;
        }
        dismissAllDialog();
        mDialog = new Dialog(activity);
        mDialog.setOnDismissListener(d -> {
            // The old dialog's dismiss listener can run after build has already stored the next
            // dialog. Without this identity check it would null out the new dialog, and
            // dismissAllDialog could then no longer close it.
            if (mDialog == d) {
                mDialog = null;
            }
        });
        mDialog.setContentView(R.layout.coffee_dialog);
        setText(mDialog.findViewById(R.id.tv_title), title);
        setText(mDialog.findViewById(R.id.tv_text), text);
        EditText et = mDialog.findViewById(R.id.et_text);
        // Only a null input hides the field. showInput passes "" for a missing text so the field
        // still shows, empty.
        et.setVisibility(input == null ? View.GONE : View.VISIBLE);
        et.setText(input);
        // These default handlers only close the dialog. Dialogs that report something replace one
        // or both of them.
        mDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllDialog());
        mDialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismissAllDialog());
        return mDialog;
    }

    private static void setText(TextView view, String text) {
        // A null or empty text hides the view, so the title or text row takes no space when a
        // caller passes nothing for it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    /**
     * Choices instead of the buttons: a tap closes the dialog and reports the choice's index.
     */
    private static void showChoices(Activity activity, String title, List<String> choices, int cur, DialogListener listener) {
        Dialog dialog = build(activity, title, null, null);
        if (dialog == null) {
            return;
        }
        // Only the cancel button stays. It closes the dialog through build's handler and sends no
        // report.
        dialog.findViewById(R.id.tv_confirm).setVisibility(View.GONE);
        LinearLayout list = dialog.findViewById(R.id.ll_list);
        for (int i = 0; i < choices.size(); i++) {
            TextView item = new TextView(activity);
            item.setText(choices.get(i));
            item.setTextSize(16);
            // 12 dp converted to pixels. For example, a density of 2.0 gives 24 px.
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad, pad, pad);
            // Only the row at cur is highlighted. A cur of -1, or any value outside the list,
            // highlights no row.
            item.setTextColor(ContextCompat.getColor(activity, i == cur ? R.color.coffeeColorTheme : R.color.coffeeBlackTextColor));
            int index = i;
            item.setOnClickListener(v -> {
                // The dialog is closed before the listener runs. If the listener opens another
                // dialog, this dismissAllDialog therefore cannot close that new one.
                dismissAllDialog();
                listener.onInteger(index);
            });
            list.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * An input; confirm reports the text, which the caller may reject by leaving the dialog open.
     */
    private static void showInput(Activity activity, String title, String text, InputListener listener) {
        // "" rather than null keeps the input field visible even when there is no starting text.
        Dialog dialog = build(activity, title, null, text == null ? "" : text);
        if (dialog == null) {
            return;
        }
        EditText et = dialog.findViewById(R.id.et_text);
        // This replaces build's closing handler, so confirm does not close the dialog. Each
        // caller's InputListener closes it only for text it accepts.
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> listener.onInput(et.getText().toString().trim()));
        dialog.show();
    }

    private interface InputListener {
        void onInput(String text);
    }

    private static float parseFloat(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            // NaN marks text that is not a number, and callers test it with Float.isNaN.
            // Float.parseFloat also returns NaN for the text "NaN", so that text is rejected as
            // well.
            return Float.NaN;
        }
    }

    public static void showTipsDialog(Activity activity, String title, String text, DialogListener listener) {
        // The two-button notice, with the module's default cancel and confirm labels.
        showTipsDialog(activity, title, text, activity.getString(R.string.cancel_bt),
                activity.getString(R.string.coffee_confirm_ding), listener);
    }

    /**
     * @param cancel text of the left button, which reports onCancel
     * @param ok     text of the right button, which reports onConfirm
     */
    public static void showTipsDialog(Activity activity, String title, String text, String cancel, String ok, DialogListener listener) {
        Dialog dialog = build(activity, title, text, null);
        if (dialog == null) {
            return;
        }
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        tvCancel.setText(cancel);
        tvConfirm.setText(ok);
        tvCancel.setOnClickListener(v -> {
            // Each button closes the dialog before reporting, so a dialog the listener opens stays
            // on screen.
            dismissAllDialog();
            listener.onCancel();
        });
        tvConfirm.setOnClickListener(v -> {
            dismissAllDialog();
            listener.onConfirm();
        });
        dialog.show();
    }

    public static void showSelectPotDialog(Activity activity, int curPotId, DialogListener listener) {
        List<String> names = new ArrayList<>();
        for (CoffeePotBean pot : CoffeeUtil.getPotList()) {
            names.add(pot.getPotName());
        }
        // curPotId is used as the list position to highlight. The reported value is the tapped
        // position in CoffeeUtil.getPotList().
        showChoices(activity, activity.getString(R.string.coffee_select_pot), names, curPotId, listener);
    }

    /**
     * The time as "m:ss"; a text in another form is not taken.
     */
    public static void showCoffeeEditTimeDialog(Activity activity, int min, int sec, OnDialogInteger listener) {
        // The starting text pads the seconds to two digits. For example, min 3 and sec 7 give
        // "3:07".
        showInput(activity, activity.getString(R.string.coffee_edit_time), min + ":" + (sec < 10 ? "0" : "") + sec, text -> {
            // "5" gives 5 minutes and 0 seconds. ":" splits to an empty array, so reading parts[0]
            // throws ArrayIndexOutOfBoundsException. ":30" and "a:1" throw NumberFormatException.
            // Text after a second colon is ignored.
            String[] parts = text.split(":");
            try {
                int m = Integer.parseInt(parts[0].trim());
                int s = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
                // Minutes have no upper bound and seconds must be 0 to 59. For a rejected time
                // this returns without closing, so the user can edit it.
                if (m < 0 || s < 0 || s > 59) {
                    return;
                }
                dismissAllDialog();
                listener.onInteger(m * 60 + s, m, s);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // not a time: the dialog stays
            }
        });
    }

    /**
     * 0 WeChat, 1 Facebook, 2 save to the gallery.
     */
    public static void showShareDialog(Activity activity, DialogListener listener) {
        List<String> choices = new ArrayList<>();
        choices.add(activity.getString(R.string.coffee_share_wechat));
        choices.add(activity.getString(R.string.coffee_share_facebook));
        choices.add(activity.getString(R.string.coffee_save_picture));
        // -1 highlights none of the choices.
        showChoices(activity, activity.getString(R.string.coffee_share), choices, -1, listener);
    }

    /**
     * 0 the gallery, 1 the camera.
     */
    public static void showCameraDialog(Activity activity, DialogListener listener) {
        List<String> choices = new ArrayList<>();
        choices.add(activity.getString(R.string.coffee_gallery));
        choices.add(activity.getString(R.string.coffee_camera));
        showChoices(activity, null, choices, -1, listener);
    }

    /**
     * Ratios 1:10 to 1:20; reports the n of 1:n.
     */
    public static void showCoffeeEditPropDialog(Activity activity, int prop, DialogListener listener) {
        List<String> choices = new ArrayList<>();
        for (int i = 10; i <= 20; i++) {
            choices.add("1 : " + i);
        }
        // The ratio is turned into a list position and back. For example, prop 15 highlights
        // position 5, and tapping position 5 reports 15.
        showChoices(activity, activity.getString(R.string.coffee_prop), choices, prop - 10, new DialogListener() {
            @Override
            public void onInteger(int value) {
                listener.onInteger(value + 10);
            }
        });
    }

    /**
     * Grind 1 (fine) to 10 (coarse).
     */
    public static void showCoffeeEditGrindDialog(Activity activity, int grind, DialogListener listener) {
        List<String> choices = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            choices.add(String.valueOf(i));
        }
        // For example, grind 4 highlights position 3, and tapping position 3 reports 4.
        showChoices(activity, activity.getString(R.string.coffee_grind), choices, grind - 1, new DialogListener() {
            @Override
            public void onInteger(int value) {
                listener.onInteger(value + 1);
            }
        });
    }

    /**
     * Reports a number; the caller dismisses the dialog when it takes it.
     */
    public static void showInputDialog(Activity activity, String title, String text, DialogListener listener) {
        showInput(activity, title, text, input -> {
            // Text that is not a number is ignored and leaves the dialog open, with no report.
            float value = parseFloat(input);
            if (!Float.isNaN(value)) {
                listener.onFloat(value);
            }
        });
    }

    /**
     * Takes "lb:oz" and reports pounds; the caller dismisses the dialog when it takes it.
     */
    public static void showInputLbOzDialog(Activity activity, String title, String text, DialogListener listener) {
        showInput(activity, title, text, input -> {
            // "2:8" reports 2 + 8/16 = 2.5 pounds, and "3" reports 3 pounds. An empty part parses
            // to NaN, so "" or ":8" is ignored. Parts after the second are not read.
            String[] parts = input.split(":");
            float lb = parts.length > 0 ? parseFloat(parts[0]) : Float.NaN;
            float oz = parts.length > 1 ? parseFloat(parts[1]) : 0;
            if (!Float.isNaN(lb) && !Float.isNaN(oz)) {
                listener.onFloat(lb + oz / 16f);
            }
        });
    }

    /**
     * The water (stored in g) in the current weight unit; reports the number entered (lb:oz as
     * pounds).
     */
    public static void showCoffeeEditWaterDialog(Activity activity, float water, int prop, DialogListener listener) {
        // The unit is read from the stored settings, so the title, the starting text and the
        // number reported all use the user's current unit, not grams.
        int unit = SPCoffee.getWeightUnit();
        String title = activity.getString(R.string.coffee_water) + "（" + CoffeeUtil.getWeightUnitStr(unit) + "）  1 : " + prop;
        String text = CoffeeUtil.getWeightValueStrNoDecimal(water, CoffeeConfig.UNIT_G, unit);
        // Only the lb:oz unit needs two numbers. Every other unit takes a single number.
        if (unit == CoffeeConfig.UNIT_LB_OZ) {
            showInputLbOzDialog(activity, title, text, listener);
        } else {
            showInputDialog(activity, title, text, listener);
        }
    }

    public static void showHelpDialog(Activity activity) {
        // Only the confirm button stays, and build's handler makes it close the dialog.
        Dialog dialog = build(activity, activity.getString(R.string.coffee_help), activity.getString(R.string.coffee_help_text), null);
        if (dialog != null) {
            dialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            dialog.show();
        }
    }

    public static void showRenameDialog(Activity activity, String name, DialogListener listener) {
        showInput(activity, activity.getString(R.string.coffee_rename), name, text -> {
            // The input is already trimmed, so a blank name keeps the dialog open.
            if (!text.isEmpty()) {
                dismissAllDialog();
                listener.onString(text);
            }
        });
    }

    /**
     * 0 off, 1 three, 2 five and 3 ten minutes.
     */
    public static void showCoffeeAutoShutdownDialog(Activity activity, int select, DialogListener listener) {
        List<String> choices = new ArrayList<>();
        choices.add(activity.getString(R.string.coffee_off));
        for (int min : new int[]{3, 5, 10}) {
            // coffee_minutes is a format string filled with the minute count. Its position in the
            // list matches the values stored by SPCoffee.setAutoShutdown.
            choices.add(activity.getString(R.string.coffee_minutes, min));
        }
        showChoices(activity, activity.getString(R.string.coffee_auto_shutdown), choices, select, listener);
    }

    public static void dismissAllDialog() {
        try {
            // Checking isShowing keeps dismiss from running on a dialog that is already closed.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            // the dialog's window is gone with its activity
        }
    }
}
