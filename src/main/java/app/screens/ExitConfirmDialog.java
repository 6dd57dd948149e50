/*
 * Builds a fixed layout once in the constructor. A yes button on the left goes to the start screen
 * through GameManager, a no button on the right asks PlayScreen to hide the dialog, and two lines
 * of text are centred above them. Every position derives from the layout's cell size and from the
 * dialog's preferred size, which follows the layout width. The layout must therefore be ready
 * before construction, and later size changes do not move the actors.
 */
package app.screens;

import app.assets.Assets;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ExitConfirmDialog extends Dialog {
    private Button.ButtonStyle yesButtonStyle;
    private Button.ButtonStyle noButtonStyle;

    private Button yesButton;
    private Button noButton;
    private Label textLine1;
    private Label textLine2;

    /**
     * Read while the dialog is built and again on every getPrefWidth call.
     */
    private LayoutMetrics layout;
    private ShapeQuestGame game;

    private Assets resources;

    private PlayScreen playScreen;
    /**
     * The labels and the text measurement use this font, so it must be assigned before
     * layoutButtons runs.
     */
    private BitmapFont font;

    // Constructor receiving dependencies and initialize UI with provided dependencies.
    public ExitConfirmDialog(Window.WindowStyle style, PlayScreen playScreen, LayoutMetrics layoutMetrics, ShapeQuestGame game, Assets assets, BitmapFont font) {
        super("", style);
        this.playScreen = playScreen;
        this.layout = layoutMetrics;
        this.game = game;
        this.resources = assets;
        this.font = font;

        // Runs after every field is assigned, because the getPrefWidth calls inside it read layout
        // and the labels read font.
        layoutButtons();
        setBackground(new TextureRegionDrawable(assets.getDialogBg()));
    }

    // Laid out the button positions, sizes, and styles based on screen layout.
    private void layoutButtons() {

        // With cell size 100, buttons are 150 by 67.5 and yes sits at (50, 35). With width 1000,
        // getPrefWidth() is 900, so no sits at x 700.
        float buttonWidth = layout.getCellSize() * 1.5f;
        float buttonHeight = 0.45f * buttonWidth;
        float yesX = layout.getCellSize() * 0.5f;
        float buttonY = layout.getCellSize() * 0.35f;

        yesButtonStyle = new Button.ButtonStyle();
        yesButtonStyle.up = new TextureRegionDrawable(resources.getYesBlue());
        yesButton = new Button(yesButtonStyle);
        yesButton.setBounds(yesX, buttonY, buttonWidth, buttonHeight);
        yesButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Acts on press rather than release, and returning true claims the touch for this
                // button.
                GameManager.getInstance().showStart();
                return true;
            }

        });
        addActor(yesButton);

        // Mirrors the yes button, so its right edge sits half a cell inside the dialog's right
        // edge.
        float noX = getPrefWidth() - buttonWidth - layout.getCellSize() * 0.5f;


        noButtonStyle = new Button.ButtonStyle();
        noButtonStyle.up = new TextureRegionDrawable(resources.getNoRed());
        noButton = new Button(noButtonStyle);
        noButton.setBounds(noX, buttonY, buttonWidth, buttonHeight);
        noButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                playScreen.hideExitDialog();
                return true;
            }
        });
        addActor(noButton);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = font;

        textLine1 = new Label(" Are you sure you want ", labelStyle);
        textLine1.setColor(resources.getTextColor());
        // measureText's result is read as width at index 0 and height at index 1.
        float[] line1Size = resources.measureText(" Are you sure you want ", font);
        // Lines are centred horizontally. The first sits its own height plus 0.8 cell below the
        // top edge getPrefHeight().
        float x = (getPrefWidth() - line1Size[0]) * 0.5f;
        float y = getPrefHeight() - (line1Size[1] + 0.8f * layout.getCellSize());
        textLine1.setPosition(x, y);
        addActor(textLine1);


        textLine2 = new Label(" to leave the game? ", labelStyle);
        textLine2.setColor(resources.getTextColor());
        float[] line2Size = resources.measureText(" to leave the game? ", font);
        float line2X = (getPrefWidth() - line2Size[0]) * 0.5f;
        float line2Y = y - line1Size[1] - line2Size[1];
        textLine2.setPosition(line2X, line2Y);
        addActor(textLine2);
    }

    @Override
    public float getPrefWidth() {
        // Dialog width is 90% of the layout width, and getPrefHeight() derives the height from it.
        // Width 1000 gives 900 by about 557.2.
        return 0.9f * layout.getWidth() ;
    }

    @Override
    public float getPrefHeight() {
        // Height keeps a fixed ratio to the width and so also follows the layout width.
        return 0.6191406f * getPrefWidth();
    }
}
