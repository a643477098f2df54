/*
 * Callbacks a FadeButton fires when its press animation reaches pressed, then released.
 */
package app.dialog;

public interface ButtonListener {
    void onReleased(FadeButton button);

    void onPressed(FadeButton button);
}
