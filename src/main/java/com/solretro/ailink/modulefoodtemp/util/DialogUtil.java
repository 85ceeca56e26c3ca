/*
 * Builds, shows and dismisses one Android dialog at a time for the food-temperature screens,
 * keeping it in the static mDialog that every public method reads or replaces. Most show methods
 * call build with a layout, stop if build left mDialog null, wire views found by id, then call
 * show, which displays the dialog at 85% of screen width. Some methods then change width, gravity
 * or cancel behaviour after show. Choices go back through DialogListener callbacks, and closing
 * clears mDialog through dismissAllDialog or a dismiss listener. The almost-finish countdown keeps
 * its own static handler and second counter.
 */
package com.solretro.ailink.modulefoodtemp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.adapter.FoodCompleteAdapter;
import com.solretro.ailink.modulefoodtemp.widget.TextScrollView;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

    /**
     * Holds the Activity-bound dialog until it is dismissed or the next build replaces it.
     */
    private static Dialog mDialog;

    /**
     * The message code for the almost-finish countdown ticks. It is the only what-value
     * mAlmostHandler acts on and the one it removes to stop the countdown.
     */
    private static final int ALMOST_TIMING = 200;

    /**
     * Seconds still to show on the almost-finish cancel button. It is reset to 5 on each
     * showAlmostFinishDialog call and decremented once per tick.
     */
    private static int mAlmostSecond = 5;

    /**
     * Created on the first showAlmostFinishDialog call with that activity's main looper, then
     * reused for later calls.
     */
    private static Handler mAlmostHandler;

    /**
     * Returns without building for a destroyed or finishing activity, dismissing any previous
     * dialog and leaving mDialog null, so callers then return without showing.
     */
    private static void build(Activity activity, int viewId) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            dismissAllDialog();
            return;
        }
        // Dismissing a showing dialog runs its dismiss listener, so replacing a tips or
        // grill-complete dialog reports onCancel to that dialog's listener.
        if (mDialog != null && mDialog.isShowing()) {
            dismissAllDialog();
        }
        mDialog = new Dialog(activity);
        // The identity check stops a late dismissal of an older dialog from clearing a newer one.
        // Methods that set their own dismiss listener replace this one.
        mDialog.setOnDismissListener(d -> {
            if (mDialog == d) {
                mDialog = null;
            }
        });
        mDialog.setContentView(viewId);
        // The platform title divider is looked up by name and may not exist, so the lookup is
        // null-checked before it is recoloured.
        int mDividerId = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
        View mDivider = mDialog.findViewById(mDividerId);
        if (mDivider != null) {
            mDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        // A transparent window background lets the layout's own drawn shape show without the
        // default dialog frame.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        }
    }

    private static void show(Activity activity) {
        if (mDialog == null || activity == null || activity.isDestroyed()) {
            return;
        }
        // Window attributes are set after show, and the width is a fraction of the display: on a
        // 1080-pixel-wide screen, 1080 * 0.85 gives 918.
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
        //设置dialog宽
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && mDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = (int) (dm.widthPixels * 0.85);
            mDialog.getWindow().setAttributes(params);
        }
    }

    public static void dismissAllDialog() {
        // Any exception from dismiss is swallowed, and mDialog is cleared in every case so the
        // next build starts fresh.
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        mDialog = null;
    }

    public static boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    private static int dp2px(Activity context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Must run after build and before show, because it registers a show listener. Posting to the
     * EditText delays the focus request and keyboard until the view is attached.
     */
    private static void openKeyboard(Activity activity, EditText editText) {
        if (mDialog != null) {
            mDialog.setOnShowListener(dialog ->
                    editText.post(() -> {
                        editText.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }));
        }
    }

    public static void showTipsDialog(Activity activity, String title, String text, String ok, DialogListener listener) {
        build(activity, R.layout.food_dialog_tips);
        if (mDialog == null) {
            return;
        }
        // The views are used without null checks, so the layout must contain each of these ids.
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvText = mDialog.findViewById(R.id.tv_text);
        TextView tvOk = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        tvTitle.setText(title);
        tvText.setText(text);
        tvOk.setText(ok);
        tvOk.setOnClickListener(v -> {
            // The dismiss listener is cleared first, so the dismissAllDialog below reports only
            // onConfirm and not a following onCancel.
            mDialog.setOnDismissListener(null);
            if (listener != null) {
                listener.onConfirm();
            }
            dismissAllDialog();
        });
        tvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismissAllDialog();
        });
        // Every dismissal other than confirm, including the one after cancel, also reports
        // onCancel, so a listener can see onCancel twice.
        mDialog.setOnDismissListener(dialogInterface -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismissAllDialog();
        });
        show(activity);
    }

    public static void showAlertTypeDialog(Activity activity, int alertType, DialogListener listener) {
        build(activity, R.layout.food_dialog_scroll);
        if (mDialog == null) {
            return;
        }
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvOk = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView textScrollView = mDialog.findViewById(R.id.text_scroll_view);
        tvTitle.setText(activity.getString(R.string.food_alert_type));
        textScrollView.setCenterColorFont(activity.getResources().getColor(R.color.food_color_alert));
        textScrollView.setLineColor(activity.getResources().getColor(R.color.food_color_line));
        // Each pair holds the index and its label. getCurPos returns the list position, which here
        // equals the pair's index, 0 to 2.
        List<Pair<Integer, String>> typeList = new ArrayList<Pair<Integer, String>>() {
            {
                add(new Pair<>(0, FoodUtil.getAlertTypeStr(activity, 0)));
                add(new Pair<>(1, FoodUtil.getAlertTypeStr(activity, 1)));
                add(new Pair<>(2, FoodUtil.getAlertTypeStr(activity, 2)));
            }
        };
        textScrollView.setList(typeList);
        // moveTo waits until the scroll view reports it is initialized, so the preset alertType is
        // applied after layout.
        textScrollView.setOnInitListener(() -> {
            textScrollView.moveTo(alertType);
            textScrollView.refresh();
        });
        tvOk.setOnClickListener(v -> {
            if (listener != null) {
                listener.onInteger(textScrollView.getCurPos());
                dismissAllDialog();
            }
        });
        tvCancel.setOnClickListener(v -> dismissAllDialog());
        show(activity);
    }

    public static void showCookModeDialog(Activity activity, int cookMode, DialogListener listener) {
        build(activity, R.layout.food_dialog_scroll);
        if (mDialog == null) {
            return;
        }
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvOk = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView textScrollView = mDialog.findViewById(R.id.text_scroll_view);
        tvTitle.setText(activity.getString(R.string.food_mode));
        textScrollView.setCenterColorFont(activity.getResources().getColor(R.color.food_color_alert));
        textScrollView.setLineColor(activity.getResources().getColor(R.color.food_color_line));
        List<Pair<Integer, String>> typeList = new ArrayList<Pair<Integer, String>>() {
            {
                // Same flow as the alert-type picker but with two entries, so getCurPos yields 0
                // or 1.
                add(new Pair<>(0, FoodUtil.getCookModeStr(activity, 0)));
                add(new Pair<>(1, FoodUtil.getCookModeStr(activity, 1)));
            }
        };
        textScrollView.setList(typeList);
        textScrollView.setOnInitListener(() -> {
            textScrollView.moveTo(cookMode);
            textScrollView.refresh();
        });
        tvOk.setOnClickListener(v -> {
            if (listener != null) {
                listener.onInteger(textScrollView.getCurPos());
                dismissAllDialog();
            }
        });
        tvCancel.setOnClickListener(v -> dismissAllDialog());
        show(activity);
    }

    public static void showTimingDialog(Activity activity, boolean isSet, int second, DialogListener listener) {
        build(activity, R.layout.food_dialog_timing);
        if (mDialog == null) {
            return;
        }

        ImageView ivCancel = mDialog.findViewById(R.id.iv_cancel);
        ImageView ivConfirm = mDialog.findViewById(R.id.iv_confirm);

        TextScrollView tsvHour = mDialog.findViewById(R.id.text_scroll_view_hour);
        TextScrollView tsvMinute = mDialog.findViewById(R.id.text_scroll_view_minute);
        TextScrollView tsvSecond = mDialog.findViewById(R.id.text_scroll_view_second);
        TextView tvReset = mDialog.findViewById(R.id.tv_reset);

        // isSet only decides whether Reset is visible. INVISIBLE keeps its space in the layout.
        if (isSet) {
            tvReset.setVisibility(View.VISIBLE);
        } else {
            tvReset.setVisibility(View.INVISIBLE);
        }

        tsvHour.setCenterColorFont(activity.getResources().getColor(R.color.food_color_alert));
        tsvHour.setDrawLine(false);
        tsvHour.setLine(3);
        tsvHour.setList(new ArrayList<Pair<Integer, String>>() {
            {
                // Hours run 00 to 15.
                for (int i = 0; i <= 15; i++) {
                    add(new Pair<>(i, getZeroNum(i)));
                }
            }
        });
        tsvHour.setOnInitListener(() -> {
            tsvHour.moveTo(0);
            tsvHour.refresh();
        });
        tsvMinute.setCenterColorFont(activity.getResources().getColor(R.color.food_color_alert));
        tsvMinute.setDrawLine(false);
        tsvMinute.setLine(3);
        tsvMinute.setList(new ArrayList<Pair<Integer, String>>() {
            {
                for (int i = 0; i <= 59; i++) {
                    add(new Pair<>(i, getZeroNum(i)));
                }
            }
        });
        tsvMinute.setOnInitListener(() -> {
            tsvMinute.moveTo(1);
            tsvMinute.refresh();
        });
        // No list is set on the seconds view here; it only gets one from the minute scroll
        // listener below.
        tsvSecond.setCenterColorFont(activity.getResources().getColor(R.color.food_color_alert));
        tsvSecond.setDrawLine(false);
        tsvSecond.setLine(3);

        // Splits the preset seconds into hours, minutes and seconds. For example, 3725 gives
        // totalMinute 62, totalHour 1 and totalSecond 5, so the wheels open at 01:02:05. These
        // moveTo calls pass the zero-padded label rather than an index.
        if (second > 0) {
            int totalMinute = second / 60;
            int totalHour = totalMinute / 60;
            int totalSecond = second % 60;
            tsvHour.setOnInitListener(() -> {
                tsvHour.moveTo(getZeroNum(totalHour));
                tsvHour.refresh();
            });
            tsvMinute.setOnInitListener(() -> {
                tsvMinute.moveTo(getZeroNum(totalMinute % 60));
                tsvMinute.refresh();
            });
            tsvSecond.setOnInitListener(() -> {
                tsvSecond.moveTo(getZeroNum(totalSecond));
                tsvSecond.refresh();
            });
        } else {
            // With no preset, the wheels open at 00:01:00.
            tsvHour.setOnInitListener(() -> {
                tsvHour.moveTo(getZeroNum(0));
                tsvHour.refresh();
            });
            tsvMinute.setOnInitListener(() -> {
                tsvMinute.moveTo(getZeroNum(1));
                tsvMinute.refresh();
            });
            tsvSecond.setOnInitListener(() -> {
                tsvSecond.moveTo(getZeroNum(0));
                tsvSecond.refresh();
            });
        }
        // When hours and minutes are 00, seconds run 1 to 59, so 00:00:00 cannot be picked;
        // otherwise 0 to 59.
        tsvMinute.setOnScrollListener((position, text) -> {
            // Size and position are read before the list is replaced so the shift below can be
            // computed.
            int secListSize = tsvSecond.getListSize();
            int secCurPos = tsvSecond.getCurPos();
            tsvSecond.setList(new ArrayList<Pair<Integer, String>>() {
                {
                    // position is the minute index, which equals the minute because the minute
                    // list starts at 0.
                    if (position == 0 && tsvHour.getCurPos() == 0) {
                        for (int i = 1; i <= 59; i++) {
                            add(new Pair<>(i, getZeroNum(i)));
                        }
                    } else {
                        for (int i = 0; i <= 59; i++) {
                            add(new Pair<>(i, getZeroNum(i)));
                        }
                    }
                }
            });
            // For example, with the hour at 00 and minutes moving from 01 to 00, second 05 sits at
            // index 5 in the 60-item list. The list shrinks to 59, and 5 + 59 - 60 = 4, which is
            // 05 in the 01-to-59 list.
            int secListSize1 = tsvSecond.getListSize();
            // The index is shifted by the length change, so the same second stays selected.
            if (secListSize > 0 && secListSize1 != secListSize) {
                tsvSecond.moveTo(secCurPos + secListSize1 - secListSize);
                tsvSecond.refresh();
            }
        });
        // A new hour reports the minute again, so the seconds follow the hour too.
        tsvHour.setOnScrollListener((position, text) -> tsvMinute.moveTo(tsvMinute.getCurPos()));
        ivCancel.setOnClickListener(v -> {
            dismissAllDialog();
        });
        ivConfirm.setOnClickListener(v -> {
            String hourStr = tsvHour.getCurText();
            String minuteStr = tsvMinute.getCurText();
            String secondStr = tsvSecond.getCurText();
            // The labels are parsed back to numbers: "01", "02" and "05" give 3600 + 120 + 5 =
            // 3725 seconds.
            int total = Integer.parseInt(hourStr) * 60 * 60 + Integer.parseInt(minuteStr) * 60 + Integer.parseInt(secondStr);
            // The result is floored at 1 so a confirmed time is never zero seconds.
            if (total < 1) {
                total = 1;
            }
            if (listener != null) {
                // onTiming gets type 2 with a confirmed time and type 0 with zero seconds from
                // Reset.
                listener.onTiming(total, 2);
                dismissAllDialog();
            }
        });
        tvReset.setOnClickListener(v -> {
            listener.onTiming(0, 0);
            dismissAllDialog();
        });
        show(activity);
        //设置dialog宽
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && mDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = (int) (dm.widthPixels * 1f);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(params);
        }
        // Must follow show, which sets canceledOnTouchOutside to true.
        mDialog.setCanceledOnTouchOutside(false);
    }

    private static String getZeroNum(int num) {
        // Pads single digits only: 7 becomes "07" and 12 stays "12".
        return (num < 10 ? "0" : "") + num;
    }

    public static void showGrillCompleteDialog(Activity activity, int index, DialogListener listener) {
        build(activity, R.layout.food_dialog_grill_complete);
        if (mDialog == null) {
            return;
        }
        TextView tvId = mDialog.findViewById(R.id.tv_id);
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvText = mDialog.findViewById(R.id.tv_text);
        TextView tvOk = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);

        // index is zero-based and displayed one-based, so index 0 shows as 1.
        tvId.setText(String.valueOf(index + 1));
        String probeText = activity.getString(R.string.food_probe_remove);
        // Each "*" in the string resource is replaced by the one-based probe number.
        if (probeText != null && probeText.contains("*")) {
            probeText = probeText.replace("*", String.valueOf(index + 1));
        }
        tvText.setText(probeText);

        tvOk.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismissAllDialog();
        });
        tvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismissAllDialog();
        });
        // Unlike showTipsDialog, confirm here does not clear this listener, so confirming reports
        // onConfirm and then onCancel.
        mDialog.setOnDismissListener(dialogInterface -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismissAllDialog();
        });
        show(activity);
    }

    public static void showAlmostFinishDialog(Activity activity, DialogListener listener) {
        // The caller's listener is not passed on. Instead, every callback of the wrapper stops the
        // pending countdown ticks.
        showTipsDialog(activity, activity.getString(R.string.food_prompt), activity.getString(R.string.food_almost_finish), activity.getString(R.string.food_got), new DialogListener() {
            @Override
            public void onConfirm() {
                mAlmostHandler.removeMessages(ALMOST_TIMING);
            }

            @Override
            public void onCancel() {
                mAlmostHandler.removeMessages(ALMOST_TIMING);
            }

            @Override
            public void onDismiss() {
                mAlmostHandler.removeMessages(ALMOST_TIMING);
            }
        });
        if (mAlmostHandler == null) {
            mAlmostHandler = new Handler(activity.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Each tick shows the current count, schedules the next tick a second later,
                    // then decrements. Starting from 5, the button shows 5s down to 0s; when the
                    // count drops to -1, ticks stop and the dialog dismisses, which runs the tips
                    // dismiss listener.
                    if (msg.what == ALMOST_TIMING && mDialog != null) {
                        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
                        if (tvCancel != null) {
                            tvCancel.setText(mAlmostSecond + "s");
                            mAlmostHandler.sendEmptyMessageDelayed(ALMOST_TIMING, 1000);
                            mAlmostSecond -= 1;
                            if (mAlmostSecond < 0) {
                                mAlmostHandler.removeMessages(ALMOST_TIMING);
                                mDialog.dismiss();
                            }
                        }
                    }
                }
            };
        }
        // The count is reset and pending ticks are cleared before the first tick, so a repeated
        // call restarts the countdown instead of running two at once.
        mAlmostSecond = 5;
        mAlmostHandler.removeMessages(ALMOST_TIMING);
        mAlmostHandler.sendEmptyMessage(ALMOST_TIMING);
    }

    public static void showCompleteDialog(Activity activity, List<Integer> list, DialogListener listener) {
        // A showing dialog that already has rv_id is reused rather than rebuilt, so a repeated
        // call replaces the adapter and label in place.
        if (mDialog == null || !mDialog.isShowing() || mDialog.findViewById(R.id.rv_id) == null) {
            build(activity, R.layout.food_dialog_complete);
        }
        if (mDialog == null) {
            return;
        }
        RecyclerView rvId = mDialog.findViewById(R.id.rv_id);
        rvId.setAdapter(new FoodCompleteAdapter(activity, list));
        rvId.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        TextView tvOk = mDialog.findViewById(R.id.tv_confirm);
        // With more than one item the button closes all, otherwise it closes the single item.
        if (list.size() > 1) {
            tvOk.setText(activity.getString(R.string.food_close_all));
        } else {
            tvOk.setText(activity.getString(R.string.food_close));
        }
        tvOk.setOnClickListener(v -> {
            listener.onConfirm();
            dismissAllDialog();
        });
        show(activity);
        // Applied after show, so neither the back key nor an outside touch closes it; only the
        // confirm button does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public static void showInputDialog(Activity activity, String title, String text, DialogListener listener) {
        build(activity, R.layout.food_dialog_input);
        if (mDialog == null) {
            return;
        }
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvOk = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        EditText etText = mDialog.findViewById(R.id.et_text);
        tvTitle.setText(title);
        // text is used both as the hint and as the starting content.
        etText.setHint(text);
        etText.setText(text);
        try {
            // Moves the cursor to the end of the text. If text is null, length() throws, and the
            // catch still lets the dialog open.
            etText.setSelection(text.length());
        } catch (Exception e) {
        }
        tvOk.setOnClickListener(v -> {
            String content = etText.getText().toString();
            // The content goes out untrimmed and may be empty, unlike the rename dialog.
            listener.onString(content);
            dismissAllDialog();
        });
        tvCancel.setOnClickListener(v -> dismissAllDialog());
        // Called before show because it works through a show listener.
        openKeyboard(activity, etText);
        show(activity);
    }

    public static void showDeviceNameDialog(Activity activity, String text, DialogListener listener) {
        build(activity, R.layout.food_dialog_input);
        if (mDialog == null) {
            return;
        }
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvOk = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        EditText etText = mDialog.findViewById(R.id.et_text);
        tvTitle.setText(activity.getString(R.string.food_rename));
        etText.setHint(activity.getString(R.string.food_input_name));
        etText.setText(text);
        try {
            etText.setSelection(text.length());
        } catch (Exception e) {
        }
        tvOk.setOnClickListener(v -> {
            // The name is trimmed, and an empty or blank name keeps the dialog open and reports
            // nothing.
            String newName = etText.getText().toString().trim();
            if (newName.isEmpty()) {
                return;
            }
            listener.onString(newName);
            dismissAllDialog();
        });
        tvCancel.setOnClickListener(v -> dismissAllDialog());
        openKeyboard(activity, etText);
        show(activity);
    }

    /**
     * Every method has an empty default, so a caller overrides only the callbacks its dialog uses:
     * onInteger for the pickers, onTiming for the timer and onString for the text inputs.
     */
    public interface DialogListener {
        default void onCancel() {
        }

        default void onConfirm() {
        }

        default void onDismiss() {
        }

        default void onInteger(int index) {
        }

        default void onFloat(float fValue) {
        }

        default void onString(String string) {
        }

        default void onTiming(int second, int type) {
        }
    }


}
