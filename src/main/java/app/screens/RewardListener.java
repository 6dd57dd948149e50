package app.screens;

/**
 * Told when a rewarded video has earned its reward; any state it needs lives in the implementer.
 */
public interface RewardListener {
   public void onRewardEarned();
}
