// Stand-in for the Play Install Referrer library's InstallReferrerClient: on this machine no store installed the app,
// so the connection is set up at once and the referrer is what the package manager knows of this package's
// installer (none: an empty referrer).
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

public class InstallReferrerClient {
	private final Context context;

	InstallReferrerClient (Context context) {
		this.context = context;
	}

	public static Builder newBuilder (Context context) {
		return new Builder(context);
	}

	public void startConnection (InstallReferrerStateListener listener) {
		listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
	}

	public ReferrerDetails getInstallReferrer () throws RemoteException {
		PackageManager packageManager = context.getPackageManager();
		String installer = packageManager.getInstallerPackageName(context.getPackageName());
		return new ReferrerDetails(installer == null ? "" : installer);
	}

	public void endConnection () {
	}

	public static final class Builder {
		private final Context context;

		Builder (Context context) {
			this.context = context;
		}

		public InstallReferrerClient build () {
			return new InstallReferrerClient(context);
		}
	}

	public static final class InstallReferrerResponse {
		public static final int OK = 0;

		private InstallReferrerResponse () {
		}
	}
}
