package app.screens;

import java.util.ArrayList;
import java.util.List;

public class ShapeQuestGame extends k0.h_2 {
    private GameData gameData;
    public w0.j_2 messageBox;
    private LayoutMetrics layout;
    private List<ActionListener> listeners = new ArrayList();
    private LifecycleListener platform;
    private long startTime;
    private GameDataStore storage;

    public ShapeQuestGame(LifecycleListener host) {
        this.platform = host;
        // The start time begins 150000 ms (150 s) before construction.
        this.startTime = System.currentTimeMillis() - 150000;
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void b() {
        super.b();
    }

    @Override
    public void c() {
        GameManager.getInstance().dispose();
    }

    /**
     * Order matters: data is loaded before the layout, the manager is initialised with that
     * layout, and only then is the splash shown.
     */
    @Override
    public void f() {
        this.storage = new GameDataStore(this);
        this.gameData = this.storage.getData();
        this.layout = new DefaultGridLayout();
        GameManager.getInstance().init(this, this.layout);
        GameManager.getInstance().showSplash();
    }

    public void addListener(ActionListener l) {
        // Listeners already present (by equals) are not added again.
        if (!this.listeners.contains(l)) {
            this.listeners.add(l);
        }
    }

    public void quit() {
        k0.i_2.a.j();
    }

    public GameData getGameData() {
        return this.gameData;
    }

    public GameData getProgress() {
        return getGameData();
    }

    public void saveProgress() {
        saveGameData();
    }

    public void playSound(l0.a_2 sound) {
        animateIfEnabled(sound);
    }

    public boolean canClick() {
        return isPlatformReady();
    }

    public long getStartTime() {
        return this.startTime;
    }

    public boolean isPlatformReady() {
        return this.platform.isReady();
    }

    /**
     * Plays only when music is enabled. Any exception is printed and swallowed.
     */
    public void animateIfEnabled(l0.a_2 sound) {
        if (this.gameData.isMusicEnabled()) {
            try {
                sound.s(1.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showMessage(String message) {
        if (isPlatformReady()) {
            this.messageBox.e(message);
        }
    }

    public void advanceLevel() {
        // All three counters rise by one and are saved before listeners run, so listeners see the
        // stored values.
        int buildings = this.gameData.getHintCount();
        int iron = this.gameData.getLives();
        int wood = this.gameData.getStars();
        this.gameData.setHintCount(buildings + 1);
        this.gameData.setLives(iron + 1);
        this.gameData.setStars(wood + 1);
        saveGameData();
        for (ActionListener listener : this.listeners) {
            listener.onAction();
        }
    }

    public void saveGameData() {
        this.storage.setData(this.gameData);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void hideAds() {
        this.platform.onPause();
    }

    public void showAds() {
        // Skipped while the paused flag is set.
        if (!this.gameData.isPaused()) {
            this.platform.onResume();
        }
    }

    public void openMoreGames() {
        this.platform.onDispose();
    }
}
