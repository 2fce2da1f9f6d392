package games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games, which is not served: the player who signed in.
 */
public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player());
    }
}
