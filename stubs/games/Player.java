package games;

/**
 * Stand-in for Play Games, which is not served: the signed-in player.
 */
public class Player {
    /**
     * A fixed name here, unlike the real player's own display name.
     */
    public String getDisplayName() {
        return "Player";
    }
}
