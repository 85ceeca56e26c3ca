/* Host (plays Android's part, not app code): under Robolectric it starts the app's launcher activity as the home
 * screen would (MyApplication is created by Robolectric from the manifest), follows every activity the app starts
 * or finishes (pause/stop/resume as the activity manager would), runs the main looper while the stand-in server
 * answers, and acts as the user: tap or type into a view by its id name, wait, read the texts that show and draw
 * the screen to a PNG. Tests and the start command (StartApp) use it. */
package com.normevik.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

public class AppHost {
    public final StandInServer server;
    public final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** the screens started for a result: who asked, with which request code */
    private final Map<Activity, Request> requests = new HashMap<>();

    private record Request(Activity caller, int code) {
    }

    public AppHost() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        newLocalBroadcastManager();
        routeIndex();
        Robolectric.buildContentProvider(StandInMediaStore.class).create(MediaStore.AUTHORITY);
    }

    /**
     * A new process has a new LocalBroadcastManager. Its singleton outlives Robolectric's application of one test, so
     * without this the receivers of an earlier test's screens would still get this test's broadcasts.
     */
    private static void newLocalBroadcastManager() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ARouter's init lists the route classes of the APK's dex files, which Robolectric has none of; it reads the
     * list from its cache when the app version is unchanged. The host writes that cache from the class path, as
     * the scan of an APK would find it (ARouter's own routes: its interceptor and autowiring services).
     */
    private void routeIndex() {
        Set<String> routes = new HashSet<>();
        try {
            URL dir = getClass().getClassLoader().getResource("com/alibaba/android/arouter/routes");
            if (dir != null && "file".equals(dir.getProtocol())) {
                for (String name : new File(dir.toURI()).list()) {
                    if (name.startsWith("ARouter$$") && name.endsWith(".class") && !name.contains("$$ARouter$$")) {
                        routes.add("com.alibaba.android.arouter.routes." + name.substring(0, name.length() - 6));
                    }
                }
            }
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putStringSet("ROUTER_MAP", routes)
                    .putString("LAST_VERSION_NAME", info.versionName).putInt("LAST_VERSION_CODE", info.versionCode).commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the launcher activity of the manifest, started as the home screen starts it */
    public Activity launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity launch(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(intent);
        settle(500);
        return top();
    }

    /** the activity in front, or null when every one has finished */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        if (!type.isInstance(top)) {
            throw new AssertionError("in front: " + (top == null ? "nothing" : top.getClass().getName()) + ", expected " + type.getName());
        }
        return (T) top;
    }

    /** every activity finishes and goes, as when the user closes the app (the process stays) */
    public void closeAll() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            c.get().finish();
            c.pause().stop().destroy();
        }
        settle(100);
    }

    private void start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return;
        }
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == type && (singleTask(intent) || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                // a singleTask activity (or one started with CLEAR_TOP and SINGLE_TOP) comes to the front with the new
                // intent; with CLEAR_TOP alone it goes too, and a new one starts with the intent
                boolean renew = !singleTask(intent) && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0;
                while (stack.size() > (renew ? i : i + 1)) {
                    ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                    c.get().finish();
                    c.pause().stop().destroy();
                }
                if (renew) {
                    stack.add(Robolectric.buildActivity(type, intent).setup());
                } else {
                    stack.get(i).pause().newIntent(intent).resume();
                }
                return;
            }
        }
        Activity caller = stack.isEmpty() ? null : top();
        ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
        if (request != null && request.intent.filterEquals(intent)) {
            // taken before the new screen starts: one it starts for a result in its onCreate comes first after it
            shadowOf(caller).getNextStartedActivityForResult();
        } else {
            request = null;
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (request != null) {
            requests.put(top(), new Request(caller, request.requestCode));
        }
    }

    private boolean singleTask(Intent intent) {
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** one pass: runs what is due on the main looper, starts what was started, drops what finished */
    private boolean follow() {
        runUntil(SystemClock.uptimeMillis());
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                start(next);
                changed = true;
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            c.pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().start();
            }
            Request request = requests.remove(c.get());
            if (request != null) {
                // as Android hands the result back to the screen that asked for it, before that one resumes
                shadowOf(request.caller).callOnActivityResult(request.code, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).resume();
            }
            changed = true;
        }
        // the task in front, as ActivityManager.getRunningTasks reports it
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top() == null ? null : top().getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(top() == null ? List.of() : List.of(task));
        return changed;
    }

    /** as the screen draws a frame: what moves on when drawn (a drawer sliding open) moves on */
    private void frame() {
        if (top() != null) {
            top().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    /** lets ms of app time pass (in steps, giving the stand-in server real time to answer) */
    public void settle(long ms) {
        for (long t = 0; t <= ms; t += 50) {
            while (follow()) {
                // follow the chain of screens
            }
            runUntil(SystemClock.uptimeMillis() + 50);
            frame();
            pause(10);
        }
        while (follow()) {
            // the last screens
        }
    }

    /**
     * runs the main looper's tasks due by app time end, and those each frame's move of the clock makes due, then lets
     * the clock reach end. A loop that posts itself again and redraws (the coffee stopwatch's, every 10 ms) never lets
     * the looper idle: it runs for a second past end, and the host goes on.
     */
    private static void runUntil(long end) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (Duration next = looper.getNextScheduledTaskTime(); !next.isZero() && next.toMillis() <= Math.max(end, SystemClock.uptimeMillis())
                && SystemClock.uptimeMillis() <= end + 1000; next = looper.getNextScheduledTaskTime()) {
            looper.runOneTask();
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /** waits (app time and real time) until the condition holds, up to 10 s */
    public void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there; in front: " + (top() == null ? "nothing" : top().getClass().getName()));
            }
            settle(50);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the user ----

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            throw new AssertionError("no view id " + name);
        }
        return id;
    }

    /** the texts a chart draws */
    public static List<String> drawnTexts(View chart) {
        List<String> drawn = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    /** the shown view with this id name: in a dialog in front, else in the activity in front (waiting up to 10 s for it to show) */
    public View view(String idName) {
        int id = id(idName);
        View[] found = new View[1];
        try {
            waitUntil(() -> (found[0] = find(id)) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no view " + idName + " shows on " + (top() == null ? "nothing" : top().getClass().getName()));
        }
        return found[0];
    }

    private View find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View v = dialog.getWindow().getDecorView().findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return top() == null ? null : shown(top().getWindow().getDecorView(), id);
    }

    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void tap(String idName) {
        view(idName).performClick();
        settle(300);
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        settle(50);
    }

    /** taps the shown list row that holds this text (a device on the home tab, a member, a family) */
    public void tapRow(String text) {
        View row = row(top().getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (row == null && dialog != null && dialog.isShowing()) {
            row = row(dialog.getWindow().getDecorView(), text);
        }
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        row.performClick();
        settle(300);
    }

    private static View row(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            // a tab or a button showing the text: its clickable self or parent
            View clickable = root;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() ? clickable : null;
        }
        if (root instanceof RecyclerView && root.isShown()) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- what shows ----

    /** the texts that show on the screen in front (and a dialog over it), top to bottom */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (top() != null) {
            texts.addAll(texts(top().getWindow().getDecorView()));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.addAll(texts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** draws the screen in front (and a dialog over it) to a PNG; needs @GraphicsMode(NATIVE) */
    public File capture(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // A state change's drawable animation (a check box ticked) is drawn at its end, as a person sees it.
        decor.jumpDrawablesToCurrentState();
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            canvas.drawColor(0x66000000);
            // where the window's gravity puts it on the screen (centred when the dialog sets none)
            View window = dialog.getWindow().getDecorView();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            Rect at = new Rect();
            Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, width, height), lp.x, lp.y, at);
            canvas.translate(at.left, at.top);
            window.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
