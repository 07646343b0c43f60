/*
 * A JUnit rule that plays a device for end-to-end tests. Before each test it resets the stub
 * server and the Picasso and Volley singletons, then grants permissions. launch and until drive
 * activities through Robolectric on a stack of controllers whose last entry is the current screen,
 * and until also pumps the main looper, routes started intents and runs SavePicService. screen
 * flattens what is shown into text for assertions and timeouts, and after destroys every activity
 * still held.
 */
package com.zalrezo.elfin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.elfin.services.SavePicService;
import com.squareup.picasso.Picasso;
import com.android.volley.RequestQueue;
import com.zalrezo.elfin.net.volley.VolleyManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/** runs the app under Robolectric as a device would, against the stub server */
public class Device extends ExternalResource {
    /**
     * Static, so one stub server is started for the whole test JVM and only reset between tests.
     */
    public static StubServer server;
    /**
     * Kept in launch order; the last entry is what top() and current() return.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    public Application app;
    /** the intents the app sent outside itself */
    public final List<Intent> outside = new ArrayList<>();

    @Override
    protected void before() throws IOException {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = StubServer.start(new File(System.getProperty("data", "stubs/data")));
        }
        // Clears any replacements a previous test made, such as the fail.json of GameListTest.
        server.reset();
        // Robolectric ends each test's background loopers, Picasso's among them, and drops the
        // answers still queued for the main looper, which Volley's queue would wait for
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // VolleyManager's field is read by its name. The old queue is stopped so its threads end,
        // and null makes the next request build a new queue.
        RequestQueue queue = ReflectionHelpers.getStaticField(VolleyManager.class, "requestQueue");
        if (queue != null) {
            queue.stop();
            ReflectionHelpers.setStaticField(VolleyManager.class, "requestQueue", null);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
    }

    public Activity launch(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            // The intent must name its class. setup() takes the activity through create, start and
            // resume, and a missing class is rethrown unchecked so callers need no catch.
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        controllers.add(controller);
        return controller.get();
    }

    public Activity launch(Class<? extends Activity> type) {
        return launch(new Intent(app, type));
    }

    public ActivityController<? extends Activity> top() {
        return controllers.get(controllers.size() - 1);
    }

    public Activity current() {
        return top().get();
    }

    /** the active network: a ConnectivityManager type, or null for none */
    public void network(Integer type) {
        // null clears the active network, so NetworkUtils.isAvailable answers false and
        // getNetWorkTypeName answers "".
        NetworkInfo info = type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        if (info != null) {
            // The type name is written so that getNetWorkTypeName reads WIFI for TYPE_WIFI and
            // MOBILE for any other type.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** the position of the first request served whose line holds part, or -1 */
    public int requested(String part) {
        synchronized (server.requests) {
            for (int i = 0; i < server.requests.size(); i++) {
                // A substring match on each request line: for example, part
                // GetAbnormalGameList?page=1 finds the first-page request.
                if (server.requests.get(i).contains(part)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs the main looper until done holds, starting the app's activities and services as a
     * device would; fails after 10 s.
     */
    public void until(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10000 ms of wall-clock time. done is tested before each round, so a
        // condition that is already true returns without pumping.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + screen());
            }
            // Each round moves the looper clock 20 ms and runs whatever falls due, then sleeps 5
            // ms of real time so Volley's background threads can post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
            // Only one started activity is taken per round. An intent without a component targets
            // another app, so it is only recorded in outside.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                outside.add(intent);
            } else if (intent != null) {
                launch(intent);
            }
            // Iterates over a copy so that removal is allowed. The top controller is kept even
            // while it is finishing, so current() keeps an activity.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
                if (controller.get().isFinishing() && controller != top()) {
                    controller.pause().stop().destroy();
                    controllers.remove(controller);
                }
            }
            Intent service = shadowOf(app).getNextStartedService();
            // Only SavePicService is run, synchronously, through create, handleIntent and destroy;
            // other started services are left alone.
            if (service != null && service.getComponent().getClassName().equals(SavePicService.class.getName())) {
                Robolectric.buildIntentService(SavePicService.class, service).create().handleIntent().destroy();
            }
        }
    }

    /** runs the main looper for ms of the app's time */
    public void run(final long ms) throws InterruptedException {
        // Waits a quarter of ms in real time, since each round gives about 20 ms of looper time
        // per 5 ms of sleep. For example, run(100) waits 25 ms, some five rounds or about 100 ms
        // of app time.
        final long end = System.currentTimeMillis() + ms / 4;
        until(() -> System.currentTimeMillis() >= end);
    }

    /** the screen: its activity, visible texts, dialog and toast */
    public String screen() {
        // Starts with the activity's simple name, then each visible non-empty text in view-tree
        // order, for example AbGamesDetailsActivity [Download] [Game 12] [Intro 12].
        StringBuilder screen = new StringBuilder(current().getClass().getSimpleName());
        texts(current().getWindow().getDecorView(), screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing. The latest toast is added
        // even after it has gone.
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), screen.append(" | dialog:"));
        }
        if (ShadowToast.getLatestToast() != null) {
            screen.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return screen.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, because the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Override
    protected void after() {
        // Destroys the activities in launch order; the stub server stays up for the next test.
        for (ActivityController<? extends Activity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }
}
