/*
 * Builds the full-width dialog shown when a round is lost: a bold title, a medium-weight reason
 * line and two icon buttons along the bottom. The menu button closes the dialog through PlayScreen
 * and returns to the start screen via GameManager. The retry button closes it and calls
 * PlayScreen.nextRound. Children are placed at absolute coordinates computed from LayoutMetrics,
 * and the dialog's size comes from getPrefWidth and getPrefHeight rather than from its content.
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

public class FailDialog extends Dialog {
    private Button menuButton;
    private BitmapFont mediumFont;
    private BitmapFont boldFont;
    private ShapeQuestGame game;
    private Button retryButton;
    private LayoutMetrics layout;
    private Assets resources;
    private PlayScreen playScreen;
    private Label reasonLabel;
    private Label titleLabel;

    /**
     * Centres the text horizontally and places it 1.5 text heights below the title's y. This needs
     * the title to be positioned already, which buildLayout does during construction.
     */
    public void setReason(String reason) {
        this.reasonLabel.setText(reason);
        float[] textSize = this.resources.measureText(reason, this.mediumFont);
        float x = (getPrefWidth() - textSize[0]) * 0.5f;
        float y = this.titleLabel.getY() - (textSize[1] * 1.5f);
        this.reasonLabel.setPosition(x, y);
    }

    /**
     * Fields and both fonts are assigned before buildLayout because it reads layout, resources and
     * the fonts. The fonts are half a cell and three-tenths of a cell high, in pixels.
     */
    public FailDialog(Window.WindowStyle style, LayoutMetrics layout, ShapeQuestGame game, PlayScreen screen, Assets assets) {
        super("", style);
        this.layout = layout;
        this.game = game;
        this.playScreen = screen;
        this.resources = assets;
        this.boldFont = assets.createFont("OpenSans-Bold.ttf", (int) (layout.getCellSize() * 0.5f));
        this.mediumFont = assets.createFont("OpenSans-Medium.ttf", (int) (layout.getCellSize() * 0.3f));
        buildLayout();
        setBackground(new TextureRegionDrawable(assets.getDialogBg()));
    }

    private void buildLayout() {
        float buttonSize = this.layout.getCellSize();
        // Splits the width left over after two buttons into three equal gaps: left, between and
        // right. For a 1080-wide dialog with 137.96-pixel cells, each gap is (1080 - 275.92) / 3 ≈
        // 268.03.
        float spacing = (getPrefWidth() - (2.0f * buttonSize)) / 3.0f;
        float leftX = spacing;
        float bottomY = this.layout.getCellSize() * 0.3f;
        float retryX = leftX + buttonSize + spacing;
        float buttonY = this.layout.getCellSize() * 0.3f;
        float retrySize = this.layout.getCellSize();
        Button.ButtonStyle menuStyle = new Button.ButtonStyle();
        menuStyle.up = new TextureRegionDrawable(this.resources.getHomePause());
        this.menuButton = new Button(menuStyle);
        this.menuButton.setBounds(leftX, bottomY, buttonSize, buttonSize);
        this.menuButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float localX, float localY, int pointer, int button) {
                FailDialog.this.playScreen.hideFailDialog();
                GameManager.getInstance().showStart();
                return true;
            }
        });
        addActor(this.menuButton);
        Button.ButtonStyle retryStyle = new Button.ButtonStyle();
        retryStyle.up = new TextureRegionDrawable(this.resources.getReplay());
        this.retryButton = new Button(retryStyle);
        this.retryButton.setBounds(retryX, buttonY, retrySize, retrySize);
        this.retryButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float localX, float localY) {
                FailDialog.this.playScreen.hideFailDialog();
                // Fires only on a full press-and-release, closing the dialog before the next round
                // starts.
                FailDialog.this.playScreen.nextRound();
            }
        });
        addActor(this.retryButton);
        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = this.boldFont;
        titleStyle.fontColor = this.resources.getTextColor();
        this.titleLabel = new Label(" YOU FAILED ", titleStyle);
        // The actor colour tints the style's font colour when the label is drawn.
        this.titleLabel.setColor(Color.valueOf("0b2228"));
        float[] textSize = this.resources.measureText(" YOU FAILED ", this.boldFont);
        float x = (getPrefWidth() - textSize[0]) * 0.5f;
        // The title sits 0.8 cell plus its own height below the dialog's top edge.
        bottomY = getPrefHeight() - ((this.layout.getCellSize() * 0.8f) + textSize[1]);
        this.titleLabel.setPosition(x, bottomY);
        addActor(this.titleLabel);
        Label.LabelStyle reasonStyle = new Label.LabelStyle();
        reasonStyle.font = this.mediumFont;
        reasonStyle.fontColor = this.resources.getTextColor();
        this.reasonLabel = new Label("reason", reasonStyle);
        this.reasonLabel.setColor(Color.valueOf("0b2228"));
        // Stays at the origin until setReason measures the real text and moves it.
        this.reasonLabel.setPosition(0.0f, 0.0f);
        addActor(this.reasonLabel);
    }

    @Override
    public float getPrefWidth() {
        return this.layout.getWidth();
    }

    @Override
    public float getPrefHeight() {
        // Half the screen width, so the height depends on the width alone.
        return getPrefWidth() * 0.5f;
    }
}
