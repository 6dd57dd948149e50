package app.screens;

import app.assets.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Offer dialog. Close hides the splash; watch also hides it and then opens more games through the
 * game interface.
 */
public class RewardDialog extends Dialog {
    private Button watchButton;
    private Button closeButton;

    private Label watchLabel;
    private Label rewardLabel;

    private LayoutMetrics layout;

    private ShapeQuestGame gameInterface;

    private PlayScreen listener;
    private BitmapFont batch;
    private Assets resources;

    public RewardDialog(Window.WindowStyle stage, LayoutMetrics layoutMetrics, ShapeQuestGame shapeInterface,
                        PlayScreen input, Assets assets) {
        super("", stage);
        layout = layoutMetrics;
        this.gameInterface = shapeInterface;
        this.listener = input;
        this.resources = assets;
        // Font size is half the cell size cut to an int, so 45 gives 22. The font must exist
        // before layoutButtons builds the labels.
        batch = assets.createFont("OpenSans-Medium.ttf", (int)(0.5f*this.layout.getCellSize()));

        layoutButtons();
        setBackground(new TextureRegionDrawable(assets.getDialogBg()));
    }

    private void layoutButtons() {
        // With cell size 100 and width 1000, buttons are 150 by about 67.4, with close at (50, 35)
        // and watch at (800, 35).
        float buttonWidth = this.layout.getCellSize() * 1.5f;
        float buttonHeight = 0.44921875f * buttonWidth;
        float x = this.getPrefWidth() - buttonWidth - 0.5f * this.layout.getCellSize();
        float y = 0.35f * this.layout.getCellSize();
        Button.ButtonStyle watchButtonStyle = new Button.ButtonStyle();
        float x2 = 0.5f * this.layout.getCellSize();
        Button.ButtonStyle buttonStyle2 = new Button.ButtonStyle();
        buttonStyle2.up = new TextureRegionDrawable(this.resources.getCloseButton());
        this.closeButton = new Button(buttonStyle2);
        this.closeButton.setBounds(x2, y, buttonWidth, buttonHeight);
        this.closeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                listener.hideSplash();
                return true;
            }
        });
        this.addActor(this.closeButton);
        watchButtonStyle.up = new TextureRegionDrawable(this.resources.getRewardedAds());
        this.watchButton = new Button(watchButtonStyle);
        this.watchButton.setBounds(x, y, buttonWidth, buttonHeight);
        this.watchButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.hideSplash();
                gameInterface.openMoreGames();
            }

        });
        this.addActor(this.watchButton);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = this.batch;
        labelStyle.fontColor = this.resources.getTextColor();
        this.watchLabel = new Label(" Watch a video ", labelStyle);
        this.watchLabel.setColor(Color.valueOf("0b2228"));
        float[] linedDimension = this.resources.measureText(" Watch a video ", this.batch);
        float x3 = (this.getPrefWidth() - linedDimension[0]) * 0.5f;
        float y3 = this.getPrefHeight() - (linedDimension[1] + 0.8f * this.layout.getCellSize());
        this.watchLabel.setPosition(x3, y3);
        this.addActor(this.watchLabel);
        this.rewardLabel = new Label(" to get rewards ", labelStyle);
        this.rewardLabel.setColor(Color.valueOf("0b2228"));
        float[] linedDimension2 = this.resources.measureText(" to get rewards ", this.batch);
        float x2a = (this.getPrefWidth() - linedDimension2[0]) * 0.5f;
        // The reward line sits below the watch line by its own height plus 0.2 cell.
        float y2a = y3 - linedDimension2[1] - 0.2f * this.layout.getCellSize();
        this.rewardLabel.setPosition(x2a, y2a);
        this.addActor(this.rewardLabel);
        // The reward image spans 75% of the dialog width and is centred. At width 1000 it is 750
        // by about 166.4 at x 125, placed 0.25 cell below the reward line.
        float x2b = 0.75f * this.getPrefWidth();
        float y2b = 0.2218543f * x2b;
        float x2c = (this.getPrefWidth() - x2b) * 0.5f;
        float y2c = y2a - y2b - 0.25f * this.layout.getCellSize();
        Actor background = new Image(this.resources.getRewardImage());
        background.setBounds(x2c, y2c, x2b, y2b);
        this.addActor(background);
    }

    /**
     * Uses the full layout width, unlike ExitConfirmDialog's 90%.
     */
    @Override
    public float getPrefWidth() {
        // Width of dialog.
        return layout.getWidth();
    }

    @Override
    public float getPrefHeight() {
        // Height of dialog.
        return 0.8f * getPrefWidth();
    }
}
