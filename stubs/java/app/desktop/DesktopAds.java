// Stand-in for the ad network (interstitials and rewarded videos) that the game's platform layer
// reaches through LifecycleListener. No ads are served on the desktop: an interstitial or a hide
// is only logged, and a rewarded video counts as watched at once and grants its reward.
package app.desktop;

import app.screens.LifecycleListener;
import app.screens.ShapeQuestGame;
import com.badlogic.gdx.Gdx;

public class DesktopAds implements LifecycleListener {
    private ShapeQuestGame game;

    public void setGame(ShapeQuestGame game) {
        this.game = game;
    }

    // Shows an interstitial.
    @Override
    public void onResume() {
        Gdx.app.log("Ads", "interstitial shown");
    }

    @Override
    public boolean isReady() {
        return true;
    }

    // Hides the ads.
    @Override
    public void onPause() {
        Gdx.app.log("Ads", "ads hidden");
    }

    // Plays a rewarded video; its completion grants the reward on the render thread.
    @Override
    public void onDispose() {
        Gdx.app.log("Ads", "rewarded video watched");
        Gdx.app.postRunnable(game::advanceLevel);
    }
}
