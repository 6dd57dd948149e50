/*
 * Singleton that owns the screens and switches the game between splash, main menu and play. Calls
 * must come in order: init stores the game and layout and builds the splash, and setResources must
 * supply assets before loadAssetsAndShowMenu. The menu and play screens are built only by
 * createScreens, so showLevel needs a menu path to have run first.
 */
package app.screens;

import app.assets.Assets;
import com.badlogic.gdx.utils.Timer;

public class GameManager {
    private static GameManager instance;
    private ShapeQuestGame game;
    private LevelLoader generator;
    private LayoutMetrics layout;
    private MainMenuScreen menuScreen;
    private Assets resources;
    private PlayScreen gameScreen;
    private SplashScreen splashScreen;

    private void createScreens() {
        this.menuScreen = new MainMenuScreen(this.game, this.layout, this.resources);
        this.gameScreen = new PlayScreen(this.game, this.layout, this.generator, this.resources);
    }

    public static GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public void dispose() {
        if (this.resources != null) {
            this.resources.disposeSounds();
        }
        if (this.gameScreen != null) {
            this.gameScreen.dispose();
        }
        if (this.menuScreen != null) {
            this.menuScreen.dispose();
        }
        // Clearing the static field makes the next getInstance call build a fresh, uninitialised
        // manager.
        instance = null;
    }

    public void init(ShapeQuestGame game, LayoutMetrics layout) {
        this.game = game;
        this.layout = layout;
        this.generator = new RandomBoardGenerator();
        this.splashScreen = new SplashScreen(game);
    }

    public void showLevel(int level) {
        this.gameScreen.startLevel(level);
        this.game.setScreen(this.gameScreen);
    }

    public void showStart() {
        showMainMenu(false);
    }

    public void showMainMenu(boolean fromStart) {
        // Builds both screens on first use only; later calls reuse them.
        if (this.menuScreen == null) {
            createScreens();
        }
        this.game.setScreen(this.menuScreen);
    }

    // Polls every 0.2 seconds; once the check passes, stops polling, builds the screens and shows the menu.
    public void loadAssetsAndShowMenu() {
        this.resources.loadAssets();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (GameManager.this.resources.isSoundEnabled()) {
                    cancel();
                    GameManager.this.resources.dispose();
                    GameManager.this.createScreens();
                    GameManager.this.game.setScreen(GameManager.this.menuScreen);
                }
            }
        }, 0.0f, 0.2f);
    }

    public void showSplash() {
        this.game.setScreen(this.splashScreen);
    }

    public void setResources(Assets resources) {
        this.resources = resources;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private GameManager() {
    }
}
