package com.renvirel.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.birbit.android.jobqueue.JobManager;

import com.renvirel.main.databases.DB;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's part, for the tests and the launcher: starts activities from intents, runs the main
 * looper and the background work, follows each activity the app starts (and hands results back
 * to its caller), answers the phone-state permission as a user's Allow, and reads screens. As a
 * rule it gives each test a fresh app process: a new device id, no DB instance or job queue left
 * from an earlier test.
 */
public class Host extends ExternalResource {
    private static int devices;

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final boolean print;
    private Object answeredRequest;
    public final String imei;

    public Host(boolean print, String imei) {
        this.print = print;
        this.imei = imei;
    }

    /** A device of its own, so that the content stand-in has sent it nothing yet. */
    public Host() {
        this(false, "35" + (System.currentTimeMillis() % 1000000000L) + (devices++));
    }

    @Override
    protected void before() {
        ReflectionHelpers.setStaticField(DB.class, "sInstance", null);
        ReflectionHelpers.setStaticField(main_menu.class, "instance", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        Global.imei = null;
        // Every stream the app sets on a MediaPlayer can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    @Override
    protected void after() {
        stopJobs();
        DB.getInstance(app()).close();
    }

    /**
     * Opens the app from its launcher intent as a user does (Okay on the permission dialog) and
     * runs it until main_menu's jobs are done; null when main_menu was not reached.
     */
    public main_menu launchApp() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        start(splash_screen.class, launch);
        if (until(() -> dialog() != null || top() instanceof main_menu, 10000) && dialog() != null) {
            press("Okay");
        }
        if (!until(() -> top() instanceof main_menu || dialog() != null, 60000) || !(top() instanceof main_menu)) {
            return null;
        }
        awaitJobs(60000);
        settle();
        return (main_menu) top();
    }

    /** What the content stand-in answers to a request from outside the app (another user, say). */
    public static String ask(String url, String postBody) {
        try {
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            if (postBody != null) {
                conn.setDoOutput(true);
                conn.getOutputStream().write(postBody.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            try (java.io.InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The device id as main_menu's jobs read it once the splash has run. */
    public void deviceIdRead() {
        Global.imei = imei;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts an activity as its caller's intent would, on top of what is shown. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        intent.setClass(app(), cls);
        push(intent, -1);
        T started = cls.cast(top());
        settle();
        return started;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Screens reached so far, one line each: "name: text | text | ...". */
    public List<String> log() {
        return log;
    }

    /** Runs the looper and the background work for a short while. */
    public void settle() {
        until(() -> false, 400);
    }

    /** Runs the app until the condition holds; false when the time ran out. */
    public boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity top = top();
        if (top == null) {
            return;
        }
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answeredRequest && !anyDialogShowing()) {
            answer(true);
        }
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        if (next != null) {
            if (next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(app().getPackageName())) {
                push(next.intent, next.requestCode);
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                record("outside the app: " + next.intent);
            }
        } else if (top.isFinishing()) {
            pop();
        }
    }

    /** Answers the shown activity's pending permission request as the user's Allow or Deny. */
    public void answer(boolean allow) {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        answeredRequest = request;
        record("permission request: " + String.join(", ", request.requestedPermissions) + (allow ? ": Allow" : ": Deny"));
        if (allow) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The system's answer ends the request, so the activity may ask again.
        ReflectionHelpers.setField(Activity.class, top, "mHasCurrentPermissionsRequest", false);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void push(Intent intent, int requestCode) {
        Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (caller != null) {
            caller.controller.pause();
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(new Entry(controller, requestCode));
        if (caller != null) {
            caller.controller.stop();
            if (caller.controller.get().isFinishing()) {
                caller.controller.destroy();
                stack.remove(caller);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        record(screen(controller.get()));
    }

    private void pop() {
        Entry done = stack.remove(stack.size() - 1);
        Activity finished = done.controller.get();
        done.controller.pause();
        if (!stack.isEmpty()) {
            Entry caller = stack.get(stack.size() - 1);
            ShadowActivity shadow = shadowOf(finished);
            if (done.requestCode >= 0) {
                ReflectionHelpers.callInstanceMethod(Activity.class, caller.controller.get(), "onActivityResult",
                        ClassParameter.from(int.class, done.requestCode),
                        ClassParameter.from(int.class, shadow.getResultCode()),
                        ClassParameter.from(Intent.class, shadow.getResultIntent()));
            }
            caller.controller.restart().resume();
        }
        done.controller.stop().destroy();
        if (!stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            record(screen(top()));
        }
    }

    /** Finishes the shown activity as the Back key would, and returns to its caller. */
    public void back() {
        top().onBackPressed();
        settle();
    }

    private static boolean anyDialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() ? latest : null;
    }

    /** Presses the dialog's button that reads label, and records the dialog first. */
    public void press(String label) {
        AlertDialog dialog = (AlertDialog) dialog();
        record("dialog: " + texts(dialog.getWindow().getDecorView()));
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            if (dialog.getButton(which) != null && label.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no button " + label + " on the dialog");
    }

    private void record(String line) {
        log.add(line);
        if (print) {
            System.out.println("== " + line);
        }
    }

    public static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in a view tree, joined by " | ". */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Waits until main_menu's job queue is empty (its blocking calls are refused on the main thread). */
    public boolean awaitJobs(long timeoutMs) {
        final JobManager jobs = main_menu.getInstance().getJobManager();
        final int[] count = {-1};
        return until(() -> {
            Thread asker = new Thread(() -> count[0] = jobs.count());
            asker.start();
            try {
                asker.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return count[0] == 0;
        }, timeoutMs);
    }

    /** Stops main_menu's job queue once its jobs are done, so that no job outlives the test. */
    public void stopJobs() {
        if (main_menu.getInstance() == null || main_menu.getInstance().getJobManager() == null) {
            return;
        }
        main_menu.getInstance().getJobManager().stop();
    }
}
