/*
 * Runs the game as an Android activity and answers its PlatformServices calls. onCreate loads
 * config.properties into settings, builds GameState with this activity, then sets up cloud saves,
 * the Play Games sign-in client, the rewarded video and the install-referrer connection, in that
 * order. Ad loading, ad showing and the version toast are posted with runOnUiThread, while results
 * meant for the game are handed over with postRunnable. Between showRewardedAd and the close
 * callback, the video's outcome is kept in rewarded and overlayShowing. Play Games calls need a
 * last signed-in account and otherwise do nothing.
 */
package com.syvorix.pom;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import app.core.ui.GameState;
import app.services.PlatformServices;
import device.UnpaidPurchaseManager;

/**
 * The activity: starts the game and serves it the platform (ads, Play Games, notifications,
 * settings shipped in assets/config.properties, store intents, cloud saves). Analytics events
 * only go to the log.
 */
public class AndroidLauncher extends RenderOnPauseApplication implements PlatformServices, RewardedVideoAdListener {

	/**
	 * The libGDX listener started by initialize; callbacks below read its rewardedAdListener and
	 * result listener.
	 */
	GameState game;
	/**
	 * Holds the rewarded video instance, and this activity is its listener, so every ad callback
	 * below arrives here.
	 */
	RewardedVideoAd interstitialAd;
	/**
	 * True from showRewardedAd until the video closes.
	 */
	boolean overlayShowing = false;
	boolean pendingShow = false;
	/**
	 * Set by onRewarded, then read and cleared when the video closes, where it picks collect over
	 * cancel.
	 */
	boolean rewarded = false;
	/**
	 * Keys used here are leaderboard_endless, achievement_<id> and feedback_mail, plus whatever
	 * getConfigValue or getInt are asked for.
	 */
	final Properties settings = new Properties();
	GoogleSignInClient signInClient;
	CloudSaveManager cloudSaveManager;
	/**
	 * Open only until fetchInstallReferrer ends it.
	 */
	InstallReferrerClient referrerClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings are read before the game is built; an IOException only prints its trace and
		// leaves settings empty, so later lookups get null.
		try {
			InputStream in = getAssets().open("config.properties");
			settings.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		game = new GameState(this, new UnpaidPurchaseManager());
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode = true;
		initialize(game, config);

		// Built after the game because it takes it; requestSync and upload go through it.
		cloudSaveManager = new CloudSaveManager(game, this);
		signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

		MobileAds.initialize(this, new AdLoadedListener(this));
		interstitialAd = MobileAds.getRewardedVideoAdInstance(this);
		// The listener is set before the first load is posted, so that load's callbacks reach this
		// activity.
		interstitialAd.setRewardedVideoAdListener(this);
		runOnUiThread(new AdLoadRunnable(this));

		referrerClient = InstallReferrerClient.newBuilder(this).build();
		// The connection outcome goes to ServiceStatusListener.
		referrerClient.startConnection(new ServiceStatusListener(this));

		// On a cold start from a notification, the extras ride on the launch intent.
		openedFromNotification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return this newest intent rather than the one the activity was created
		// with.
		setIntent(intent);
		openedFromNotification(intent);
	}

