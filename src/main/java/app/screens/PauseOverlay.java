/*
 * Pause dialog for PlayScreen. Each of its four buttons first hides the pause overlay through the
 * callback. Home then switches to the start screen through GameManager, basket opens the shop and
 * close does nothing more. Replay may show an ad and then starts the next round. Every position is
 * derived from the preferred size, which in turn reads the layout metrics.
 */
package app.screens;

import app.assets.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Pause dialog sized from getPrefWidth() and getPrefHeight(): screen width by half of it. Holds
 * home, replay and basket buttons on the bottom row and a close button in the top-right corner.
 */
public class PauseOverlay extends Dialog {
    private LayoutMetrics layout;
    private ShapeQuestGame game;
    private Assets assets;
    private BitmapFont titleFont;
    private Button homeButton, shopButton, closeButton, replayButton;

    /**
     * Receives every button action; the overlay keeps no game state of its own.
     */
    private PlayScreen callback;

    private Label pausedLabel;
    public PauseOverlay(Window.WindowStyle style,
                        LayoutMetrics layout, ShapeQuestGame game,
                        PlayScreen callback,
                        Assets assets) {
        super("", style);
        this.layout = layout;
        this.game = game;
        this.callback = callback;
        this.assets = assets;
        titleFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (layout.getCellSize() * 0.5f));
        // Must come after layout is assigned and titleFont is created, because getPrefWidth(),
        // getPrefHeight() and the title label read them.
        buildButtons();
        setBackground(new TextureRegionDrawable(assets.getDialogBg()));
    }

    private void showAdUnlessAdFree() {
        // Ad-free players skip both the ad and the start-time stamp. This runs before hidePauseOverlay
        // and nextRound.
        if (!game.getGameData().isAdFree()) {
            game.showAds();
            game.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Home, replay and basket share one row 0.35 cell above the bottom. Home sits 0.5 cell from
     * the left, basket 0.5 cell from the right, and replay is centred between them.
     */
    private void buildButtons() {
        float size = layout.getCellSize();
        float buttonY = layout.getCellSize() * 0.35f;
        float closeY = getPrefHeight() - size - layout.getCellSize() * 0.25f;
        float homeX = layout.getCellSize() * 0.5f;
        float shopX = getPrefWidth() - size - layout.getCellSize() * 0.5f;
        float middleX = (getPrefWidth() - size) * 0.5f;
        // With width 1080 and a unit of 100: getPrefHeight() = 540, the buttons are 100 squares at
        // y = 35, x = 50, 490 and 930, and the close button is at (955, 415).
        float closeX = getPrefWidth() - size - layout.getCellSize() * 0.25f;

        Button.ButtonStyle style = new Button.ButtonStyle();

        style.up = new TextureRegionDrawable(assets.getHomePause());
        homeButton = new Button(style);
        homeButton.setBounds(homeX, buttonY, size, size);
        // Home acts on touchDown, which fires on press, while the other buttons use clicked, which
        // fires on release over the button; returning true claims the touch.
        homeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                             int pointer, int button) {
                // The overlay is hidden before the switch to the start screen.
                callback.hidePauseOverlay();
                GameManager.getInstance().showStart();
                return true;
            }
        });
        addActor(homeButton);

        Button.ButtonStyle shopStyle = new Button.ButtonStyle();

        shopStyle.up = new TextureRegionDrawable(assets.getBasketDialog());
        shopButton = new Button(shopStyle);
        shopButton.setBounds(shopX, buttonY, size, size);
        shopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                callback.hidePauseOverlay();
                callback.showShop();
            }
        });
        addActor(shopButton);

        Button.ButtonStyle closeStyle = new Button.ButtonStyle();

        // The close button uses the blocked-cell image as its face.
        closeStyle.up = new TextureRegionDrawable(assets.getCellBlocked());
        closeButton = new Button(closeStyle);
        closeButton.setBounds(closeX, closeY, size, size);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                callback.hidePauseOverlay();
            }
        });
        addActor(closeButton);

        Button.ButtonStyle replayStyle = new Button.ButtonStyle();
        replayStyle.up = new TextureRegionDrawable(assets.getReplay());

        replayButton = new Button(replayStyle);
        replayButton.setBounds(middleX, buttonY, size, size);
        replayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showAdUnlessAdFree();
                callback.hidePauseOverlay();
                callback.nextRound();
            }
        });
        addActor(replayButton);

        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = titleFont;
        titleStyle.fontColor = assets.getTextColor();
        // The title is centred by its measured width. Its y is the preferred height minus 0.8 cell
        // minus the text height, so a height of 540, a unit of 100 and text 40 high give y = 420.
        pausedLabel = new Label(" PAUSED ", titleStyle);
        pausedLabel.setColor(Color.valueOf("0b2228"));
        float[] tSize = assets.measureText(" PAUSED ", titleFont);
        float tX = (getPrefWidth() - tSize[0]) * 0.5f;
        float tMsg = layout.getCellSize() * 0.8f + tSize[1];
        float tY = getPrefHeight() - tMsg;
        pausedLabel.setPosition(tX, tY);
        addActor(pausedLabel);
    }

    @Override
    public float getPrefWidth() {
        return layout.getWidth();
    }

    @Override
    public float getPrefHeight() {
        // Half the width, so the dialog keeps a 2:1 shape on any screen.
        return getPrefWidth() * 0.5f;
    }

}
