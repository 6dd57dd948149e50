/*
 * libGDX entry point that sets up persistence, layout and the screen manager in create. Screens
 * then use it as a hub for saved data, sound, purchases and host callbacks. Progress lives in one
 * GameData instance loaded at start and written back through GameDataStore on each save.
 */
package app.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.pay.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

public class ShapeQuestGame extends Game {
    private GameData gameData;
    public PurchaseManager purchaseManager;
    private LayoutMetrics layout;
    private List<RewardListener> listeners = new ArrayList<>();
    private LifecycleListener platform;
    private long startTime;
    private GameDataStore storage;

    public ShapeQuestGame(LifecycleListener host) {
        this.platform = host;
        // Start time is set 150,000 ms, or 150 seconds, before construction.
        this.startTime = System.currentTimeMillis() - 150000;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void dispose() {
        GameManager.getInstance().dispose();
    }

    @Override
    public void create() {
        // Order matters: storage must exist before the data is read, and the layout must exist
        // before GameManager.init receives it.
        this.storage = new GameDataStore(this);
        this.gameData = this.storage.getData();
        this.layout = new DefaultGridLayout();
        GameManager.getInstance().init(this, this.layout);
        GameManager.getInstance().showSplash();
    }

    public void addListener(RewardListener listener) {
        // Listeners already present by equals are skipped, so each one is notified once per
        // reward.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void quit() {
        Gdx.app.exit();
    }

    public GameData getGameData() {
        return this.gameData;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public boolean isPlatformReady() {
        return this.platform.isReady();
    }

    public void playSound(Sound sound) {
        if (this.gameData.isMusicEnabled()) {
            try {
                sound.play(1.0f);
            } catch (Exception e) {
                // A failed playback is printed and swallowed, so the exception does not reach the
                // caller.
                e.printStackTrace();
            }
        }
    }

    public void purchase(String productId) {
        if (isPlatformReady()) {
            this.purchaseManager.purchase(productId);
        }
    }

    public void advanceLevel() {
        int bombs = this.gameData.getBombs();
        int moves = this.gameData.getMoves();
        int stars = this.gameData.getStars();
        this.gameData.setBombs(bombs + 1);
        this.gameData.setMoves(moves + 1);
        this.gameData.setStars(stars + 1);
        // Saves before notifying listeners, so they see values that are already persisted.
        saveGameData();
        for (RewardListener listener : this.listeners) {
            listener.onRewardEarned();
        }
    }

    public void saveGameData() {
        this.storage.setData(this.gameData);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void hideAds() {
        // Ad calls map onto host lifecycle methods: hideAds calls onPause, showAds calls onResume
        // unless isAdFree is set, and showRewardedVideo calls onDispose.
        this.platform.onPause();
    }

    public void showAds() {
        if (!this.gameData.isAdFree()) {
            this.platform.onResume();
        }
    }

    public void showRewardedVideo() {
        this.platform.onDispose();
    }
}
