/*
 * Copies each edit of the activity's kcal input into its kcal label, and puts a 0 in front of text
 * that starts with a point or a comma.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.text.Editable;
import android.text.TextWatcher;

class KcalTextWatcher implements TextWatcher {

    final RniActivity activity;

    KcalTextWatcher(RniActivity rniActivity) {
        activity = rniActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //s：未改变之前的所有内容,start:内容改变的初始位置，count:改变的字数，after:改变后新的字数
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //开始编辑字符串
        String content = s.toString();
        try {
            if (content.startsWith(".") || content.startsWith(",")) {
                content = "0" + content;
                // Calling setText here runs this watcher again, but the second pass sees the
                // leading 0 and does not rewrite. The caret is then moved to the end.
                activity.et_kcal.setText(content);
                activity.et_kcal.setSelection(content.length());
            }
            activity.tv_kcal.setText(content);
        } catch (Exception e) {
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //编辑结束
    }
}
