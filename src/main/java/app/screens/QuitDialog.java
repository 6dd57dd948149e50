/*
 * Builds the full-width confirmation dialog shown from the main menu before leaving the game: two
 * lines of centred question text and two image buttons in the bottom corners. The left button
 * hides the dialog through MainMenuScreen and then exits through ShapeQuestGame.quit; the right
 * button only hides it. All positions are absolute and derived from the cell size in
 * LayoutMetrics.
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

public class QuitDialog extends Dialog {
    private Button cancelButton;
    private BitmapFont font;
    private ShapeQuestGame game;
    private LayoutMetrics layout;
    private Label questionLine1;
    private Label questionLine2;
    private MainMenuScreen parentScreen;
    private Button quitButton;
    private Assets resources;

    /**
     * Layout and font must be set before buildLayout, which reads both. The font is half a cell
     * high.
     */
    public QuitDialog(Window.WindowStyle style, LayoutMetrics layout, ShapeQuestGame game, MainMenuScreen parent, Assets assets) {
        super("", style);
        this.layout = layout;
        this.game = game;
        this.parentScreen = parent;
        this.resources = assets;
        this.font = assets.createFont("OpenSans-Bold.ttf", (int) (layout.getCellSize() * 0.5f));
        buildLayout();
        setBackground(new TextureRegionDrawable(assets.getDialogBg()));
    }

    private void buildLayout() {
        float buttonSize = this.layout.getCellSize() * 1.5f;
        // Buttons are 1.5 cells wide, and their height is this fixed fraction of the width. For
        // 137.96-pixel cells that gives about 206.94 by 92.96.
        float buttonHeight = 0.44921875f * buttonSize;
        float margin = this.layout.getCellSize() * 0.5f;
        float bottomY = this.layout.getCellSize() * 0.35f;
        Button.ButtonStyle quitStyle = new Button.ButtonStyle();
        // Right-aligned: the button sits one margin in from the dialog's right edge.
        float x = (getPrefWidth() - buttonSize) - margin;
        Button.ButtonStyle cancelStyle = new Button.ButtonStyle();
        cancelStyle.up = new TextureRegionDrawable(this.resources.getNoBlue());
        this.cancelButton = new Button(cancelStyle);
        this.cancelButton.setBounds(x, bottomY, buttonSize, buttonHeight);
        this.cancelButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float localX, float localY, int pointer, int button) {
                QuitDialog.this.parentScreen.hideQuit();
                return true;
            }
        });
        addActor(this.cancelButton);
        quitStyle.up = new TextureRegionDrawable(this.resources.getYesRed());
        this.quitButton = new Button(quitStyle);
        this.quitButton.setBounds(margin, bottomY, buttonSize, buttonHeight);
        this.quitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float localX, float localY) {
                // Hides the dialog before exiting, and only on a full click.
                QuitDialog.this.parentScreen.hideQuit();
                QuitDialog.this.game.quit();
            }
        });
        addActor(this.quitButton);
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = this.font;
        labelStyle.fontColor = this.resources.getTextColor();
        this.questionLine1 = new Label(" Are you sure you want ", labelStyle);
        this.questionLine1.setColor(Color.valueOf("0b2228"));
        float[] textSize = this.resources.measureText(" Are you sure you want ", this.font);
        x = (getPrefWidth() - textSize[0]) * 0.5f;
        // The top line sits 0.8 cell plus its own height below the dialog's top edge.
        bottomY = getPrefHeight() - ((this.layout.getCellSize() * 0.8f) + textSize[1]);
        this.questionLine1.setPosition(x, bottomY);
        addActor(this.questionLine1);
        this.questionLine2 = new Label(" to leave the game? ", labelStyle);
        this.questionLine2.setColor(Color.valueOf("0b2228"));
        textSize = this.resources.measureText(" to leave the game? ", this.font);
        x = (getPrefWidth() - textSize[0]) * 0.5f;
        // The second line sits below the first by its own height plus 0.2 cell.
        bottomY = (bottomY - textSize[1]) - (this.layout.getCellSize() * 0.2f);
        this.questionLine2.setPosition(x, bottomY);
        addActor(this.questionLine2);
    }

    @Override
    public float getPrefWidth() {
        return this.layout.getWidth();
    }

    @Override
    public float getPrefHeight() {
        // Sixty percent of the screen width.
        return getPrefWidth() * 0.6f;
    }
}
