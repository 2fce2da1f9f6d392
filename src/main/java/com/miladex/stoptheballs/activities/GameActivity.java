/*
 * Runs one game screen whose whole view tree is built in code, with a ball that drifts across the
 * background. Game events arrive through three Handlers that are handed to ScoreTracker in
 * onCreate: spawnHandler attaches and starts a bubble, scoreHandler adds to the score or ends the
 * game, and removeHandler returns a bubble to the pool. Pause state lives in the ScoreTracker
 * singleton. pauseGame and resumeGame flip it, and the spawn and score handlers drop messages
 * while it is set or after destroy. Dialog callbacks resume, finish or recreate the activity, and
 * onDestroy saves a higher best score before releasing handlers, views and bitmaps.
 */
package com.miladex.stoptheballs.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import audio.EffectPlayer;
import audio.SoundManager;
import bubble.BubblePool;
import bubble.FloatingBubble;
import com.miladex.stoptheballs.R;
import dialogs.ChoiceDialogFragment;
import dialogs.ConfirmDialogFragment;
import game.ScoreTracker;
import util.DisplayUtils;
import util.PrefsStore;

public class GameActivity extends AppCompatActivity
        implements ConfirmDialogFragment.ConfirmListener,
        ChoiceDialogFragment.ChoiceListener {

    /**
     * A negative arg1 ends the game. Zero or more is added to the score, and exactly 1 also plays
     * effect 0. The score label shows the tracker's score. Messages are ignored while paused or
     * after destroy.
     */
    private Handler scoreHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (!ScoreTracker.getInstance().isDestroyed() && !ScoreTracker.getInstance().isPaused()) {
                int i = message.arg1;
                if (i < 0) {
                    // gameOver pauses the tracker, so any score message that arrives later is
                    // dropped by the isPaused check above.
                    gameOver();
                } else {
                    if (i == 1) EffectPlayer.getInstance().play(GameActivity.this, 0);
                    ScoreTracker.getInstance().addScore(message.arg1);
                    scoreText.setText(
                                    GameActivity.this.getString(R.string.lives_text)
                                    + " "
                                    + ScoreTracker.getInstance().getScore());
                }
            }
        }
    };
    private RelativeLayout rootLayout;
    private TextView scoreText;
    private TextView highScoreText;
    /**
     * backgroundImage is created in buildLayout but only enters the layout through addBackground.
     */
    private ImageView backgroundImage, menuButton, ball, overlayImage, frameImage, backButton;
    private ObjectAnimator ballAnimator;
    /**
     * Animator position saved by pauseGame and restored by resumeGame, so the ball carries on from
     * where it stopped instead of restarting at the left edge.
     */
    private long pausedPlayTime;
    /**
     * Decoded in buildLayout and recycled in onDestroy, only after their ImageViews have let go of
     * them.
     */
    private Bitmap backgroundBitmap, overlayBitmap, frameBitmap;
    /**
     * Pixel sizes. screenWidth and screenHeight are set in onCreate before buildLayout, which
     * scales every view from them.
     */
    private int screenWidth, screenHeight, panelWidth, panelHeight, iconSize, ballSize;
    /**
     * Takes a FloatingBubble from message.obj, marks it active in the pool, attaches its view if
     * needed, restacks the views, then starts it with scoreHandler.
     */
    private Handler spawnHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (!ScoreTracker.getInstance().isDestroyed() && !ScoreTracker.getInstance().isPaused()) {
                FloatingBubble bubble = (FloatingBubble) message.obj;
                BubblePool.getInstance().markActive(bubble);
                // The view is added only when it has no parent, since addView throws
                // IllegalStateException for a view that is already attached.
                if (bubble.getImageView().getParent() == null) {
                    rootLayout.addView(bubble.getImageView());
                }
                // addView puts the new bubble on top, so the bubbles are raised first and the back
                // button and both labels after them, which keeps the controls above every bubble.
                BubblePool.getInstance().bringAllToFront();
                backButton.bringToFront();
                scoreText.bringToFront();
                highScoreText.bringToFront();
                bubble.start(scoreHandler);
            }
        }
    };
    /**
     * Returns the bubble in message.obj to the pool. Unlike the other two handlers it still runs
     * while paused and only stops after destroy.
     */
    private Handler removeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (!ScoreTracker.getInstance().isDestroyed()) BubblePool.getInstance().markRecycled((FloatingBubble) message.obj);
        }
    };

    /**
     * Muestra la imagen de fondo al terminar la partida.
     */
    private void addBackground() {
        // Added after every other view, so the background covers the bubbles and controls once the
        // game ends.
        rootLayout.addView(backgroundImage);
    }

    /**
     * Must run after screenWidth and screenHeight are set. Views are added back to front: overlay,
     * menu button, ball, frame, high score, score, back button.
     */
    public void buildLayout() {
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(0xFF66CCFF);
        /*
         * Fondo
         */
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        backgroundImage = new ImageView(this);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundImage.setLayoutParams(params);
        backgroundImage.setImageBitmap(backgroundBitmap);
        /*
         * Overlay con mascara transparente
         */
        overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_02);
        overlayImage = new ImageView(this);
        overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        params =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlayImage.setLayoutParams(params);
        overlayImage.setImageBitmap(overlayBitmap);
        rootLayout.addView(overlayImage);
        /*
         * Boton de menu
         */
        menuButton = new ImageView(this);
        // On a 1080-pixel-wide screen the menu button is 108 pixels square, and setX places its
        // left edge at 64 pixels.
        params =
                new RelativeLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                (int) (screenWidth * 0.1), (int) (screenWidth * 0.1)));
        params.setMargins(20, 20, 20, 20);
        menuButton.setLayoutParams(params);
        menuButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_menu));
        menuButton.setX((int) (screenWidth * 0.06));
        menuButton.setY((int) (screenHeight * 0.06));
        rootLayout.addView(menuButton);
        /*
         * Imagen de la pelota.
         */
        ballSize = (int) (screenWidth * 0.125f);
        Drawable ballDrawable = getResources().getDrawable(R.drawable.ball);
        // The cast requires the ball drawable to be a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        Bitmap ballBitmap = ((BitmapDrawable) ballDrawable).getBitmap();
        float proportion = ballBitmap.getHeight() / (float) ballBitmap.getWidth();
        int ballHeight = (int) (ballSize * proportion);
        ball = new ImageView(this);
        params = new RelativeLayout.LayoutParams(ballSize, ballHeight);
        ball.setLayoutParams(params);
        // margen superior proporcional a la altura de la pantalla
        ((RelativeLayout.LayoutParams) ball.getLayoutParams()).topMargin = screenHeight / 9;
        // Reescalamos la imagen
        Bitmap scaledBall = Bitmap.createScaledBitmap(ballBitmap, ballSize, ballHeight, true);
        ball.setImageBitmap(scaledBall);

        rootLayout.addView(ball);
        /*
         * Imagen de Overlay transparente
         */
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame);
        frameImage = new ImageView(this);
        frameImage.setScaleType(ImageView.ScaleType.FIT_XY);
        params =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameImage.setLayoutParams(params);
        frameImage.setImageBitmap(frameBitmap);
        rootLayout.addView(frameImage);
        /*
         * Puntuación máxima
         */
        int highscore = PrefsStore.getInstance().getInt(this, "highscore", 0);
        highScoreText = new TextView(this);
        highScoreText.setTextColor(Color.WHITE);
        // identificador
        highScoreText.setId(1);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The top margin is 5% of the height and the right margin 4% of the width, for example 96
        // and 43 pixels on a 1920×1080 screen.
        layoutParams.setMargins(0, (int) (screenHeight * 0.05), (int) (screenWidth * 0.04), 0);
        highScoreText.setLayoutParams(layoutParams);
        highScoreText.setText(getString(R.string.highscore_text) + " " + highscore);
        highScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rootLayout.addView(highScoreText);

        /*
         * Lives
         */
        scoreText = new TextView(this);
        scoreText.setTextColor(Color.WHITE);
        layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout rules resolve by view id, so this works only because highScoreText got id
        // 1 above, which stacks the score under the high score at the top right.
        layoutParams.addRule(RelativeLayout.BELOW, highScoreText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, (int) (screenWidth * 0.04), 0);
        scoreText.setLayoutParams(layoutParams);
        scoreText.setText(getString(R.string.lives_text) + " " + ScoreTracker.getInstance().getScore());
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rootLayout.addView(scoreText);

        /*
         * Boton atras
         */
        backButton = new ImageView(this);
        // Square with a side of one sixteenth of the width, which is 67 pixels at a width of 1080.
        params = new RelativeLayout.LayoutParams(screenWidth / 16, screenWidth / 16);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(3, 3, 3, 3);
        backButton.setLayoutParams(params);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_back));
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while paused, or after game over, does nothing, so repeated taps
                        // cannot stack pause dialogs.
                        if (ScoreTracker.getInstance().isPaused()) return;
                        pauseAndShowMenu();
                    }
                });
        rootLayout.addView(backButton);

        // The ball moves from one ball-width off the left edge to two screen widths right, taking
        // 80 seconds per pass and restarting forever. A null interpolator makes the motion linear.
        ballAnimator = ObjectAnimator.ofFloat(ball, "x", -ballSize, screenWidth * 2);
        ballAnimator.setDuration(80000); // Duración en milisegundos.
        ballAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ballAnimator.setRepeatMode(ValueAnimator.RESTART);
        ballAnimator.setInterpolator(null);
        ballAnimator.start();

        // Set only after every child has been added and the animation started.
        setContentView(rootLayout);
    }

    public void showGameOverDialog() {
        FragmentManager manager =
                GameActivity.this.getSupportFragmentManager();
        ChoiceDialogFragment dialog = new ChoiceDialogFragment();
        // A game that ends just before the screen is left shows its dialog when the player returns.
        manager.beginTransaction().add(dialog, "activity_game").commitAllowingStateLoss();
    }

    public void showPauseDialog() {
        FragmentManager manager =
                GameActivity.this.getSupportFragmentManager();
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        // Shown by pauseAndShowMenu and onPause. gameOver uses showGameOverDialog instead.
        dialog.show(manager, "activity_game");
    }

    /**
     * Stops music, the tracker and every bubble, then the ball. pauseAndShowMenu and onPause check
     * isPaused before calling, and gameOver is reached only through scoreHandler, which also
     * checks it, so the saved play time is taken while the ball is still running.
     */
    public void pauseGame() {
        if (SoundManager.getInstance().isMusicEnabled()) {
            SoundManager.getInstance().pause();
        }
        ScoreTracker.getInstance().stop();
        ScoreTracker.getInstance().setPaused(true);
        BubblePool.getInstance().pauseAll();
        // The position is read before cancel, because cancel ends the animation and resumeGame
        // needs the value to seek back.
        pausedPlayTime = ballAnimator.getCurrentPlayTime();
        ballAnimator.cancel();
    }

    /**
     * Reached from a negative score message. Covers the board with the background, pauses, stops
     * the music, plays effect 1, then shows the game-over dialog one second later.
     */
    public void gameOver() {
        addBackground();
        pauseGame();
        if (SoundManager.getInstance().isMusicEnabled()) {
            SoundManager.getInstance().stop();
        }
        EffectPlayer.getInstance().play(this, 1);
        // A Handler made with no Looper binds to the current thread. gameOver runs on the UI
        // thread through scoreHandler, so the delayed runnable does too.
        final Handler handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // An exception from showing the dialog is only printed.
                        try {
                            showGameOverDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                1000);
    }

    @Override
    public void onExit() {
        // Finishing runs onDestroy, which is where a new best score is saved.
        finish();
    }

    public void pauseAndShowMenu() {
        // The early return stops a second pauseGame from overwriting the saved ball position and a
        // second pause dialog from opening.
        if (ScoreTracker.getInstance().isPaused()) return;
        pauseGame();
        showPauseDialog();
    }

    /**
     * Undoes pauseGame only when paused. The seek must follow start, because start begins the ball
     * at zero. The flag is cleared last, so the handlers keep dropping messages until everything
     * has restarted.
     */
    public void resumeGame() {
        //reanudar tablero
        if (ScoreTracker.getInstance().isPaused()) {
            if (SoundManager.getInstance().isMusicEnabled()) {
                SoundManager.getInstance().resume();
            }
            BubblePool.getInstance().resumeAll();
            ScoreTracker.getInstance().start();
            ballAnimator.start();
            ballAnimator.setCurrentPlayTime(pausedPlayTime);
            ScoreTracker.getInstance().setPaused(false);
        }
    }

    @Override
    public void onContinue() {
        resumeGame();
    }

    @Override
    public void onQuit() {
        finish();
    }

    @Override
    public void onPlayAgain() {
        // Runs onDestroy and then onCreate again, which saves any new best score and
        // re-initialises the tracker, the pool and the layout.
        recreate();
    }

    @Override
    public void onBackPressed() {
        // The first back press pauses and shows the menu. A press while already paused, which
        // includes game over, takes the default back action.
        if (!ScoreTracker.getInstance().isPaused()) {
            pauseAndShowMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the destroyed flag is cleared first so handlers act again after an
        // earlier instance set it, sizes come before buildLayout, PrefsStore is initialised before
        // buildLayout reads the high score, and the tracker gets its handlers before it starts.
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        screenWidth = DisplayUtils.getInstance().getScreenWidth(this);
        screenHeight = DisplayUtils.getInstance().getScreenHeight(this);
        panelWidth = (int) (screenWidth * 0.75);
        // Caps bound the sizes on large screens: a width of 2000 gives 1500, which is capped to
        // 1100.
        if (panelWidth > 1100) panelWidth = 1100;
        panelHeight = (int) (screenHeight * 0.55);
        if (panelHeight > 700) panelHeight = 700;
        iconSize = (int) (screenHeight * 0.08);
        if (iconSize > 115) iconSize = 115;
        ScoreTracker.getInstance().setDestroyed(false);
        PrefsStore.getInstance().init(this);
        ScoreTracker.getInstance().init(this, scoreHandler, removeHandler, spawnHandler);
        buildLayout();
        BubblePool.getInstance().init(this);
        ScoreTracker.getInstance().start();
        SoundManager.getInstance().play(this, -1, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The score is stored as the new best only when it beats the saved value, and only here,
        // at destroy.
        int bestScore = PrefsStore.getInstance().getInt(this, "highscore", 0);
        if (ScoreTracker.getInstance().getScore() > bestScore) {
            PrefsStore.getInstance().putInt(GameActivity.this, "highscore", ScoreTracker.getInstance().getScore());
        }
        // Marked destroyed before stop and release, so any message still in a queue is dropped by
        // the handlers' isDestroyed checks.
        ScoreTracker.getInstance().setDestroyed(true);
        ScoreTracker.getInstance().stop();
        ScoreTracker.getInstance().release();
        scoreText = null;
        highScoreText = null;
        rootLayout.removeAllViews();
        rootLayout = null;
        menuButton = null;
        ball = null;
        ballAnimator.cancel();
        ballAnimator = null;
        // Queued messages are cleared before the handlers are nulled, so no pending bubble or
        // score message runs against views that have been released.
        scoreHandler.removeCallbacksAndMessages(null);
        removeHandler.removeCallbacksAndMessages(null);
        spawnHandler.removeCallbacksAndMessages(null);
        scoreHandler = null;
        removeHandler = null;
        spawnHandler = null;
        // Each ImageView drops its bitmap before the bitmap is recycled, so a later draw cannot
        // touch a recycled bitmap.
        backgroundImage.setImageDrawable(null);
        backgroundBitmap.recycle();
        overlayImage.setImageDrawable(null);
        overlayBitmap.recycle();
        frameImage.setImageDrawable(null);
        frameBitmap.recycle();
        BubblePool.getInstance().destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses the game and opens the pause menu, unless it is already paused
        // or the game is over.
        if (ScoreTracker.getInstance().isPaused()) return;
        pauseGame();
        showPauseDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fullscreen is applied on every resume and again on each focus change, for example after
        // a dialog closes.
        DisplayUtils.getInstance().applyFullscreen(getWindow());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DisplayUtils.getInstance().applyFullscreen(getWindow());
    }
}
