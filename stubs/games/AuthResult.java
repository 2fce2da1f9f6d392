package games;

/**
 * Stand-in for Play Games, which is not served: the answer to a sign-in.
 */
public class AuthResult {
    private final boolean authenticated;

    AuthResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
