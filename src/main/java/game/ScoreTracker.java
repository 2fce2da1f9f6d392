/*
 * Holds one game's score and drives bubble spawning with a Runnable that reposts itself on the
 * main looper: init stores the context and the three handlers, start schedules the first spawn,
 * and each spawn schedules the next. init must come before start, because the spawn reads the
 * handlers and context that init stored. stop halts spawning but keeps the score. release also
 * drops the singleton, so the score and the paused and destroyed flags start from their defaults
 * next time.
 */
package game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import bubble.BubblePool;
import bubble.FloatingBubble;

/**
 * One game's score and state, and the pace of new bubbles. release() ends it, so the next
 * getInstance() is a fresh game.
 */
public class ScoreTracker {
    private static final long SPAWN_INTERVAL = 1200;
    private static ScoreTracker instance;

    /**
     * Bound to the main looper, so spawns run on the UI thread whichever thread calls start.
     */
    private final Handler timer = new Handler(Looper.getMainLooper());
    private Context context;
    private Handler scoreHandler;
    private Handler removeHandler;
    private Handler spawnHandler;
    private int score;
    private boolean paused;
    private boolean destroyed;

    /**
     * Each new bubble goes to the spawn handler as msg.obj, and the next one is due a pace later.
     */
    private final Runnable spawn = new Runnable() {
        @Override
        public void run() {
            FloatingBubble bubble = BubblePool.getInstance().obtain(context, scoreHandler, removeHandler);
            bubble.randomize();
            Message msg = new Message();
            msg.obj = bubble;
            spawnHandler.sendMessage(msg);
            timer.postDelayed(this, SPAWN_INTERVAL);
        }
    };

    public static ScoreTracker getInstance() {
        if (instance == null) {
            instance = new ScoreTracker();
        }
        return instance;
    }

    public void init(Context context, Handler scoreHandler, Handler removeHandler, Handler spawnHandler) {
        this.context = context;
        this.scoreHandler = scoreHandler;
        this.removeHandler = removeHandler;
        this.spawnHandler = spawnHandler;
        this.score = 0;
    }

    public void start() {
        // Removing first keeps a single chain: calling start twice still spawns one bubble every
        // 1200 ms, not two.
        timer.removeCallbacks(spawn);
        timer.postDelayed(spawn, SPAWN_INTERVAL);
    }

    public void stop() {
        timer.removeCallbacks(spawn);
    }

    public void release() {
        stop();
        context = null;
        instance = null;
    }

    public void addScore(int points) {
        score += points;
    }

    public int getScore() {
        return score;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }
}
