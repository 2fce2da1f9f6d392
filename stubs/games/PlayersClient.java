package games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * Stand-in for Play Games, which is not served: the player who signed in. A test's own call to
 * setFailing(true) makes the lookup fail, as a network error would.
 */
public class PlayersClient {
    private static boolean failing;

    public static void setFailing(boolean failing) {
        PlayersClient.failing = failing;
    }

    /**
     * Answers at once, unlike the real client's network lookup; the static flag persists between
     * tests.
     */
    public Task<Player> getCurrentPlayer() {
        if (failing) return Tasks.forException(new IOException("player lookup failed"));
        return Tasks.forResult(new Player());
    }
}
