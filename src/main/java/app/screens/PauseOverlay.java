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
    private ShapeQuestGame gameState;
    private Assets assets;
    private BitmapFont titleFont;
    private Button resumeButton, menuButton, closeButton, startButton;

    private PlayScreen callback;

    private Label pausedLabel;
    public PauseOverlay(Window.WindowStyle context,
                        LayoutMetrics layout, ShapeQuestGame state,
                        PlayScreen callback,
                        Assets assets) {
        super("", context);
        this.layout = layout;
        this.gameState = state;
        this.callback = callback;
        this.assets = assets;
        titleFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (layout.getCellSize() * 0.5f));
        // Must come after layout is assigned and titleFont is created, because getPrefWidth(),
        // getPrefHeight() and the title label read them.
        buildButtons();
        setBackground(new TextureRegionDrawable(assets.getDialogBg()));
    }

    private void startTimer() {
        // Ad-free players skip both the ad and the start-time stamp. This runs before hideOverlay
        // and nextRound.
        if (!gameState.getGameData().isAdFree()) {
            gameState.showAds();
            gameState.setStartTime(System.currentTimeMillis());
        }
    }

    private void buildButtons() {
        float size = layout.getCellSize();
        float startY = layout.getCellSize() * 0.35f;
        float restartY = getPrefHeight() - size - layout.getCellSize() * 0.25f;
        float resumeX = layout.getCellSize() * 0.5f;
        float menuX = getPrefWidth() - size - layout.getCellSize() * 0.5f;
        float middleX = (getPrefWidth() - size) * 0.5f;
        // With width 1080 and a unit of 100: getPrefHeight() = 540, the buttons are 100 squares at
        // y = 35, x = 50, 490 and 930, and the close button is at (955, 415).
        float restartX = getPrefWidth() - size - layout.getCellSize() * 0.25f;

        Button.ButtonStyle style = new Button.ButtonStyle();

        style.up = new TextureRegionDrawable(assets.getHomePause());
        resumeButton = new Button(style);
        resumeButton.setBounds(resumeX, startY, size, size);
        resumeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                             int pointer, int button) {
                callback.hideOverlay();
                GameManager.getInstance().showStart();
                return true;
            }
        });
        addActor(resumeButton);

        Button.ButtonStyle style1 = new Button.ButtonStyle();

        style1.up = new TextureRegionDrawable(assets.getBasketDialog());
        menuButton = new Button(style1);
        menuButton.setBounds(menuX, startY, size, size);
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                callback.hideOverlay();
                callback.showShop();
            }
        });
        addActor(menuButton);

        Button.ButtonStyle style2 = new Button.ButtonStyle();

        style2.up = new TextureRegionDrawable(assets.getCellBlocked());
        closeButton = new Button(style2);
        closeButton.setBounds(restartX, restartY, size, size);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                callback.hideOverlay();
            }
        });
        addActor(closeButton);

        Button.ButtonStyle style3 = new Button.ButtonStyle();
        style3.up = new TextureRegionDrawable(assets.getReplay());

        startButton = new Button(style3);
        startButton.setBounds(middleX, startY, size, size);
        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startTimer();
                callback.hideOverlay();
                callback.nextRound();
            }
        });
        addActor(startButton);

        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = titleFont;
        titleStyle.fontColor = assets.getTextColor();
        pausedLabel = new Label(" PAUSED ", titleStyle);
        pausedLabel.setColor(Color.valueOf("0b2228"));
        float[] tSize = assets.measureText(" PAUSED ", titleFont);
        float tX = (getPrefWidth() - tSize[0]) * 0.5f;
        float tMsg = layout.getCellSize() * 0.8f + tSize[1];
        // The title is centred horizontally, and its baseline area sits 0.8 unit plus its own
        // height below the top. With a text height of 40, tY = 540 - 120 = 420.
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
        // The height is half the width, so the dialog is always 2:1.
        return getPrefWidth() * 0.5f;
    }

}
