package app.desktop;

import app.screens.ShapeQuestGame;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: a portrait window running the game with the desktop ads and billing stand-ins.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        DesktopAds ads = new DesktopAds();
        ShapeQuestGame game = new ShapeQuestGame(ads);
        ads.setGame(game);
        game.purchaseManager = new DesktopPurchaseManager();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Shape Quest");
        config.setWindowedMode(540, 960);
        config.setResizable(false);
        new Lwjgl3Application(game, config);
    }
}
