package app.ads.reward;

/**
 * Told how a rewarded video ended. The main class keeps the one registered last.
 */
public interface RewardedAdListener {

    // the video was watched to the end and the reward is granted
    void onCollect();

    // the video was closed without a reward
    void onCancel();
}
