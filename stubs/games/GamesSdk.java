package games;

import android.content.Context;

/**
 * Stand-in for Play Games, which is not served: the SDK's start.
 */
public class GamesSdk {
    /**
     * Does nothing in this stub, unlike the real SDK start, which sets up Play Games.
     */
    public static void initialize(Context context) {
    }
}
