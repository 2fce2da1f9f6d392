/*
 * Robolectric tests of two helpers that the screen tests do not pin down: DisplayUtils.randomInt's
 * bounds and SoundManager's replay of the last track. Both helpers are reached through
 * getInstance(), so these tests share any state those instances hold with other tests in the same
 * process.
 */
package com.miladex.stoptheballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import audio.SoundManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import util.DisplayUtils;

/** The rules the game rests on that the screens' own tests would not catch. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void randomIntReachesBothEndsOfItsRangeAndNoFurther() {
        Set<Integer> seen = new HashSet<>();
        // With 200 draws from a range of two values, a fair generator misses one end with odds of
        // about 2 to the power -199. Seeing exactly {1, 2} therefore shows that both bounds are
        // inclusive and nothing lies outside them.
        for (int i = 0; i < 200; i++) {
            seen.add(DisplayUtils.getInstance().randomInt(1, 2));
        }
        assertEquals(Set.of(1, 2), seen);
        // Equal bounds must give that single value, not fail or drift.
        assertEquals(7, DisplayUtils.getInstance().randomInt(7, 7));
    }

    @Test
    public void musicAskedForMinusOnePlaysTheTrackPlayedLast() {
        // Every data source gets empty media info, so the shadow player can load the raw resources
        // without per-file setup.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Context context = RuntimeEnvironment.getApplication();
        SoundManager.getInstance().init(context);

        SoundManager.getInstance().play(context, R.raw.kalimba, 0);
        SoundManager.getInstance().play(context, -1, 0);

        // Two players means -1 built a new player from the remembered track instead of reusing the
        // first one.
        assertEquals(2, players.size());
        assertEquals(R.raw.kalimba, shadowOf(players.get(1)).getSourceResId());
        assertTrue(players.get(1).isPlaying());
    }
}
