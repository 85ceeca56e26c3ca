package com.normevik.modulebase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.normevik.modulebase.R;
import com.normevik.modulebase.widget.RoundBgTextView;

/**
 * User avatars: the photo url through Glide, or without a photo a default avatar by sex
 * (1 = male) and age (under 18 = child).
 */
public class AvatarUtils {

    public static void showAvatar(Context context, RoundBgTextView view, int sizeDp, String photo, int sex, int age) {
        show(context, view, sizeDp, photo, sex, age, false);
    }

    /**
     * As showAvatar, but while the photo loads the view keeps what it shows and no fade runs, so
     * a redraw of the same avatar does not flash.
     */
    public static void showAvatarNoFlash(Context context, RoundBgTextView view, int sizeDp, String photo, int sex, int age) {
        show(context, view, sizeDp, photo, sex, age, true);
    }

    private static int getDefaultAvatar(int sex, int age) {
        if (age < 18) {
            return sex == 1 ? R.drawable.base_avatar_boy : R.drawable.base_avatar_girl;
        }
        return sex == 1 ? R.drawable.base_avatar_man : R.drawable.base_avatar_woman;
    }

    private static void show(Context context, RoundBgTextView view, int sizeDp, String photo, int sex, int age, boolean noFlash) {
        int defaultRes = getDefaultAvatar(sex, age);
        if (photo == null || photo.isEmpty()) {
            view.setImageResource(defaultRes);
            return;
        }
        int sizePx = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
        RequestBuilder<Drawable> request = Glide.with(context).load(photo).override(sizePx).error(defaultRes);
        if (noFlash && view.getDrawable() != null) {
            request = request.placeholder(view.getDrawable()).dontAnimate();
        } else {
            request = request.placeholder(defaultRes);
        }
        request.into(view);
    }
}
