package app.cloud;

import app.state.GameState;

/**
 * Told of the outcome of a cloud load or save. CloudSaveManager and the Snapshot* steps call it
 * through the main class's cloudListener.
 */
public interface CloudDataListener {

    /**
     * A load passes the save data it read; a finished save passes null.
     */
    void onCloudResult(GameState data);

    void setMessage(String message);

    void showNoCloudFound();
}
