/*
 * Sets the application's installer package name, boots until LoadingScreen, and expects an
 * analytics log naming that installer.
 */
package com.syvorix.pom;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.core.ui.LoadingScreen;
import device.Runs;

/** The launcher asks the install referrer at start; the game logs who installed it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * True if any analytics log message equals the given text exactly.
     */
    static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("analytics"))
            if (item.msg.equals(message))
                return true;
        return false;
    }

    @Test
    public void theStartReadsTheInstallReferrer() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before boot, since the launcher reads it at start.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        Runs.until(Runs.boot(), LoadingScreen.class, 5);
        assertTrue(logged("install_referrer_com.android.vending"));
    }
}
