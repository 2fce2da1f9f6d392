/*
 * Boots the app under Robolectric the way a device would and gives the tests their shared helpers:
 * launcher builds the manifest's launcher activity, menu runs the splash out and builds the
 * activity it starts, advance moves the main looper in 16 ms frames, and effects reaches the
 * effect player's SoundPool shadow. Tests call menu first, which sets up the paused choreographer
 * and the media info that the later helpers rely on.
 */
package com.miladex.stoptheballs;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;

import audio.EffectPlayer;
import com.miladex.stoptheballs.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as the device does: the manifest's launcher activity, then what it opens. */
public final class AppStart {
    /** The splash's whole animation: 500 ms delay, then 1700 + 1200 + 1700 ms. */
    public static final long SPLASH_MS = 500 + 1700 + 1200 + 1700;
    /** An animation ends within a few frames of its due end. */
    public static final long FRAMES_MS = 100;
    private static final long FRAME_MS = 16;

    private AppStart() {
    }

    public static ActivityController<? extends Activity> launcher() throws Exception {
        // The device's part: frames come as its clock moves, and its media can be played.
        ShadowChoreographer.setPaused(true);
        // Every data source gets default media info, so MediaPlayer.create returns a player
        // instead of failing.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the activity is on screen
        // when it is returned.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets the splash run out and opens the activity it starts. */
    public static ActivityController<MainActivity> menu() throws Exception {
        Activity splash = launcher().get();
        // 5100 + 100 = 5200 ms, which advance covers in 325 frames of 16 ms.
        advance(SPLASH_MS + FRAMES_MS);
        Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class, next).setup();
        advance(FRAMES_MS);
        return menu;
    }

    /** Moves the clock as a device's frames do, a frame at a time, so that animations run. */
    public static void advance(long ms) {
        // Rounds up to whole frames: advance(100) runs 7 frames, which is 112 ms.
        for (long t = 0; t < ms; t += FRAME_MS) {
            ShadowLooper.idleMainLooper(FRAME_MS, MILLISECONDS);
        }
    }

    /** The sound pool that plays the effects. */
    public static ShadowSoundPool effects() {
        // Read by reflection from the private field, so EffectPlayer.init must have run first.
        return shadowOf((SoundPool) ReflectionHelpers.getField(EffectPlayer.getInstance(), "soundPool"));
    }
}
