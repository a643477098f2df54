/*
 * Callback run by CardFlyEffect after its card leaves the top.
 */
package app.battle.board;

public interface FinishListener {
    void onFinished();
}
