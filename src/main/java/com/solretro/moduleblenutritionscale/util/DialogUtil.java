/*
 * Builds and shows every pop-up of the nutrition scale screens through one static Dialog that each
 * show method replaces. Each show method first calls build, which dismisses any dialog still
 * showing and inflates a new layout on a transparent window. It then wires the layout's views,
 * calls show for the 85% width and outside-touch cancel, and some methods override size, gravity
 * or cancel rules after that. User choices go back through the DialogListener callbacks. The date,
 * height and weight pickers keep their working value in static fields, so only one picker can be
 * live at a time.
 */
package com.solretro.moduleblenutritionscale.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.adapter.UnitSwitchAdapter;
import com.solretro.moduleblenutritionscale.view.CalendarView;
import com.solretro.moduleblenutritionscale.view.DateSelectView;
import com.solretro.moduleblenutritionscale.view.TextScrollView;
import com.normevik.greendaolib.bean.BlensRecord;
import com.normevik.greendaolib.db.DBHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

    /**
     * The single dialog shared by all show methods; opening any dialog replaces it, and
     * dismissAllDialog, isDialogShow and the listeners always act on whichever dialog was built
     * last.
     */
    private static Dialog mDialog;
    /**
     * Day selected in the birthday picker, seeded from the input date and updated on every scroll;
     * mMonth and mDay follow the same rule.
     */
    private static int mYear;
    private static int mMonth;
    private static int mDay;
    /**
     * Working value of the height or weight picker, always kept in cm or kg whatever unit is on
     * screen; mInt holds the position of the unit wheel.
     */
    private static float mFloat;
    private static int mInt;

    /**
     * Must run before any findViewById on mDialog, since every show method reads views from the
     * dialog made here; with a null activity it returns early and leaves mDialog unchanged.
     */
    private static void build(Activity activity, int layout) {
        if (activity == null) return;
        if (mDialog != null && mDialog.isShowing()) {
            dismissAllDialog();
        }
        mDialog = new Dialog(activity);
        mDialog.setContentView(layout);
        //设置Dialog中的分割线透明
        @SuppressLint("DiscouragedApi") int dividerId = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
        // getIdentifier yields 0 when the platform has no such id, and then findViewById returns
        // null, so the null check covers themes without a title divider.
        View divider = mDialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        // A transparent window background leaves only the layout's own shapes and corners visible,
        // without the default dialog frame.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        }
    }

    /**
     * Shows the dialog only while the activity is still alive, since showing a window for a
     * destroyed activity fails, then sizes it to 85% of the real screen width.
     */
    private static void show(Activity activity) {
        if (mDialog != null && activity != null && !activity.isDestroyed()) {
            mDialog.show();
            // Outside-touch cancel is on by default here, and several callers turn it off again
            // after show returns.
            mDialog.setCanceledOnTouchOutside(true);
            if (mDialog.getWindow() != null) {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
                // Example: a real width of 1080 px gives a window width of (int)(1080 * 0.85) =
                // 918 px.
                lp.width = (int) (dm.widthPixels * 0.85);
                mDialog.getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * Rounds to one decimal place half up, working from the exact binary value of the float; for
     * example 62.25f is exact in binary and becomes 62.3f.
     */
    private static float getPreFloat(float num) {
        BigDecimal bigDecimal = new BigDecimal(num);
        num = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return num;
    }


    public static void openKeyboard(Activity activity, EditText editText) {
        // The 50 ms delay posted on the EditText lets the dialog window appear first, which
        // matters because showInputDialog calls this before show; without an activity nothing is
        // posted.
        if (activity != null)
            editText.postDelayed(() -> {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }, 50);
    }

    /**
     * Hides the soft keyboard using the window token of the activity's decor view; with a null
     * activity it does nothing.
     */
    public static void closeKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Safe to call when no dialog exists or it is already hidden; when a dismiss listener is set,
     * dismissing also runs that listener.
     */
    public static void dismissAllDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * True only while the shared dialog exists and is on screen.
     */
    public static boolean isDialogShow() {
        if (mDialog != null && mDialog.isShowing())
            return true;
        return false;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel through the +0.5f before the cast; for
     * example 20 dp at density 2.75 gives 55.5, which becomes 55 px.
     */
    private static int dp2px(Activity activity, float dp) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Full-width loading overlay with no dim behind it; since it cannot be cancelled by the user,
     * it stays until dismissAllDialog runs or another dialog is built.
     */
    public static void showLoadingDialog(Activity activity) {
        build(activity, R.layout.blens_dialog_loading);
        show(activity);
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && mDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高度
            d.getMetrics(dm);

            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.width = (int) (dm.widthPixels * 1.0); // 宽度设置为屏幕宽度
            p.dimAmount = 0.0f;// 设置黑暗度为0
            mDialog.getWindow().setAttributes(p); // 设置生效
            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Set after show, so it overrides the cancel-on-outside-touch that show enabled.
        mDialog.setCancelable(false);
    }

    /**
     * Each button dismisses the dialog first and then calls the listener, which may be null, so
     * the callback can open a new dialog without it being closed right away.
     */
    public static void showConfirmDialog(Activity activity, String title, String text, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_confirm);
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvText = mDialog.findViewById(R.id.tv_text);
        TextView tvConfirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        tvTitle.setText(title);
        tvText.setText(text);
        // Confirm maps to onConfirm and cancel to onCancel; both close the dialog before the
        // callback runs.
        tvConfirm.setOnClickListener(v -> {
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
        tvCancel.setOnClickListener(v -> {
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });
        show(activity);
    }

    /**
     * Uses the confirm layout with an empty title and the remove-device message.
     */
    public static void showRemoveDeviceDialog(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_confirm);
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvText = mDialog.findViewById(R.id.tv_text);
        TextView tvConfirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        tvTitle.setText("");
        tvText.setText(activity.getString(R.string.blens_confirm_remove_device));
        // The tv_confirm view gets the blens_cancel text and tv_cancel gets blens_confirm_ding,
        // while clicks still send tv_confirm to onConfirm and tv_cancel to onCancel.
        tvConfirm.setText(activity.getString(R.string.blens_cancel));
        tvCancel.setText(activity.getString(R.string.blens_confirm_ding));
        tvConfirm.setOnClickListener(v -> {
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
        tvCancel.setOnClickListener(v -> {
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });
        show(activity);
    }

    /**
     * Title, text and hint are only applied when not null, so a null leaves the layout default in
     * place.
     */
    public static void showInputDialog(Activity activity, String title, String text, String hint, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_input);
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvConfirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        EditText etText = mDialog.findViewById(R.id.et_text);
        if (title != null) {
            tvTitle.setText(title);
        }
        if (text != null) {
            etText.setText(text);
        }
        if (hint != null) {
            etText.setHint(hint);
        }
        // When text is null the length call throws, the exception is swallowed, and the cursor
        // stays where the layout put it; otherwise the cursor moves to the end of the prefilled
        // text.
        try {
            etText.setSelection(text.length());
        } catch (Exception e) {
        }
        // Input is trimmed, and blank input neither calls the listener nor closes the dialog;
        // dialogListener is not null-checked here, so callers must pass one.
        tvConfirm.setOnClickListener(v -> {
            String inputString = etText.getText().toString().trim();
            if (!TextUtils.isEmpty(inputString)) {
                dialogListener.onString(inputString);
                dismissAllDialog();
            }
        });
        tvCancel.setOnClickListener(v -> dismissAllDialog());
        // Queued before show so that the delayed focus and keyboard request run once the dialog is
        // visible.
        openKeyboard(activity, etText);
        show(activity);
    }

    /**
     * Gallery reports onInteger(0) and take-photo reports onInteger(1), and neither closes the
     * dialog, so the listener has to call dismissAllDialog; only cancel closes it here.
     */
    public static void showCameraDialog(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_camera);
        TextView tvGallery = mDialog.findViewById(R.id.tv_gallery);
        TextView tvTakePhone = mDialog.findViewById(R.id.tv_take_phone);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        tvGallery.setOnClickListener(v -> dialogListener.onInteger(0));
        tvTakePhone.setOnClickListener(v -> dialogListener.onInteger(1));
        tvCancel.setOnClickListener(v -> dismissAllDialog());
        show(activity);
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && mDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高度
            d.getMetrics(dm);

            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // Uses getMetrics rather than the real metrics used in show, then replaces show's 85%
            // width with 95%.
            p.width = (int) (dm.widthPixels * 0.95); // 宽度设置为屏幕的0.95
            // With bottom gravity, y lifts the sheet 20 dp above the bottom edge.
            p.y = dp2px(activity, 20);
            //设置位置在屏幕底部
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(p); // 设置生效
        }
    }

    /**
     * The wheel holds pairs (0, female) and (1, male); gender is passed straight to moveTo, and
     * confirm reports getCurPos of the wheel.
     */
    public static void showGenderDialog(Activity activity, int gender, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_scroll);
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextScrollView textScrollView = mDialog.findViewById(R.id.text_scroll_view);
        TextView tvConfirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        tvTitle.setText(activity.getString(R.string.blens_gender));
        textScrollView.setList(new ArrayList<Pair<Integer, String>>() {
            {
                add(new Pair<>(0, activity.getString(R.string.blens_gender_female)));
                add(new Pair<>(1, activity.getString(R.string.blens_gender_male)));
            }
        });
        textScrollView.setCenterTextColor(ContextCompat.getColor(activity, R.color.blens_green));
        // The move is deferred to the init callback because the scroll view can only position
        // itself once it has been set up.
        textScrollView.setOnInitListener(() -> {
            textScrollView.moveTo(gender);
            textScrollView.refresh();
        });
        tvConfirm.setOnClickListener(v -> {
            // Reports the value before dismissing, and dialogListener must not be null here.
            dialogListener.onInteger(textScrollView.getCurPos());
            dismissAllDialog();
        });
        tvCancel.setOnClickListener(v -> dismissAllDialog());
        show(activity);
        // Runs after show, which turned outside-touch cancel on, so only the two buttons can close
        // this picker.
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * date must have at least three dash-separated numeric parts in year-month-day order; anything
     * else throws from split or parseInt before the dialog is shown.
     */
    public static void showBirthdayDialog(Activity activity, String date, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_date);
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        TextView tvConfirm = mDialog.findViewById(R.id.tv_confirm);
        DateSelectView dateSelectView = mDialog.findViewById(R.id.date_select_view);
        tvTitle.setText(activity.getString(R.string.blens_birthday));
        tvCancel.setOnClickListener(v -> dismissAllDialog());
        tvConfirm.setOnClickListener(v -> {
            // Zero-pads month and day, so year 2001, month 3, day 7 gives "2001-03-07"; the values
            // come from the static fields, not from the view.
            if (dialogListener != null) {
                dialogListener.onString("" + mYear
                        + "-" + (mMonth < 10 ? "0" + mMonth : "" + mMonth)
                        + "-" + (mDay < 10 ? "0" + mDay : "" + mDay));
            }
            dismissAllDialog();
        });
        dateSelectView.setCenterTextColor(ContextCompat.getColor(activity, R.color.blens_green));
        dateSelectView.setDateLimit(0, 100);
        dateSelectView.setOnScrollListener((year, month, day) -> {
            mYear = year;
            mMonth = month;
            mDay = day;
        });
        // The parsed date seeds the static fields as well as the view, so confirming without
        // scrolling returns the input date in padded form.
        int year = Integer.parseInt(date.split("-")[0]);
        int month = Integer.parseInt(date.split("-")[1]);
        int day = Integer.parseInt(date.split("-")[2]);
        mYear = year;
        mMonth = month;
        mDay = day;
        dateSelectView.moveDateTo(mYear, mMonth, mDay);
        show(activity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * A height of 0 counts as unset and starts at 170 cm; whatever the unit, mFloat holds
     * centimetres and is reported through onUnit together with mInt.
     */
    public static void showHeightDialog(Activity activity, float height, int heightType, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_unit);
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvConfirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView tvsv1 = mDialog.findViewById(R.id.text_scroll_view_1);
        TextScrollView tvsv2 = mDialog.findViewById(R.id.text_scroll_view_2);
        TextScrollView tvsv3 = mDialog.findViewById(R.id.text_scroll_view_3);
        tvTitle.setText(activity.getString(R.string.blens_height));
        // Static state shared with the listeners below, which read and update it on every scroll.
        mFloat = height;
        mInt = heightType;
        if (height == 0) {
            mFloat = 170f;
            mInt = 0;
        }

        // Unit wheel pairs are (0, cm) and (2, feet); its scroll listener stores the reported pos
        // in mInt, and pos 0 means cm while any other value means feet.
        tvsv3.setList(new ArrayList<Pair<Integer, String>>() {
            {
                add(new Pair<>(0, activity.getString(R.string.blens_unit_cm)));
                add(new Pair<>(2, activity.getString(R.string.blens_unit_feet)));
            }
        });
        // Moving the unit wheel on init fires its scroll listener, which fills tvsv1 and tvsv2 for
        // that unit.
        tvsv3.setOnInitListener(() -> {
            tvsv3.moveTo(mInt);
            tvsv3.refresh();
        });

        // Shared by both value wheels so that any scroll recomputes mFloat from the current
        // labels.
        TextScrollView.OnScrollListener scrollListener =
                (pos, text) -> {
                    // In cm mode tvsv1 is empty and tvsv2 holds whole centimetres as plain
                    // numbers, so its label parses directly.
                    if (mInt == 0) {
                        if (tvsv2.getCurText() != null) {
                            mFloat = Float.parseFloat(tvsv2.getCurText());
                        }
                    } else {
                        // In feet mode the labels are joined, for example "5′" plus "7″", and
                        // converted to a cm string by UnitUtil before parsing.
                        if (tvsv1.getCurText() != null && tvsv2.getCurText() != null)
                            mFloat = Float.parseFloat(UnitUtil.getCmByFeetStr(tvsv1.getCurText() + tvsv2.getCurText()));
                    }
                };
        tvsv1.setOnScrollListener(scrollListener);
        tvsv2.setOnScrollListener(scrollListener);

        // Rebuilds both value wheels whenever the unit changes and places them at the current
        // mFloat, so the shown value follows across units.
        tvsv3.setOnScrollListener((pos, text) -> {
            mInt = pos;
            if (pos == 0) {
                tvsv1.setList(new ArrayList<>());
                tvsv2.setList(new ArrayList<Pair<Integer, String>>() {
                    {
                        // Centimetre range is 40 to 240, and each label is the number itself.
                        for (int i = 40; i <= 240; i++) this.add(new Pair<>(i, "" + i));
                    }
                });
                // Rounds to a whole centimetre for positioning; for example 170.6 moves to 171.
                tvsv2.moveTo(Math.round(mFloat));
            } else {
                tvsv1.setList(new ArrayList<Pair<Integer, String>>() {
                    {
                        for (int i = 1; i <= 7; i++) this.add(new Pair<>(i, i + "′"));
                    }
                });
                tvsv2.setList(new ArrayList<Pair<Integer, String>>() {
                    {
                        for (int i = 0; i <= 11; i++) this.add(new Pair<>(i, i + "″"));
                    }
                });
                // The converted string is split at the feet mark: the first part gets the mark
                // back for the feet wheel, and the rest is used as the inch label.
                String feet = UnitUtil.getFeetByCmStr(String.valueOf(mFloat));
                String f1 = feet.split("′")[0] + "′";
                String f2 = (feet.split("′")[1]);
                tvsv1.moveTo(f1);
                tvsv2.moveTo(f2);
            }
            // Both wheels are redrawn after their lists and positions change, in either unit.
            tvsv1.refresh();
            tvsv2.refresh();
        });
        // Confirm sends centimetres and the unit wheel position even when feet were on screen.
        tvConfirm.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onUnit(mFloat, mInt);
            }
            dismissAllDialog();
        });
        tvCancel.setOnClickListener(v -> dismissAllDialog());
        show(activity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * A weight of 0 counts as unset and starts at 60 kg; mFloat always holds kilograms, with lb
     * values converted on each scroll.
     */
    public static void showWeightDialog(Activity activity, float weight, int weightType, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_unit);
        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        TextView tvConfirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView tvsv1 = mDialog.findViewById(R.id.text_scroll_view_1);
        TextScrollView tvsv2 = mDialog.findViewById(R.id.text_scroll_view_2);
        TextScrollView tvsv3 = mDialog.findViewById(R.id.text_scroll_view_3);
        tvTitle.setText(activity.getString(R.string.blens_weight));
        mFloat = weight;
        mInt = weightType;
        if (weight == 0) {
            mFloat = 60f;
            mInt = 0;
        }

        // Unit wheel pairs are (0, kg) and (1, lb); the scroll listener stores the reported
        // position in mInt.
        tvsv3.setList(new ArrayList<Pair<Integer, String>>() {
            {
                add(new Pair<>(0, activity.getString(R.string.blens_unit_kg)));
                add(new Pair<>(1, activity.getString(R.string.blens_unit_lb)));
            }
        });
        tvsv3.setOnInitListener(() -> {
            tvsv3.moveTo(mInt);
            tvsv3.refresh();
        });

        // tvsv1 holds the whole part and tvsv2 the decimal part with its leading dot, so joining
        // them gives a parseable number such as "62" + ".3" = "62.3".
        TextScrollView.OnScrollListener scrollListener =
                (pos, text) -> {
                    if (tvsv1.getCurText() != null && tvsv2.getCurText() != null) {
                        String value = tvsv1.getCurText() + tvsv2.getCurText();
                        // In lb mode the number is turned back into kg, so mFloat stays in kg.
                        if (mInt == 0) {
                            mFloat = Float.parseFloat(value);
                        } else {
                            mFloat = UnitUtil.getKgByLb(Float.parseFloat(value));
                        }
                    }
                };
        tvsv1.setOnScrollListener(scrollListener);
        tvsv2.setOnScrollListener(scrollListener);

        tvsv3.setOnScrollListener((pos, text) -> {
            mInt = pos;
            if (pos == 0) {
                // Kilogram wheel covers 30 to 180 whole units plus tenths .0 to .9.
                tvsv1.setList(new ArrayList<Pair<Integer, String>>() {
                    {
                        for (int i = 30; i <= 180; i++) this.add(new Pair<>(i, "" + i));
                    }
                });
                tvsv2.setList(new ArrayList<Pair<Integer, String>>() {
                    {
                        for (int i = 0; i <= 9; i++) this.add(new Pair<>(i, "." + i));
                    }
                });
                // Rounds to one decimal first so the two halves match wheel labels; String.valueOf
                // of a float in this range always contains a dot, for example 60.0f gives "60.0",
                // which becomes "60" and ".0".
                String pre = String.valueOf(getPreFloat(mFloat));
                String s1 = pre.split("\\.")[0];
                String s2 = "." + pre.split("\\.")[1];
                tvsv1.moveTo(s1);
                tvsv2.moveTo(s2);
            } else {
                // Pound wheel covers 66 to 396 whole units with the same tenths wheel.
                tvsv1.setList(new ArrayList<Pair<Integer, String>>() {
                    {
                        for (int i = 66; i <= 396; i++) this.add(new Pair<>(i, "" + i));
                    }
                });
                tvsv2.setList(new ArrayList<Pair<Integer, String>>() {
                    {
                        for (int i = 0; i <= 9; i++) this.add(new Pair<>(i, "." + i));
                    }
                });
                // Converts the stored kg to lb before rounding and splitting it the same way as
                // the kg branch.
                String pre = String.valueOf(getPreFloat(UnitUtil.getLbByKg(mFloat)));
                String s1 = pre.split("\\.")[0];
                String s2 = "." + pre.split("\\.")[1];
                tvsv1.moveTo(s1);
                tvsv2.moveTo(s2);
            }
            tvsv1.refresh();
            tvsv2.refresh();
        });
        tvConfirm.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onUnit(mFloat, mInt);
            }
            dismissAllDialog();
        });
        tvCancel.setOnClickListener(v -> dismissAllDialog());
        show(activity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the five activity levels with the stored one highlighted; tapping a level saves it
     * through SpBleNutritionScale and closes the dialog.
     */
    public static void showActivityLevelDialog(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_activity_level);
        TextView[] tv = new TextView[5];
        tv[0] = mDialog.findViewById(R.id.tv_activity_level_1);
        tv[1] = mDialog.findViewById(R.id.tv_activity_level_2);
        tv[2] = mDialog.findViewById(R.id.tv_activity_level_3);
        tv[3] = mDialog.findViewById(R.id.tv_activity_level_4);
        tv[4] = mDialog.findViewById(R.id.tv_activity_level_5);
        // Copy of the array that the local class and the lambda below use.
        TextView[] finalTv = tv;
        TextView tvActivityLevelTip = mDialog.findViewById(R.id.tv_activity_level_tip);
        ImageView ivClose = mDialog.findViewById(R.id.iv_close);

        // Local helper that resets all five rows to unselected, then highlights the stored level
        // and sets the matching tip text.
        class RefreshActivityLevel {
            void refresh() {
                int unSelectColor = ContextCompat.getColor(activity, R.color.blens_black_font_2);
                int selectColor = ContextCompat.getColor(activity, R.color.blens_green);
                Drawable drawableRight = ContextCompat.getDrawable(activity, R.drawable.ailink_nutrition_scale_front_choose_activity_on);
                // setCompoundDrawables draws nothing unless bounds are set, so each drawable gets
                // its minimum size.
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                Drawable drawableRightNone = ContextCompat.getDrawable(activity, R.drawable.ailink_nutrition_scale_front_choose_activity_off);
                drawableRightNone.setBounds(0, 0, drawableRightNone.getMinimumWidth(), drawableRightNone.getMinimumHeight());
                for (TextView textView : finalTv) {
                    textView.setTextColor(unSelectColor);
                    textView.setCompoundDrawables(null, null, drawableRightNone, null);
                }
                // A stored level of 0 counts as unset; it is saved as 2 and shown as 2.
                int activityLevel = SpBleNutritionScale.getActivityLevel();
                if (activityLevel == 0) {
                    SpBleNutritionScale.setActivityLevel(2);
                    activityLevel = 2;
                }
                // Level n maps to row n-1, so stored levels 1 to 5 highlight rows 0 to 4; a
                // negative level highlights no row.
                if (activityLevel > 0) {
                    finalTv[activityLevel - 1].setTextColor(selectColor);
                    finalTv[activityLevel - 1].setCompoundDrawables(null, null, drawableRight, null);
                }

                // Any level other than 1 to 5 shows the not-set text.
                switch (activityLevel) {
                    case 1:
                        tvActivityLevelTip.setText(activity.getString(R.string.blens_activity_level_1_tip));
                        break;
                    case 2:
                        tvActivityLevelTip.setText(activity.getString(R.string.blens_activity_level_2_tip));
                        break;
                    case 3:
                        tvActivityLevelTip.setText(activity.getString(R.string.blens_activity_level_3_tip));
                        break;
                    case 4:
                        tvActivityLevelTip.setText(activity.getString(R.string.blens_activity_level_4_tip));
                        break;
                    case 5:
                        tvActivityLevelTip.setText(activity.getString(R.string.blens_activity_level_5_tip));
                        break;
                    default:
                        tvActivityLevelTip.setText(activity.getString(R.string.blens_not_set));
                        break;
                }
            }
        }

        RefreshActivityLevel refreshActivityLevel = new RefreshActivityLevel();
        refreshActivityLevel.refresh();
        // Saves the level of the tapped row, then reports onDismiss once and closes the dialog.
        View.OnClickListener listener = view -> {
            int id = view.getId();
            if (id == R.id.tv_activity_level_1) {
                SpBleNutritionScale.setActivityLevel(1);
            } else if (id == R.id.tv_activity_level_2) {
                SpBleNutritionScale.setActivityLevel(2);
            } else if (id == R.id.tv_activity_level_3) {
                SpBleNutritionScale.setActivityLevel(3);
            } else if (id == R.id.tv_activity_level_4) {
                SpBleNutritionScale.setActivityLevel(4);
            } else if (id == R.id.tv_activity_level_5) {
                SpBleNutritionScale.setActivityLevel(5);
            }
            // The dismiss listener is removed first so that the dismiss below does not report
            // onDismiss a second time.
            mDialog.setOnDismissListener(null);
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
            dismissAllDialog();
        };
        for (TextView textView : finalTv) {
            textView.setOnClickListener(listener);
        }
        ivClose.setOnClickListener(v -> {
            mDialog.setOnDismissListener(null);
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
            dismissAllDialog();
        });
        show(activity);
        // Set after show and covers closes that do not come from the rows or the close icon, such
        // as an outside touch; it removes itself so onDismiss is reported once.
        mDialog.setOnDismissListener(dialog -> {
            mDialog.setOnDismissListener(null);
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
            dismissAllDialog();
        });
    }

    /**
     * timeType 1, 2 and 3 highlight breakfast, lunch and dinner, and any other value highlights
     * other; taps report 1 to 4 through onInteger.
     */
    public static void showTimeTypeDialog(Activity activity, int timeType, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_time_type);
        TextView tvBreakfast = mDialog.findViewById(R.id.tv_breakfast);
        TextView tvLunch = mDialog.findViewById(R.id.tv_lunch);
        TextView tvDinner = mDialog.findViewById(R.id.tv_dinner);
        TextView tvOther = mDialog.findViewById(R.id.tv_other);
        ImageView ivClose = mDialog.findViewById(R.id.iv_close);
        // The highlight is a larger text size plus the green colour on one row only.
        switch (timeType) {
            case 1:
                tvBreakfast.setTextSize(18f);
                tvBreakfast.setTextColor(ContextCompat.getColor(activity, R.color.blens_green));
                break;
            case 2:
                tvLunch.setTextSize(18f);
                tvLunch.setTextColor(ContextCompat.getColor(activity, R.color.blens_green));
                break;
            case 3:
                tvDinner.setTextSize(18f);
                tvDinner.setTextColor(ContextCompat.getColor(activity, R.color.blens_green));
                break;
            default:
                tvOther.setTextSize(18f);
                tvOther.setTextColor(ContextCompat.getColor(activity, R.color.blens_green));
                break;
        }

        // Item taps dismiss before calling onInteger and keep the dismiss listener attached, so
        // onDismiss is also delivered for these closes; dialogListener must not be null here.
        tvBreakfast.setOnClickListener(v -> {
            dismissAllDialog();
            dialogListener.onInteger(1);
        });
        tvLunch.setOnClickListener(v -> {
            dismissAllDialog();
            dialogListener.onInteger(2);
        });
        tvDinner.setOnClickListener(v -> {
            dismissAllDialog();
            dialogListener.onInteger(3);
        });
        tvOther.setOnClickListener(v -> {
            dismissAllDialog();
            dialogListener.onInteger(4);
        });
        ivClose.setOnClickListener(v -> {
            mDialog.setOnDismissListener(null);
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
            dismissAllDialog();
        });
        show(activity);
        // Handles closes other than the close icon; it clears itself first so its own
        // dismissAllDialog call cannot report a second time.
        mDialog.setOnDismissListener(dialog -> {
            mDialog.setOnDismissListener(null);
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
            dismissAllDialog();
        });
        // Narrows the window to 70% of the real screen width after show has applied its 85%.
        if (mDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.7);
            mDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Full-width calendar at the top of the screen that marks days with records and reports a
     * picked day through onLong without closing.
     */
    public static void showCalendarDialog(Activity activity, long date, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_calendar);
        ConstraintLayout consContent = mDialog.findViewById(R.id.cons_content);
        ConstraintLayout consDialog = mDialog.findViewById(R.id.cons_dialog);
        ImageView ivClose = mDialog.findViewById(R.id.iv_close);
        CalendarView calendarView = mDialog.findViewById(R.id.calendar_view);
        TextView tvDate = mDialog.findViewById(R.id.tv_date);
        ImageView ivRight = mDialog.findViewById(R.id.iv_right);
        ImageView ivLeft = mDialog.findViewById(R.id.iv_left);
        // Queries all records of the current device and sub-user in ascending order on the calling
        // thread, and keeps each upload time as a zero stamp from DateUtil.getZeroStamp, one entry
        // per record.
        calendarView.setDataList(new ArrayList<Long>() {
            {
                List<BlensRecord> allRecord = DBHelper.getInstance().getBlensHelper().getAllRecordAsc(SpBleNutritionScale.getDeviceId(),
                        SpBleNutritionScale.getSubUserId());
                for (BlensRecord blensRecord : allRecord) {
                    add(DateUtil.getZeroStamp(blensRecord.getUploadTime()));
                }

            }
        });
        // Header shows year-month without padding, and the right arrow uses its off image when the
        // current month is on screen.
        calendarView.setOnScrollListener((year, month) -> {
            tvDate.setText(year + "-" + month);
            if (year == DateUtil.getCurYear() && month == DateUtil.getCurMonth()) {
                ivRight.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ailink_nutrition_scale_data_right_off));
            } else {
                ivRight.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ailink_nutrition_scale_data_right_on));
            }
        });
        // Selecting a day only calls the listener; the dialog stays open until the backdrop or the
        // close icon is tapped.
        calendarView.setOnSelectDateListener(timeStamp -> {
            if (dialogListener != null) {
                dialogListener.onLong(timeStamp);
            }
        });
        // Posted so that selection and month positioning run after the calendar view is laid out;
        // the date string is taken as year first and month second.
        calendarView.post(() -> {
            String[] time = DateUtil.getDateStrByStamp(date).split("-");
            calendarView.setCurSelectStamp(DateUtil.getZeroStamp(date));
            calendarView.moveTo(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
            calendarView.refresh();
        });
        ivLeft.setOnClickListener(v -> {
            calendarView.movePrev();
            calendarView.refresh();
        });
        ivRight.setOnClickListener(v -> {
            calendarView.moveNext();
            calendarView.refresh();
        });
        // 拦截对话框内容区域的点击，避免触发外层的关闭
        consDialog.setOnClickListener(v -> {

        });
        // Tapping the area around the dialog box closes the whole dialog.
        consContent.setOnClickListener(v -> dismissAllDialog());
        ivClose.setOnClickListener(v -> dismissAllDialog());
        show(activity);
        // After show, the window is widened to the full real screen width, pinned to the top, and
        // the status bar is hidden through ScreenUtil.
        if (mDialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.width = dm.widthPixels;
            mDialog.getWindow().setGravity(Gravity.TOP);
            mDialog.getWindow().setAttributes(lp);
            ScreenUtil.hideStateBar(mDialog.getWindow());
        }
    }

    /**
     * Lists unitList in a RecyclerView; selecting row pos reports unitList.get(pos) through
     * onInteger.
     */
    public static void showUnitSwitchDialog(Activity activity, List<Integer> unitList, DialogListener dialogListener) {
        build(activity, R.layout.blens_dialog_unit_switch);
        RecyclerView rvUnit = mDialog.findViewById(R.id.rv_unit);
        ImageView ivClose = mDialog.findViewById(R.id.iv_close);
        UnitSwitchAdapter unitSwitchAdapter = new UnitSwitchAdapter(activity, unitList);
        rvUnit.setLayoutManager(new LinearLayoutManager(activity));
        rvUnit.setAdapter(unitSwitchAdapter);
        // The dismiss listener is cleared before dismissing, so a selection reports onInteger but
        // not onDismiss.
        unitSwitchAdapter.setOnSelectListener(new UnitSwitchAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
                mDialog.setOnDismissListener(null);
                dismissAllDialog();
                if (dialogListener != null) {
                    dialogListener.onInteger(unitList.get(pos));
                }
            }
        });
        // The close icon and any other close report onDismiss once, because each path clears the
        // dismiss listener before dismissing.
        ivClose.setOnClickListener(v -> {
            mDialog.setOnDismissListener(null);
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
            dismissAllDialog();
        });
        show(activity);
        mDialog.setOnDismissListener(dialog -> {
            mDialog.setOnDismissListener(null);
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
            dismissAllDialog();
        });
    }

    /**
     * Every callback has an empty default, so each caller overrides only the ones its dialog
     * fires; the height and weight pickers use onUnit with the value in cm or kg and the unit
     * wheel position.
     */
    public interface DialogListener {
        default void onCancel() {
        }

        ;

        default void onConfirm() {
        }

        ;

        default void onDismiss() {
        }

        default void onString(String strValue) {
        }

        default void onLong(long value) {
        }

        default void onDate(int year, int month, int day) {
        }

        ;

        default void onFloat(float value) {
        }

        default void onInteger(int value) {
        }

        ;

        default void onUnit(float value, int valueType) {
        }

        ;

    }


}
