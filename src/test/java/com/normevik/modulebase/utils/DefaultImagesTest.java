/*
 * Checks the fallback images that AvatarUtils and GlideShowImgUtil show when no photo or URL is
 * given. Each check reads which resource id the view's drawable was created from.
 */
package com.normevik.modulebase.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;

import com.normevik.modulebase.R;
import com.normevik.modulebase.widget.RoundBgTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultImagesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the source resource id that the drawable's shadow recorded, so the checks compare
     * resource ids, not pixels.
     */
    private static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void withoutAPhotoTheAvatarFollowsSexAndAge() {
        RoundBgTextView view = new RoundBgTextView(context);
        // Both an empty and a null photo lead to the default picture. Sex 1 at age 18 gives the
        // man picture, sex 0 at 17 gives the girl, and sex 1 at 5 gives the boy.
        AvatarUtils.showAvatar(context, view, 30, "", 1, 18);
        assertEquals(R.drawable.base_avatar_man, shown(view));
        AvatarUtils.showAvatar(context, view, 30, null, 0, 17);
        assertEquals(R.drawable.base_avatar_girl, shown(view));
        AvatarUtils.showAvatarNoFlash(context, view, 70, "", 1, 5);
        assertEquals(R.drawable.base_avatar_boy, shown(view));
    }

    @Test
    public void withoutAUrlTheDeviceShowsItsOwnPicture() {
        ImageView view = new ImageView(context);
        // With an empty or null URL, the resource passed in is shown as it is.
        GlideShowImgUtil.showDefaultImg(context, R.drawable.type_sphygmomanometer_ic, "", view);
        assertEquals(R.drawable.type_sphygmomanometer_ic, shown(view));
        GlideShowImgUtil.showDefaultImgDevice(context, R.drawable.add_sphygmomanometer_1, null, view);
        assertEquals(R.drawable.add_sphygmomanometer_1, shown(view));
    }
}
