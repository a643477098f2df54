/*
 * Callback interface whose one method, onHide, takes nothing and returns nothing.
 */
package platform;

public interface HideListener {

    void onHide();
}
