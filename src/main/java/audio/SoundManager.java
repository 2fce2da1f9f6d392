/*
 * Plays background music through a single MediaPlayer that is rebuilt for each track: play
 * releases the old player before creating the next, pause and resume keep the same player, and
 * stop frees it. The music switch and volume come from PrefsStore in init. setMusicEnabled only
 * changes the flag that play and resume read, so it does not halt a track that is already playing.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.miladex.stoptheballs.R;

import util.PrefsStore;

/**
 * The music: one looping track at a time, at the stored volume, only while music is on.
 */
public class SoundManager {
    private static SoundManager instance;

    private MediaPlayer player;
    // -1 asks for this track again; until another plays, it is the menu's.
    private int lastResId = R.raw.mainsong;
    private boolean musicEnabled = true;
    private boolean paused;
    private float volume = 1f;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void init(Context context) {
        musicEnabled = PrefsStore.getInstance().getBoolean(context, "music", true);
        volume = PrefsStore.getInstance().getInt(context, "volume", 100) / 100f;
    }

    /**
     * Plays resId, or the track played last when it is -1, from position ms. MediaPlayer.create
     * answers null when the track can't be played, and then nothing plays.
     */
    public void play(Context context, int resId, int position) {
        if (!musicEnabled) return;
        if (resId != -1) lastResId = resId;
        // Releases any current player first, so only one track ever plays, and a failed create
        // leaves none playing.
        stop();
        player = MediaPlayer.create(context, lastResId);
        if (player == null) return;
        player.setLooping(true);
        player.setVolume(volume, volume);
        player.seekTo(position);
        player.start();
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            // Set only when something was actually playing, so canResume stays false after a pause
            // with nothing to pause.
            paused = true;
        }
    }

    public boolean canResume() {
        return player != null && paused;
    }

    public void resume() {
        if (musicEnabled && canResume()) {
            player.start();
            paused = false;
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Cleared even when there is no player, so a stopped track can't be resumed and play must
        // start it again.
        paused = false;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    public void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
    }

    public void updateVolume(Context context) {
        volume = PrefsStore.getInstance().getInt(context, "volume", 100) / 100f;
        if (player != null) player.setVolume(volume, volume);
    }
}
