/*
 * Builds the unit picker in code. A plain Dialog holds a vertical LinearLayout with one inflated
 * row per hbfs_unitType entry. A click on a row closes the dialog and passes that row's index to
 * the listener.
 */
package com.solretro.moduleweightheightscale.Util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solretro.moduleweightheightscale.R;

/**
 * The weight-height scale's dialogs.
 */
public class DialogUtil {

    /**
     * Abstract, with an empty default, so callers override only the callbacks they need.
     */
    public abstract static class DialogListener {
        public void onInteger(int position) {
        }
    }

    /**
     * A list of the hbfs_unitType units, the current one in color; a tap picks one and closes it.
     */
    public static void showSelectUnitDialog(Activity activity, int current, int color, DialogListener listener) {
        Dialog dialog = new Dialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        String[] units = activity.getResources().getStringArray(R.array.hbfs_unitType);
        for (int i = 0; i < units.length; i++) {
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.hbfs_item_unit, list, false);
            item.setText(units[i]);
            // A current index outside the array, such as -1, colours no row.
            if (i == current) {
                item.setTextColor(color);
            }
            // Copied into a local for the lambda, so each row reports its own index; for example,
            // the third row gives 2.
            int position = i;
            item.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onInteger(position);
            });
            list.addView(item);
        }
        dialog.setContentView(list);
        dialog.show();
    }
}
