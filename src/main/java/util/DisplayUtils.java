/*
 * Gives screen dimensions in pixels from the context's display metrics, switches a window to
 * sticky immersive full screen, and draws bounded random integers from one shared Random.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.Window;

import java.util.Random;

/**
 * Screen sizes, the immersive full screen and the random numbers the game places bubbles with.
 */
public class DisplayUtils {
    private static DisplayUtils instance;

    private final Random random = new Random();

    public static DisplayUtils getInstance() {
        if (instance == null) {
            instance = new DisplayUtils();
        }
        return instance;
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Hides the status and navigation bars; a swipe from an edge shows them for a moment.
     */
    public void applyFullscreen(Window window) {
        // The LAYOUT flags lay content out as if the bars were already gone, so it does not jump
        // when they appear.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Both ends are included: randomInt(1, 2) gives 1 or 2.
     */
    public int randomInt(int min, int max) {
        // The bound is the count of values: randomInt(3, 7) calls nextInt(5), which gives 0 to 4,
        // so the result is 3 to 7. A max below min makes the bound zero or negative, and nextInt
        // throws.
        return min + random.nextInt(max - min + 1);
    }
}
