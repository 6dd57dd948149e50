/*
 * Offers a rewarded video. A close button on the left hides the dialog through PlayScreen, and a
 * watch button on the right hides it and calls game.showRewardedVideo. Two centred lines of text
 * with an image below them fill the upper part. The layout is computed once in the constructor
 * from the cell size and the preferred size, which is the full layout width wide and 0.8 of that
 * high. The dialog creates its own font at half the cell size instead of receiving one.
 */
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

public class RewardDialog extends Dialog {
    private Button watchButton;
    private Button closeButton;

    private Label watchLabel;
    private Label rewardLabel;

    private LayoutMetrics layout;

    private ShapeQuestGame game;

    private PlayScreen playScreen;
    private BitmapFont font;
    private Assets resources;

    public RewardDialog(Window.WindowStyle style, LayoutMetrics layoutMetrics, ShapeQuestGame game,
                        PlayScreen playScreen, Assets assets) {
        super("", style);
        layout = layoutMetrics;
        this.game = game;
        this.playScreen = playScreen;
        this.resources = assets;
        // The font must exist before layoutButtons, which measures text with it. The cast
        // truncates, so cell size 75 gives font size 37.
        font = assets.createFont("OpenSans-Medium.ttf", (int)(0.5f*this.layout.getCellSize()));

        layoutButtons();
        setBackground(new TextureRegionDrawable(assets.getDialogBg()));
    }

    private void layoutButtons() {
        float buttonWidth = this.layout.getCellSize() * 1.5f;
        float buttonHeight = 0.44921875f * buttonWidth;
        // The watch button sits half a cell in from the right edge. Width 1000 and cell 100 give
        // button width 150 and x = 1000 - 150 - 50 = 800.
        float watchX = this.getPrefWidth() - buttonWidth - 0.5f * this.layout.getCellSize();
        float buttonY = 0.35f * this.layout.getCellSize();
        Button.ButtonStyle watchButtonStyle = new Button.ButtonStyle();
        float closeX = 0.5f * this.layout.getCellSize();
        Button.ButtonStyle closeStyle = new Button.ButtonStyle();
        closeStyle.up = new TextureRegionDrawable(this.resources.getCloseButton());
        this.closeButton = new Button(closeStyle);
        // The close button sits half a cell in from the left edge, level with the watch button.
        this.closeButton.setBounds(closeX, buttonY, buttonWidth, buttonHeight);
        this.closeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                playScreen.hideRewardDialog();
                return true;
            }
        });
        this.addActor(this.closeButton);
        watchButtonStyle.up = new TextureRegionDrawable(this.resources.getRewardedAds());
        this.watchButton = new Button(watchButtonStyle);
        this.watchButton.setBounds(watchX, buttonY, buttonWidth, buttonHeight);
        this.watchButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playScreen.hideRewardDialog();
                game.showRewardedVideo();
            }

        });
        this.addActor(this.watchButton);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = this.font;
        labelStyle.fontColor = this.resources.getTextColor();
        this.watchLabel = new Label(" Watch a video ", labelStyle);
        // When drawn, the label's color is multiplied with the style's fontColor.
        this.watchLabel.setColor(Color.valueOf("0b2228"));
        float[] watchTextSize = this.resources.measureText(" Watch a video ", this.font);
        float watchLabelX = (this.getPrefWidth() - watchTextSize[0]) * 0.5f;
        // With height 800, text height 40 and cell 100, the first line sits at 800 - 120 = 680.
        float watchLabelY = this.getPrefHeight() - (watchTextSize[1] + 0.8f * this.layout.getCellSize());
        this.watchLabel.setPosition(watchLabelX, watchLabelY);
        this.addActor(this.watchLabel);
        this.rewardLabel = new Label(" to get rewards ", labelStyle);
        this.rewardLabel.setColor(Color.valueOf("0b2228"));
        float[] rewardTextSize = this.resources.measureText(" to get rewards ", this.font);
        float rewardLabelX = (this.getPrefWidth() - rewardTextSize[0]) * 0.5f;
        float rewardLabelY = watchLabelY - rewardTextSize[1] - 0.2f * this.layout.getCellSize();
        this.rewardLabel.setPosition(rewardLabelX, rewardLabelY);
        this.addActor(this.rewardLabel);
        float imageWidth = 0.75f * this.getPrefWidth();
        float imageHeight = 0.2218543f * imageWidth;
        float imageX = (this.getPrefWidth() - imageWidth) * 0.5f;
        // The image's top sits a quarter cell below the second line. Width 1000 gives an image 750
        // wide at x 125, and with the line at 620 the image's top lands at 595.
        float imageY = rewardLabelY - imageHeight - 0.25f * this.layout.getCellSize();
        Actor background = new Image(this.resources.getRewardImage());
        background.setBounds(imageX, imageY, imageWidth, imageHeight);
        this.addActor(background);
    }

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
