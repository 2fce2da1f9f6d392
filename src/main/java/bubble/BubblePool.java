package bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.util.ArrayList;

import com.miladex.stoptheballs.R;
import util.DisplayUtils;

/**
 * Singleton pool. init() must run before any other method, because it creates the lists and the
 * shared bitmap. destroy() clears instance, so the next getInstance() returns a new pool that
 * needs init() again.
 */
public class BubblePool {
    private static BubblePool instance;

    private Bitmap bubbleBitmap;

    private ArrayList<FloatingBubble> activeBubbles;
    private ArrayList<FloatingBubble> recycledBubbles;

    public static BubblePool getInstance() {
        // returns the singleton instance
        if (instance == null) {
            instance = new BubblePool();
        }

        return instance;
    }

    public void markActive(FloatingBubble bubble) {

        // add to active (front):
        this.activeBubbles.add(bubble);
        // remove (if found) from recycled:
        this.recycledBubbles.remove(bubble);
    }

    public void bringAllToFront() {

        // bring views of ALL active bubbles to front:
        // note loops from the BACK (so earlier add() called bubbles are closer to 0)
        for (int index = this.activeBubbles.size() - 1; index >= 0; index--) {
            this.activeBubbles.get(index).getImageView().bringToFront();
        }

    }

    public void destroy() {

        // called when stage done/exited.

        // iterate through them and cancel animations:
        for (FloatingBubble bubble : this.activeBubbles) {
            bubble.cancelAnimations();
        }

        // clear bubble pools:
        this.activeBubbles.clear();
        this.recycledBubbles.clear();

        // release bitmap:
        this.bubbleBitmap.recycle();
        // release references:
        instance = null;
        activeBubbles = null;
        recycledBubbles = null;
    }

    public void markRecycled(FloatingBubble bubble) {

        // take out of active (front):
        this.activeBubbles.remove(bubble);
        // add to recycled:
        this.recycledBubbles.add(bubble);
    }

    public FloatingBubble obtain(Context context, Handler touchHandler, Handler fallHandler) {

        // return object:
        FloatingBubble bubble;

        // Recycled bubbles are reused oldest first. The handler arguments only reach newly built
        // bubbles. Neither path marks the bubble active.
        if (this.recycledBubbles.size() > 0) {
            // reuse a recycled bubble:
            bubble = this.recycledBubbles.get(0);
            this.recycledBubbles.remove(0); // remove at [0]
        }
        else {
            bubble = new FloatingBubble(this.bubbleBitmap, context, touchHandler, fallHandler);
        }


        return bubble;
    }

    public void init(Context context) {

        // called when bubble stage first run

        // load bubble bitmap (used to create all bubbles):
        loadBitmap(context);

        // create pools:
        this.activeBubbles = new ArrayList<>();
        this.recycledBubbles = new ArrayList<>();
    }

    public void loadBitmap(Context context) {

        // get screen height:
        int h = DisplayUtils.getInstance().getScreenHeight(context);
        // load bubble image:
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_bubble);
        // Bubble height is screen height / 7 in integer pixels, and width keeps the image ratio.
        // For example, 1920 gives 274, and a 300x400 source gives a width of 205.
        float factor = (float) src.getWidth() / (float) src.getHeight(); // = image_ratio
        this.bubbleBitmap = Bitmap.createScaledBitmap(src,
                (int) ((h / 7) * factor),
                h / 7, // screen height / 7 = bubble height
                true);
    }

    public void pauseAll() {

        // iterate & pause ALL active bubbles:
        for (FloatingBubble bubble : this.activeBubbles) {
            bubble.pauseAnimations();
        }
    }

    public void resumeAll() {

        // iterate & resume ALL active bubbles:
        for (FloatingBubble bubble : this.activeBubbles) {
            bubble.resumeAnimations();
        }
    }

}
