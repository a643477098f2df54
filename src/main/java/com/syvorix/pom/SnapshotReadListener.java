/*
 * Last step of a cloud load: turns the bytes from SnapshotReadContinuation into save data.
 * Non-empty bytes are parsed by the profile into a fresh app.state.GameState, which is stored as
 * the UI state's cloudSave and passed to onCloudResult. Zero bytes mean no cloud save exists. Two
 * GameState types meet here: manager.state is the UI state and saveData is the stored state.
 */
package com.syvorix.pom;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.state.*;
import app.core.ui.GameState;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

class SnapshotReadListener implements OnCompleteListener<byte[]>
{
    final CloudSaveManager manager;

    SnapshotReadListener (final CloudSaveManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(final Task<byte[]> task) {
        // A failed task or a null result, as after a read error, is only logged, with no message
        // to the cloud listener.
        if(task.isSuccessful() && task.getResult() != null) {
            Log.e("gsg", "oksssss while reading Snapshot." + task.getResult().length);
            if(task.getResult().length > 0) {
                // A new object per load means that a parse which throws midway never touches the
                // previous cloudSave.
                final app.state.GameState saveData = new app.state.GameState();
                try {

                    final DataInputStream input = new DataInputStream(new ByteArrayInputStream(task.getResult()));
                    manager.state.profile.readState(saveData, input);
                    // cloudSave is kept even when no listener is set, so the result stays on the
                    // state.
                    manager.state.cloudSave = saveData;
                    if(manager.state.cloudListener != null){
                        manager.state.cloudListener.onCloudResult(saveData);
                        Log.e("gsg", "load finished.");
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
					GameState state = manager.state;
					if(state.cloudListener != null)
						state.cloudListener.setMessage(state.gameData.bundle.get("err_corrupt"));
                }
            }else
                if(manager.state.cloudListener != null){
                    manager.state.cloudListener.showNoCloudFound();
                    Log.e("gsg", "no cloud data found.");
                }
        }else
            Log.e("gsg", "oksssss while reading Snapshot but task res null");
    }
}