	// A tap on a notification starts this activity with the notification's type and param.
	void openedFromNotification(Intent intent) {
		// 0 is the default when the extra is absent, meaning the start did not come from a
		// notification; type 2 with param 5 logs "notification_open_2 param=5".
		int type = intent.getIntExtra(MyNotificationPublisher.extraType, 0);
		if (type != 0)
			logEvent("notification_open_" + type, "param", intent.getIntExtra(MyNotificationPublisher.extraParam, 0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1337 is read as a sign-in result for SignInListener, and 9003 only logs; the
		// leaderboard screen's 9004 gets no handling here.
		if (requestCode == 1337)
			GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(new SignInListener(this));
		if (requestCode == 9003)
			Log.i("gsg", "Achievements closed");
	}

	void onConnected(GoogleSignInAccount account) {
		Games.getPlayersClient(this, account).getCurrentPlayer().addOnSuccessListener(new PlayerSuccessListener(this)).addOnFailureListener(new GameServicesErrorListener(this));
	}

	void fetchInstallReferrer() {
		try {
			logEvent("install_referrer_" + referrerClient.getInstallReferrer().getInstallReferrer());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Also runs after a RemoteException, so the connection is ended either way.
		referrerClient.endConnection();
	}

	@Override
	public void logEvent(String event) {
		Log.i("analytics", event);
	}

	@Override
	public void logEvent(String event, String param, int value) {
		Log.i("analytics", event + " " + param + "=" + value);
	}

	@Override
	public void logEvent(String event, HashMap<String, Integer> params) {
		Log.i("analytics", event + " " + params);
	}

	@Override
	public void report(String name, int value) {
		Log.i("analytics", name + "=" + value);
	}

	// events go out as they are logged, nothing is held back
	@Override
	public void flush() {
	}

	@Override
	public void stopTracking() {
	}

	@Override
	public void scheduleNotification(int type, int param, String title, String body, long when) {
		// Argument order differs: title and body come before type and param.
		new NotificationScheduler().scheduleNotification(this, title, body, type, param, when);
	}

	@Override
	public long getConfigValue(String key) {
		// A missing key gives null from getProperty, and parseLong then throws
		// NumberFormatException, as it does for non-numeric text.
		return Long.parseLong(settings.getProperty(key));
	}

	@Override
	public int getInt(String key) {
		// Same as getConfigValue, and a value outside int range also throws.
		return Integer.parseInt(settings.getProperty(key));
	}

	@Override
	public int getVersionCode() {
		return packageInfo().versionCode;
	}

	@Override
	public String getVersionName() {
		return packageInfo().versionName;
	}

	PackageInfo packageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// This app's own package is looked up, so the checked exception is rethrown unchecked
			// and the getters declare nothing.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onVersionTapped() {
		// The toast reads "versionName (versionCode)" and is built on the UI thread.
		runOnUiThread(() -> Toast.makeText(this, getVersionName() + " (" + getVersionCode() + ")", Toast.LENGTH_SHORT).show());
	}

	@Override
	public void onSettingsClosed() {
	}

	@Override
	public void showRewardedAd() {
		// Set before the show is posted, so the flag is already true when this returns.
		overlayShowing = true;
		runOnUiThread(new AdShowRunnable(this));
	}

	@Override
	public boolean isReady() {
		// Loads are started in onCreate and after each close; this is false while loading or after
		// a failed load.
		return interstitialAd.isLoaded();
	}

	@Override
	public void signIn() {
		// No task is involved: the sign-in intent is built and passed straight to the listener's
		// onSuccess.
		new SignInIntentListener(this).onSuccess(signInClient.getSignInIntent());
	}

	@Override
	public void signInSilently() {
		// Uses the same listener as the interactive result in onActivityResult, so both sign-in
		// paths end alike.
		signInClient.silentSignIn().addOnCompleteListener(new SignInListener(this));
	}

	@Override
	public void signOut() {
		signInClient.signOut().addOnCompleteListener(new SignInFlagListener(this));
	}

	@Override
	public void showLeaderboards() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		// With no last signed-in account, nothing opens and the game gets no reply.
		if (account != null)
			Games.getLeaderboardsClient(this, account).getAllLeaderboardsIntent().addOnSuccessListener(intent -> startActivityForResult(intent, 9004)).addOnFailureListener(new GameServicesErrorListener(this));
	}

	@Override
	public void setScore(int score) {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		// The result reaches the game on its own thread, after the dialog has registered for it.
		if (account != null)
			Games.getLeaderboardsClient(this, account).submitScoreImmediate(settings.getProperty("leaderboard_endless"), score).addOnSuccessListener(data -> postRunnable(() -> {
				// Checked when the posted runnable runs, not when the score was sent, so a
				// listener cleared meanwhile is skipped.
				if (game.getResultListener() != null)
					game.getResultListener().success();
			})).addOnFailureListener(new GameServicesErrorListener(this));
	}

	@Override
	public void showAchievements() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		if (account != null)
			Games.getAchievementsClient(this, account).getAchievementsIntent().addOnSuccessListener(new AchieveIntentListener(this)).addOnFailureListener(new AchieveFailureListener(this));
	}

	@Override
	public void progressAchievement(int id, int steps) {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		// An id of 3 reads key "achievement_3", and steps are added to that incremental
		// achievement.
		if (account != null)
			Games.getAchievementsClient(this, account).increment(settings.getProperty("achievement_" + id), steps);
	}

	@Override
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The store link is built from this package's name, and the chooser gets no title.
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(intent, null));
	}

	@Override
	public void sendFeedback() {
		// The address is the feedback_mail setting; a missing key yields "mailto:null".
		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + settings.getProperty("feedback_mail"))));
	}

	@Override
	public void openRatePage() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	@Override
	public void requestSync() {
		cloudSaveManager.loadSnapshot();
	}

	@Override
	public void upload(byte[] data) {
		cloudSaveManager.saveSnapshot(data);
	}

	@Override
	public void onRewarded(RewardItem reward) {
		// This callback only flags the reward; the game is told when the video closes.
		rewarded = true;
	}

	// The game hears how the video ended on its own thread; then the next video loads.
	@Override
	public void onRewardedVideoAdClosed() {
		// Copied into a final local because the runnable runs later on the game thread, after
		// rewarded has been cleared for the next video.
		final boolean granted = rewarded;
		rewarded = false;
		overlayShowing = false;
		postRunnable(() -> {
			// With no listener registered, the outcome is dropped.
			if (game.rewardedAdListener != null) {
				if (granted)
					game.rewardedAdListener.onCollect();
				else
					game.rewardedAdListener.onCancel();
			}
		});
		// The next video is requested after every close, whether or not the reward was granted.
		runOnUiThread(new AdLoadRunnable(this));
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		// Only logs through the game, and no new load is posted here, so isReady stays false.
		game.log("Ad failed to load " + errorCode);
	}

	@Override
	public void onRewardedVideoAdLoaded() {
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoCompleted() {
	}
}
