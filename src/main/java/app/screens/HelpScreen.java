/*
 * Full-screen dialog that shows a help image, a close button and a "HELP" title, all placed with
 * absolute coordinates in buildUi. The constructor must set metrics and assets before calling
 * buildUi, because every position comes from getPrefWidth and getPrefHeight, which read metrics.
 * Clicking the close button returns control to the parent menu screen through hideHelp.
 */
package app.screens;

import app.assets.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class HelpScreen extends Dialog {

    private Button closeButton;
    private Label helpLabel;
    private Image helpImage;
    private LayoutMetrics metrics;
    private MainMenuScreen parentScreen;
    private Assets assets;
    private BitmapFont font;

    public HelpScreen(Window.WindowStyle style, LayoutMetrics metrics, MainMenuScreen parentScreen, Assets assets) {
        super("", style);
        this.metrics = metrics;
        this.parentScreen = parentScreen;
        this.assets = assets;
        // The font size is half a cell, truncated to a whole number.
        this.font = assets.createFont("OpenSans-Bold.ttf", (int) (metrics.getCellSize() * 0.5f));
        buildUi();
        setBackground(new TextureRegionDrawable(assets.getBackground()));
    }

    private void buildUi() {
        float screenW = getPrefWidth();
        // The image spans the full width at a fixed height-to-width ratio and is centred
        // vertically. If it is taller than the dialog, imageY is negative and the image overflows
        // equally at top and bottom.
        float helpH = screenW * 1.4992679f;
        float imageY = (getPrefHeight() - helpH) * 0.5f;
        
        helpImage = new Image(assets.getHelp());
        helpImage.setBounds(0, imageY, screenW, helpH);
        addActor(helpImage);

        float closeSize = metrics.getCellSize();
        // The close button is one cell square and is inset 0.15 cell from the top-right corner.
        float closeY = getPrefHeight() - closeSize - metrics.getCellSize() * 0.15f;
        float x = getPrefWidth() - closeSize - metrics.getCellSize() * 0.15f;
        
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(assets.getCellBlocked());
        closeButton = new Button(style);
        closeButton.setBounds(x, closeY, closeSize, closeSize);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float px, float py) {
                parentScreen.hideHelp();
            }
        });
        addActor(closeButton);

        String text = " HELP ";
        Label.LabelStyle lbStyle = new Label.LabelStyle();
        lbStyle.font = font;
        lbStyle.fontColor = new Color(0x87aadeff);
        helpLabel = new Label(text, lbStyle);
        helpLabel.setColor(Color.valueOf("87aade"));
        // size[0] serves as the text width for centring, and size[1] as its height for the
        // vertical offset.
        float[] size = assets.measureText(text, font);
        float centerX = (getPrefWidth() - size[0]) * 0.5f;

        // The label's bottom edge sits 0.8 cell plus the text height below the top edge.
        float topOffset = metrics.getCellSize() * 0.8f + size[1];
        float labelY = getPrefHeight() - topOffset;
        helpLabel.setPosition(centerX, labelY);
        addActor(helpLabel);
    }

    /**
     * Both preferred sizes come from metrics, so buildUi lays everything out against the full
     * metrics area.
     */
    @Override
    public float getPrefWidth() {
        return metrics.getWidth();
    }

    @Override
    public float getPrefHeight() {
        return metrics.getHeight();
    }

}
