package com.miladex.stoptheballs;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miladex.stoptheballs.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as the device does: the manifest's launcher activity, then what it opens. */
public final class AppStart {
    /** The splash's whole animation: 500 ms delay, then 1700 + 1200 + 1700 ms. */
    public static final long SPLASH_MS = 500 + 1700 + 1200 + 1700;

    private AppStart() {
    }

    public static ActivityController<? extends Activity> launcher() throws Exception {
        // The device's part: its media can be played.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets the splash run out and opens the activity it starts. */
    public static ActivityController<MainActivity> menu() throws Exception {
        Activity splash = launcher().get();
        ShadowLooper.idleMainLooper(SPLASH_MS, MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }
}
