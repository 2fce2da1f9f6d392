package games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games, which is not served: sign-in succeeds unless a test's own call to
 * setRefused(true) makes it refuse.
 */
public class SignInClient {
    private static boolean refused;
    private static boolean authenticated;

    public static void setRefused(boolean refused) {
        SignInClient.refused = refused;
        authenticated = false;
    }

    /**
     * Succeeds at once with no sign-in screen, unlike the real client.
     */
    public Task<AuthResult> signIn() {
        authenticated = !refused;
        return isAuthenticated();
    }

    public Task<AuthResult> isAuthenticated() {
        return Tasks.forResult(new AuthResult(authenticated));
    }
}
