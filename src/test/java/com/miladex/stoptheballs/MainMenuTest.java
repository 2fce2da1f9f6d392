/*
 * Robolectric tests that open the menu through AppStart.menu() and work it by clicking its views.
 * They check four things: its labels, its music over the pause lifecycle, the ranking path through
 * the Play Games stubs, and the Play services error dialog. The ranking tests steer the stubs with
 * static flags on SignInClient and PlayersClient. Those flags outlive a test, so they are reset
 * after each one. Each ranking click is followed by AppStart.advance so the queued sign-in, lookup
 * and leaderboard steps finish before anything is checked.
 */
package com.miladex.stoptheballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.TextView;

import com.miladex.stoptheballs.activities.GameActivity;
import com.miladex.stoptheballs.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import games.LeaderboardsClient;
import games.PlayersClient;
import games.SignInClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import util.PrefsStore;

/** The menu, its ranking button and the Play services check. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Every menu button that must carry a label; the first test asserts that each one's text is
     * non-empty.
     */
    private static final int[] BUTTONS = {R.id.start_button, R.id.ranking_button, R.id.settings_button,
            R.id.about_button, R.id.settings_menu_button, R.id.exit_button};

    /**
     * The flags are static and would leak into the next test. setRefused(false) also clears the
     * stub's signed-in flag, so each test starts signed out.
     */
    @After
    public void signInAgain() {
        SignInClient.setRefused(false);
        PlayersClient.setFailing(false);
    }

    @Test
    public void menuShowsItsVersionAndButtonsPlaysMusicWhileShownAndExitCloses() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player that is created, in order. The last one is taken as the menu's
        // music, so a player created after it would break the checks below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<MainActivity> controller = AppStart.menu();
        MainActivity menu = controller.get();

        assertEquals("v1.1.5", ((TextView) menu.findViewById(R.id.version)).getText().toString());
        for (int id : BUTTONS) {
            assertFalse(((Button) menu.findViewById(id)).getText().toString().isEmpty());
        }
        MediaPlayer music = players.get(players.size() - 1);
        assertEquals(R.raw.mainsong, shadowOf(music).getSourceResId());
        assertTrue(music.isPlaying());

        // Pausing the activity must stop the music, not only hide the menu.
        controller.pause();
        assertFalse(music.isPlaying());

        menu.findViewById(R.id.exit_button).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void rankingSignsInOnceSubmitsTheBestScoreAndOpensTheLeaderboard() throws Exception {
        MainActivity menu = AppStart.menu().get();
        // Stored before the click so the ranking path reads 12. The stub keeps it as the best
        // score and puts it into the leaderboard intent checked below.
        PrefsStore.getInstance().putInt(menu, "highscore", 12);

        menu.findViewById(R.id.ranking_button).performClick();
        AppStart.advance(1000);
        IntentForResult board = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(9004, board.requestCode);
        assertEquals(menu.getString(R.string.leaderboard_id),
                board.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        // 12 here shows that the stored high score reached submitScore, since the stub's intent
        // carries the best submitted score.
        assertEquals(12L, board.intent.getLongExtra(LeaderboardsClient.EXTRA_SCORE, -1));

        // A refusing sign-in would open nothing: a second click does not ask it again.
        SignInClient.setRefused(true);
        menu.findViewById(R.id.ranking_button).performClick();
        AppStart.advance(1000);
        // setRefused also clears the stub's authenticated flag, so this start shows the menu
        // relied on its own record of the first sign-in.
        assertEquals(9004, shadowOf(menu).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void refusedSignInOrAFailedPlayerLookupOpensNothing() throws Exception {
        MainActivity menu = AppStart.menu().get();
        SignInClient.setRefused(true);

        menu.findViewById(R.id.ranking_button).performClick();
        AppStart.advance(1000);

        // A refused sign-in must stop the path before the leaderboard is asked for.
        assertNull(shadowOf(menu).getNextStartedActivityForResult());

        SignInClient.setRefused(false);
        // Sign-in now succeeds but the player lookup fails. Nothing started shows that the
        // leaderboard needs both steps to succeed.
        PlayersClient.setFailing(true);
        menu.findViewById(R.id.ranking_button).performClick();
        AppStart.advance(1000);
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }

    @Test
    public void unusablePlayServicesShowTheirErrorDialogAndTheMenuStillWorks() throws Exception {
        MainActivity menu = AppStart.menu().get();

        // The dialog is already showing once the menu has started.
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());

        menu.findViewById(R.id.start_button).performClick();
        // The game opens for a result even while the error dialog is up.
        Intent game = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
    }
}
