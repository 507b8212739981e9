package com.lanmedex.followapp_core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmedex.followapp_core.activity.StartActivity;
import com.lanmedex.followapp_core.adapter.AppDatabase;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.gcm.GcmNotificationIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import school.SchoolServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part under Robolectric: starts the launcher and each activity that the app
 * starts, as the system would, and runs the main looper while network answers arrive.
 */
public final class Host {

    /** One port for the whole run: RequestURL reads it once. */
    private static final int PORT = freePort();
    private static SchoolServer server;

    static {
        System.setProperty("school.server", "http://127.0.0.1:" + PORT + "/");
    }

    private Host() {
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh school server stand-in, with its data as the file has it. */
    public static SchoolServer startServer() throws IOException {
        return startServer(Path.of("stubs/server/school-data.txt"));
    }

    /** A fresh school server stand-in that answers from data. */
    public static SchoolServer startServer(Path data) throws IOException {
        stopServer();
        server = new SchoolServer(PORT, data);
        server.start();
        return server;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Robolectric keeps static fields from test to test; the app's singletons start anew. */
    public static void reset() throws Exception {
        stopServer();
        for (Field field : new Field[]{SessionManagement.class.getDeclaredField("session"),
                AppDatabase.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // ButterKnife's clicks wait for a main looper message that a test may have left unrun.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        StartActivity.TOKEN_NUM = -1;
        StartActivity.ACCOUNT_ID = "";
        GcmNotificationIntentService.notifyIDShow = 0;
    }

    public static Activity launch() {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Signs in from the sign-in screen that the launcher shows; returns the screen it leads to. */
    public static Activity signIn(String username, String password) {
        Activity signIn = launch();
        ((android.widget.EditText) signIn.findViewById(R.id.username)).setText(username);
        ((android.widget.EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.sign_in_button).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = next();
        return next == null ? signIn : start(next);
    }

    /** Delivers a push message as GCM does, and runs the services it starts. */
    public static void push(String type, String guid, String message) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("type", type).putExtra("GUID", guid).putExtra("message", message));
        idle(100);
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(com.lanmedex.followapp_core.gcm.GcmNotificationIntentService.class, service).create().handleIntent();
        }
    }

    /** Takes the device off line. */
    public static void offline() {
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Opens the account list from StartActivity's menu. */
    public static void accounts(Activity start) {
        shadowOf(start).clickMenuItem(R.id.action_account);
        idle(300);
    }

    /** Signs one more account in through the account list's form; returns the screen it leads to. */
    public static Activity signInMore(Activity start, String username, String password) {
        accounts(start);
        ((android.widget.EditText) start.findViewById(R.id.username)).setText(username);
        ((android.widget.EditText) start.findViewById(R.id.password)).setText(password);
        start.findViewById(R.id.sign_in_button).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return start(next());
    }

    /** Taps the account named fullName in the account list; returns the screen it leads to. */
    public static Activity switchTo(Activity start, String fullName) {
        accounts(start);
        ViewGroup list = start.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(fullName)) list.getChildAt(i).findViewById(R.id.cv).performClick();
        }
        return start(next());
    }

    /** Taps the row at position, as a finger would. */
    public static void tap(androidx.recyclerview.widget.RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** Whether the activity's screen shows text. */
    public static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Starts intent's activity, then each app activity that it starts in turn; returns the last. */
    public static Activity start(Intent intent) {
        Activity current = null;
        while (intent != null) {
            current = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            idle(200);
            intent = next();
        }
        return current;
    }

    /** The next activity the app asked for, if it is one of the app's own. */
    public static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for about millis. */
    public static void idle(long millis) {
        idleUntil(() -> false, millis);
    }

    /** Runs the main looper until done holds, for 5 s at most; says whether it came to hold. */
    public static boolean idleUntil(BooleanSupplier done) {
        return idleUntil(done, 5000);
    }

    private static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Every text the view shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) texts.add(text.getText().toString());
            else if (text.getHint() != null) texts.add(text.getHint().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
