package games;

import android.app.Activity;

/**
 * Stand-in for Play Games, which is not served: the clients MainActivity asks for.
 */
public class GamesClients {
    /**
     * The activity is ignored here; each call builds a fresh client, and clients see each other's
     * state only through static fields.
     */
    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }
}
