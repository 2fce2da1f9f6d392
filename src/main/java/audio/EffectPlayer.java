/*
 * Plays short sound effects through one SoundPool: init loads both clips and reads the stored
 * switch and volume, and play then fires a clip by its index. Every play uses the volume held at
 * that moment, so updateVolume must follow any change to the stored volume.
 */
package audio;

import android.content.Context;
import android.media.SoundPool;

import com.miladex.stoptheballs.R;

import util.PrefsStore;

/**
 * The sound effects: 0 when a bubble is hit, 1 when the game is over.
 */
public class EffectPlayer {
    private static EffectPlayer instance;

    private SoundPool soundPool;
    private int[] soundIds;
    private boolean enabled = true;
    private float volume = 1f;

    public static EffectPlayer getInstance() {
        if (instance == null) {
            instance = new EffectPlayer();
        }
        return instance;
    }

    public void init(Context context) {
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        soundIds = new int[] {
                soundPool.load(context, R.raw.bubble_pop, 1),
                soundPool.load(context, R.raw.game_over, 1)};
        enabled = PrefsStore.getInstance().getBoolean(context, "soundeffects", true);
        updateVolume(context);
    }

    public void play(Context context, int index) {
        // Same volume on both channels, priority 1, no loop and normal rate; an index other than 0
        // or 1 throws.
        if (enabled) soundPool.play(soundIds[index], volume, volume, 1, 0, 1f);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void updateVolume(Context context) {
        volume = PrefsStore.getInstance().getInt(context, "volume", 100) / 100f;
    }
}
