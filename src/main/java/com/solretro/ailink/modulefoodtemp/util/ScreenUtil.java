/*
 * Gathers window and screen helpers: status bar appearance and height, screen size in pixels, and
 * bitmap captures of windows, views, scroll containers and RecyclerView lists. Window captures
 * read the decor view's drawing cache and crop it to the screen size. The long captures build a
 * canvas tall enough for all content and draw onto it. The stitching methods combine bitmaps side
 * by side or stacked. Several methods recycle the bitmaps they draw from, so callers must not
 * reuse those inputs.
 */
package com.solretro.ailink.modulefoodtemp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public class ScreenUtil {

    /**
     * 设置控件的topMargin 为状态栏高度
     */
   public static void setViewTopMargin(View view){
       ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
       // Only ConstraintLayout and LinearLayout params get the margin; any other LayoutParams type
       // is left unchanged.
       if(layoutParams instanceof ConstraintLayout.LayoutParams){
           ((ConstraintLayout.LayoutParams)layoutParams).topMargin=ScreenUtil.getStatusHeight(view.getContext());
       }else if(layoutParams instanceof LinearLayout.LayoutParams){
           ((LinearLayout.LayoutParams)layoutParams).topMargin=ScreenUtil.getStatusHeight(view.getContext());
       }
   }

    public static void setViewTopMargin(View view, Context context) {
        // Delegates to the one-argument form, which reads the status bar height from the view's
        // own context.
        setViewTopMargin(view);
    }

    /**
     * 隐藏状态栏
     */
    public static void hideStateBar(Window window) {
        // On API 23 and up, content is laid out under a transparent status bar; on API 19 to 22
        // the bar is only made translucent; below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * 设置状态栏黑色
     */
    public static void setBlackStateBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so this keeps the fullscreen
            // layout flags and adds light-status-bar mode for dark icons; setWhiteStateBar sets
            // the same flags without it.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 设置状态栏白色
     */
    public static void setWhiteStateBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dropping SYSTEM_UI_FLAG_LIGHT_STATUS_BAR restores light icons while content stays
            // laid out under the bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 获取当前屏幕的宽度px
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取当前屏幕的高度px
     * @param context 上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取状态栏高度
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusHeight(Context context){
        int result = 0;
        // Looks up the platform dimension by name; if it is not found, resourceId is 0 and the
        // method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 截取带有状态栏的图片
     * @param activity Activity对象
     * @return 截图后bitmap
     */
    public static Bitmap snapShotWithStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        // The drawing cache holds a bitmap of the full decor view, status bar area included.
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        int width = getScreenWidth(activity);
        int height = getScreenHeight(activity);
        // Crops to the reported screen size from the top-left; if the cached image is smaller than
        // that size, createBitmap throws.
        Bitmap bp = Bitmap.createBitmap(bmp, 0, 0, width, height);
        view.destroyDrawingCache();
        return bp;

    }

    /**
     * 获取不带状态栏的图片
     * @param activity Activity对象
     * @return 截取图片bitmap
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge is taken as the status bar height. Example: top 63 on a
        // 1080x2340 screen crops from y 63 with height 2277.
        int statusBarHeight = frame.top;


        int width = getScreenWidth(activity);
        int height = getScreenHeight(activity);
        Bitmap bp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height
                - statusBarHeight);
        view.destroyDrawingCache();
        return bp;

    }

    /**
     * 利用LruCache(最近少使用算法)对RecyclerView进行长截屏功能
     */
    @SuppressWarnings("deprecation")
    public static Bitmap getRecyclerView(RecyclerView recyclerView) {
        // Binds every adapter position into a new holder, measures it at the list's width with
        // free height, lays it out and caches its drawing. It then stacks those images on one
        // RGB_565 bitmap as tall as the summed item heights. A null adapter returns null.
        int h = 0;
        Bitmap bitmap;
        // 获取RecyclerView长度
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            int size = adapter.getItemCount();
            // 分别存储每一行Item的bitmap
            RecyclerView.ViewHolder holder = null;
            Paint paint = new Paint();
            // LruCache is given no sizeOf here, so each bitmap counts as 1 and this limit is an
            // entry count. With 256 MB max memory it is 262144 / 8 = 32768 entries; past that, the
            // oldest items are evicted and skipped when drawing.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
            LruCache<String, Bitmap> bitmapLruCache = new LruCache<>(cacheSize);
            for (int i = 0; i < size; i++) {
                holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (drawingCache != null) {
                    bitmapLruCache.put(String.valueOf(i), drawingCache);
                }
                // The height is added even when no drawing cache was produced, so a skipped item
                // leaves unused space at the bottom while later items move up.
                h += holder.itemView.getMeasuredHeight();
            }
            bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = recyclerView.getBackground();
            // Only a plain color background is painted first; other backgrounds leave the canvas
            // at its initial pixels.
            if (bgDrawable instanceof ColorDrawable) {
                ColorDrawable bg = (ColorDrawable) bgDrawable;
                canvas.drawColor(bg.getColor());
            }
            int top = 0;
            for (int i = 0; i < size; i++) {
                Bitmap getBitmap = bitmapLruCache.get(String.valueOf(i));
                if (getBitmap == null) {
                    continue;
                }
                canvas.drawBitmap(getBitmap, 0, top, paint);
                top += getBitmap.getHeight();
                // Each item bitmap is recycled right after it is drawn, so the cache is never read
                // again.
                getBitmap.recycle();
            }
        }else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 将View绘制为位图
     */
    public static Bitmap getViewBitmap(View v) {
        // A view that has not been laid out has zero width or height, and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 对ScrollView截图方法，所有内容截取完整
     */
    public static Bitmap getScrollView(ScrollView scrollView) {
        int h = 0;
        // Total height is the sum of the children's heights, so content scrolled out of view is
        // included. Each child's background is set to white and stays white after the capture.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Drawing the whole scroll view onto this tall canvas renders all of its content.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 对ScrollView截图方法，所有内容截取完整
     */
    public static Bitmap getScrollView(NestedScrollView nestedScrollView) {
        int h = 0;
        // Same steps as the ScrollView form: sum child heights, set each child's background to
        // white, then draw onto a full-height canvas.
        for (int i = 0; i < nestedScrollView.getChildCount(); i++) {
            h += nestedScrollView.getChildAt(i).getHeight();
            nestedScrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        Bitmap bitmap = Bitmap.createBitmap(nestedScrollView.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        nestedScrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 把两个位图水平拼接成一个位图
     * @param bitmapLeft  左侧位图
     * @param bitmapRight 右测位图
     */
    public static Bitmap addHorizontalBitmap(Bitmap bitmapLeft, Bitmap bitmapRight) {
        // Example: 100x50 and 80x70 give 180x70. Pixels below the shorter image stay transparent,
        // since ARGB_8888 starts fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(bitmapLeft.getWidth() + bitmapRight.getWidth(),
                Math.max(bitmapLeft.getHeight(), bitmapRight.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmapLeft, 0, 0, null);
        canvas.drawBitmap(bitmapRight, bitmapLeft.getWidth(), 0, null);
        return bitmap;
    }

    /**
     * 把两个位图垂直拼接成一个位图
     * @param bitmapTop    上面位图
     * @param bitmapBottom 下面位图
     */
    public static Bitmap addVerticalBitmap(Bitmap bitmapTop, Bitmap bitmapBottom) {
        // Width is the wider input and height is the sum. RGB_565 has no alpha, so pixels not
        // covered by the narrower image stay black.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(bitmapTop.getWidth(), bitmapBottom.getWidth()),
                bitmapTop.getHeight() + bitmapBottom.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmapTop, 0, 0, null);
        canvas.drawBitmap(bitmapBottom, 0, bitmapTop.getHeight(), null);
        return bitmap;
    }


    /**
     * 合并多个位图  到一个位图
     * @param bitmaps 位图数组  集合
     */
    public static Bitmap addVerticalBitmap(Bitmap... bitmaps) {
        // Null entries are skipped both in sizing and in drawing. If every entry is null, width
        // and height stay 0 and createBitmap throws.
        Paint paint;
        int allH = 0;
        int allMaxW = 0;
        int size = bitmaps.length;
        paint = new Paint();
        //LruCache缓存cache
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 6;
        LruCache<String, Bitmap> lruCache = new LruCache<>(cacheSize);

        //遍历所有  使用
        for (int j = 0; j < size; j++) {
            if (bitmaps[j] != null) {
                lruCache.put(String.valueOf(j), bitmaps[j]);
                allH += bitmaps[j].getHeight();
                if (allMaxW < bitmaps[j].getWidth()) {
                    allMaxW = bitmaps[j].getWidth();
                }
            }
        }

        Bitmap allBitmap = Bitmap.createBitmap(allMaxW, allH, Bitmap.Config.RGB_565);
        Canvas allCanvas = new Canvas(allBitmap);
        //遍历所有  合并bitmap为一个
        for (int j = 0, top = 0; j < size; j++) {
            Bitmap bitmap = lruCache.get(String.valueOf(j));
            // 跳过为空的位图
            if (bitmap == null) {
                continue;
            }
            allCanvas.drawBitmap(bitmap, 0, top, paint);
            top += bitmap.getHeight();
            // Every input bitmap is recycled after it is drawn, so callers cannot reuse the
            // bitmaps they passed in.
            bitmap.recycle();

        }
        return allBitmap;
    }

}
