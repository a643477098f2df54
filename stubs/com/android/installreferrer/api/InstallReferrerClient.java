// Stand-in for the Play Install Referrer library's InstallReferrerClient: on this machine no store installed the app,
// so the connection is set up at once and the referrer is what the package manager knows of this package's
// installer (none: an empty referrer), with the install time from its package info.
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
		long installTime;
		try {
			installTime = packageManager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			installTime = 0;
		}
		return new ReferrerDetails(installer == null ? "" : installer, 0, installTime / 1000);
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
		public static final int SERVICE_UNAVAILABLE = 1;
		public static final int FEATURE_NOT_SUPPORTED = 2;

		private InstallReferrerResponse () {
		}
	}
}
