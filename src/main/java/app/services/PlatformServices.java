package app.services;

import java.util.HashMap;

/**
 * What the game asks of the platform: analytics, notifications, settings shipped with the app,
 * rewarded videos, Play Games, store intents and cloud saves. AndroidLauncher implements it and
 * the main class holds it as services.
 */
public interface PlatformServices {

    void logEvent(String event);

    void logEvent(String event, String param, int value);

    void logEvent(String event, HashMap<String, Integer> params);

    // a named value, e.g. "playtime" or "maxstage"
    void report(String name, int value);

    void flush();

    void stopTracking();

    /**
     * Local notification of the given type (1 research, 2 freebie, 3 nudge) at wall-clock time
     * when.
     */
    void scheduleNotification(int type, int param, String title, String body, long when);

    long getConfigValue(String key);

    int getInt(String key);

    int getVersionCode();

    String getVersionName();

    void onVersionTapped();

    void onSettingsClosed();

    void showRewardedAd();

    // a rewarded video is loaded
    boolean isReady();

    void signIn();

    // signs in without asking the player, if they signed in before
    void signInSilently();

    void signOut();

    void showLeaderboards();

    void setScore(int score);

    void showAchievements();

    void progressAchievement(int id, int steps);

    void share();

    void sendFeedback();

    void openRatePage();

    // loads the cloud save; the result reaches the main class's cloudListener
    void requestSync();

    void upload(byte[] data);
}
