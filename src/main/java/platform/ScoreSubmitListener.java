package platform;

/**
 * Told of the outcome of a Play Games request (sign-in, score submit); the launcher reaches it
 * through the main class's getResultListener().
 */
public interface ScoreSubmitListener {

    void success();

    void error();
}
