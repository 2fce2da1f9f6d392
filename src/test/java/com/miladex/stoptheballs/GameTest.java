/*
 * Plays whole games from the menu's start button on the shared AppStart clock, tapping bubbles by
 * dispatching touch events and reading private fields of the activity and the pool by reflection.
 * startGame records every MediaPlayer, so the current music is the last entry in players, and
 * builds the game from the intent that the menu started; each test's controller is closed
 * afterwards. The helpers poll in frame steps for the first active bubble and for the end-of-game
 * dialog, and the tests check score, dialogs, music and effects at each stage.
 */
package com.miladex.stoptheballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import bubble.BubblePool;
import bubble.FloatingBubble;
import com.miladex.stoptheballs.activities.GameActivity;
import com.miladex.stoptheballs.activities.MainActivity;
import dialogs.ChoiceDialogFragment;
import dialogs.ConfirmDialogFragment;
import game.ScoreTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Playing, the end of a game and its dialog, and the pause. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<GameActivity> controller;

    @After
    public void closeGame() {
        // In the fourth test startGame replaces controller, so only the second game is closed
        // here; the test closes the first one itself.
        controller.close();
    }

    @Test
    public void tappedBubblesScoreFallAwayAndComeBackUntilAMissEndsTheGame() throws Exception {
        GameActivity game = startGame();
        FloatingBubble first = waitForBubble();

        tap(first);
        AppStart.advance(AppStart.FRAMES_MS);
        // The score label is built from lives_text followed by the score.
        assertEquals(game.getString(R.string.lives_text) + " 1", label(game, "scoreText"));
        assertTrue(AppStart.effects().wasResourcePlayed(R.raw.bubble_pop));

        // Every bubble is hit until the first has fallen off the screen and come back from the pool.
        boolean fell = false;
        // Steps of 16 ms for up to 10 seconds; the loop stops once the first bubble has left the
        // active list and then reappeared in it.
        for (long t = 0; t < 10000 && !(fell && active().contains(first)); t += 16) {
            AppStart.advance(16);
            active().forEach(GameTest::tap);
            if (!fell && !active().contains(first)) {
                fell = true;
                // When the bubble leaves the list, its top is at or below the bottom of the
                // window, so it fell off the screen.
                assertTrue(first.getImageView().getY() >= game.getWindow().getDecorView().getHeight());
            }
        }
        assertTrue(fell && active().contains(first));

        // The next bubble is left to finish its growth.
        MediaPlayer music = players.get(players.size() - 1);
        DialogFragment over = waitForGameOver(game);
        View backdrop = ReflectionHelpers.getField(game, "backgroundImage");
        assertSame(game.findViewById(android.R.id.content), backdrop.getParent().getParent());
        // Any state other than STARTED passes, so the music may be either paused or stopped when
        // the game ends.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        assertTrue(AppStart.effects().wasResourcePlayed(R.raw.game_over));
        assertEquals(game.getString(R.string.choice_dialog_text, ScoreTracker.getInstance().getScore()),
                ((TextView) over.getDialog().findViewById(R.id.textView_choice_dialog_text)).getText().toString());
    }

    @Test
    public void gameOverOffersAFreshGameWithTheNewBestAndTheMenu() throws Exception {
        GameActivity game = startGame();
        tap(waitForBubble());
        // The quit button recreates the game activity, so controller.get() then returns a new
        // instance.
        waitForGameOver(game).getDialog().findViewById(R.id.button_choice_dialog_quit).performClick();
        try {
            AppStart.advance(AppStart.FRAMES_MS);
        } catch (NullPointerException focusBeforeFirstFrame) {
            // Robolectric recreates the activity, then fails to give focus to a window that has
            // not drawn a frame yet: its clock moves a frame at a time here.
            if (!Arrays.toString(focusBeforeFirstFrame.getStackTrace()).contains("ActivityController.windowFocusChanged")) {
                throw focusBeforeFirstFrame;
            }
        }
        AppStart.advance(AppStart.FRAMES_MS);

        GameActivity fresh = controller.get();
        assertNotSame(game, fresh);
        // The best score is now 1 from the single tapped bubble, while the new game starts at 0.
        assertEquals(fresh.getString(R.string.highscore_text) + " 1", label(fresh, "highScoreText"));
        assertEquals(fresh.getString(R.string.lives_text) + " 0", label(fresh, "scoreText"));
        waitForBubble();

        waitForGameOver(fresh).getDialog().findViewById(R.id.button_choice_dialog_restart).performClick();
        // In the game-over dialog the restart button finishes the activity.
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void backPausesEverythingAndResumeGoesOnWhereItStood() throws Exception {
        GameActivity game = startGame();
        FloatingBubble bubble = waitForBubble();
        // Half a second of play, so the bubble has grown and the ball has moved before the pause.
        AppStart.advance(500);
        View ball = ReflectionHelpers.getField(game, "ball");
        MediaPlayer music = players.get(players.size() - 1);

        game.onBackPressed();
        AppStart.advance(AppStart.FRAMES_MS);
        DialogFragment pause = dialog(game);
        assertTrue(pause instanceof ConfirmDialogFragment);
        assertFalse(music.isPlaying());
        float scale = bubble.getImageView().getScaleX();
        float ballX = ball.getX();
        int bubbles = active().size();
        // Three seconds later the scale, the ball's position and the bubble count must be
        // unchanged, which shows that growth, movement and spawning all stopped.
        AppStart.advance(3000);
        assertEquals(scale, bubble.getImageView().getScaleX(), 0f);
        assertEquals(ballX, ball.getX(), 0f);
        assertEquals(bubbles, active().size());

        pause.getDialog().findViewById(R.id.button_confirm_dialog_cancel_home).performClick();
        // The music resumes on the same player at once, before any frame passes.
        assertTrue(music.isPlaying());
        AppStart.advance(AppStart.FRAMES_MS);
        assertTrue(bubble.getImageView().getScaleX() > scale);
        // One 112 ms step grows the scale only a little, so growth goes on from where it stood
        // rather than jumping ahead by the paused time.
        assertTrue(bubble.getImageView().getScaleX() < scale + 0.2f);
        assertTrue(ball.getX() > ballX);
        // Hitting every bubble scores one for each that stood at the pause, and more for new ones.
        for (long t = 0; t < 1200 + AppStart.FRAMES_MS; t += 16) {
            AppStart.advance(16);
            active().forEach(GameTest::tap);
        }
        AppStart.advance(16);
        assertTrue(ScoreTracker.getInstance().getScore() > bubbles);
    }

    @Test
    public void theBackIconAndLeavingTheScreenPauseAndBackOrQuitThenLeaves() throws Exception {
        GameActivity game = startGame();
        ((View) ReflectionHelpers.getField(game, "backButton")).performClick();
        AppStart.advance(AppStart.FRAMES_MS);
        assertTrue(ScoreTracker.getInstance().isPaused());
        // Pausing from the back icon shows a dialog with the choice layout, and its restart button
        // leaves the game.
        dialog(game).getDialog().findViewById(R.id.button_choice_dialog_restart).performClick();
        assertTrue(game.isFinishing());
        controller.close();

        game = startGame();
        // Pausing the activity, as leaving the screen does, also pauses the game and shows the
        // confirm dialog.
        controller.pause();
        AppStart.advance(AppStart.FRAMES_MS);
        assertTrue(ScoreTracker.getInstance().isPaused());
        assertTrue(dialog(game) instanceof ConfirmDialogFragment);
        // While that dialog is up, back finishes the game instead of resuming it.
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    /** Opens the game from the menu's start button, as the app does. */
    private GameActivity startGame() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity menu = AppStart.menu().get();
        menu.findViewById(R.id.start_button).performClick();
        controller = Robolectric.buildActivity(GameActivity.class,
                shadowOf(menu).getNextStartedActivityForResult().intent).setup();
        return controller.get();
    }

    private static FloatingBubble waitForBubble() {
        // Polls about every 112 ms, because advance rounds 100 up to whole frames, for up to 30
        // polls; get(0) throws if no bubble appeared.
        for (long t = 0; t < 3000 && active().isEmpty(); t += AppStart.FRAMES_MS) {
            AppStart.advance(AppStart.FRAMES_MS);
        }
        return active().get(0);
    }

    /** A bubble left untouched ends the game, and its dialog shows a second later. */
    private static DialogFragment waitForGameOver(GameActivity game) {
        // Polls for up to 60 steps until the tag activity_game has a fragment; one more step then
        // lets the dialog show.
        for (long t = 0; t < 6000 && game.getSupportFragmentManager().findFragmentByTag("activity_game") == null;
                t += AppStart.FRAMES_MS) {
            AppStart.advance(AppStart.FRAMES_MS);
        }
        AppStart.advance(AppStart.FRAMES_MS);
        DialogFragment over = dialog(game);
        assertTrue(over instanceof ChoiceDialogFragment);
        return over;
    }

    private static List<FloatingBubble> active() {
        // Returns a copy, so taps that take bubbles out of the pool's list while forEach runs
        // don't change the list being walked.
        return new ArrayList<>(ReflectionHelpers.<List<FloatingBubble>>getField(BubblePool.getInstance(), "activeBubbles"));
    }

    private static void tap(FloatingBubble bubble) {
        // A down event at (1, 1) in the view's own coordinates, with zero times and no meta state.
        bubble.getImageView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static String label(GameActivity game, String field) {
        return ((TextView) ReflectionHelpers.getField(game, field)).getText().toString();
    }

    private static DialogFragment dialog(GameActivity game) {
        DialogFragment dialog = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("activity_game");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }
}
