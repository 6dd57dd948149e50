/*
 * Full-screen privacy consent dialog shown by MainMenuScreen. Continue sets the accepted flag,
 * saves game data and hides the dialog. The blocked-cell button hides it and quits the game, and
 * the policy button opens the privacy overlay on top. All three buttons act on touchDown and
 * return true to claim the touch. Fonts are loaded before the layout because the labels are
 * measured with them.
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

public class WelcomeOverlay extends Dialog {
    private MainMenuScreen mainMenu;
    private LayoutMetrics layout;
    private BitmapFont titleFont, bodyFont;
    private Button policyButton, acceptButton, declineButton;
    private Label welcomeLabel, bodyLabel;
    private ShapeQuestGame game;
    private Assets assets;

    public WelcomeOverlay(Window.WindowStyle style,
                          MainMenuScreen mainMenu, LayoutMetrics layout,
                          ShapeQuestGame game, Assets assets) {
        super("", style);
        this.mainMenu = mainMenu;
        this.layout = layout;
        this.game = game;
        this.assets = assets;
        // Must run before buildButtons, where both fonts are used to measure and style the labels.
        loadFonts();
        buildButtons();
        setBackground(new TextureRegionDrawable(assets.getPrivacyDialogBg()));
    }

    private void loadFonts() {
        titleFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (layout.getCellSize() * 0.8f));
        bodyFont = assets.createFont("OpenSans-Medium.ttf",
                (int) (layout.getCellSize() * 0.3f));
    }

    /**
     * Positions use fixed fractions of the screen. With a width of 1080, a height of 1920 and a
     * unit of 100: the policy button is 512 by 100 at (284, 960), Continue is 400 by about 111.7
     * at (340, 768), and decline is a 100 square at (490, 50).
     */
    private void buildButtons() {

        float buttonW = layout.getCellSize() * 4f;
        float buttonX = (getPrefWidth() - buttonW) * 0.5f;
        float buttonY = layout.getHeight() * 0.4f;

        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(assets.getContinueButton());

        acceptButton = new Button(style);
        acceptButton.setBounds(buttonX, buttonY, buttonW, buttonW * 0.27929688f);
        acceptButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event,
                                  float x, float y, int pointer,
                                  int button) {
                // The flag is saved before hiding, so the next show() of the main menu skips this
                // panel.
                game.getGameData().setPrivacyAccepted(true);
                game.saveGameData();
                mainMenu.hideWelcome();
                return true;
            }
        });
        addActor(acceptButton);

        float declineSize = layout.getCellSize();
        float declineX = (getPrefWidth() - declineSize) * 0.5f;
        float declineY = layout.getCellSize() * 0.5f;
        Button.ButtonStyle declineStyle = new Button.ButtonStyle();
        declineStyle.up = new TextureRegionDrawable(assets.getCellBlocked());

        declineButton = new Button(declineStyle);
        declineButton.setBounds(declineX, declineY, declineSize, declineSize);
        declineButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event,
                                  float x, float y, int pointer,
                                  int button) {
                // Declining hides the overlay and then calls game.quit(); the accepted flag is not
                // set here.
                mainMenu.hideWelcome();
                game.quit();
                return true;
            }
        });
        addActor(declineButton);

        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = titleFont;
        String titleText = " WELCOME ";
        welcomeLabel = new Label(titleText, titleStyle);
        welcomeLabel.setColor(assets.getTextColor());
        float[] welcomeSize = assets.measureText(titleText, titleFont);
        float labelX = (getPrefWidth() - welcomeSize[0]) * 0.5f;
        // The title is placed two text heights below the top, so a height of 1920 and text 80 high
        // give y = 1760.
        float labelY = getPrefHeight() - welcomeSize[1] * 2f;
        welcomeLabel.setPosition(labelX, labelY);
        addActor(welcomeLabel);

        Label.LabelStyle bodyStyle = new Label.LabelStyle();
        bodyStyle.font = bodyFont;
        String text = "To use Shape Quest you must affirm that\n" +
                "you have reviewed and acknowledged our\n" +
                "privacy policy. Please press Continue\n" +
                "if you choose to start using our app.";
        bodyLabel = new Label(text, bodyStyle);
        bodyLabel.setColor(assets.getTextColor());
        float[] bodySize = assets.measureText(text, bodyFont);
        float bodyX = (getPrefWidth() - bodySize[0]) * 0.5f;
        // The body is placed below the title. With title text 80 high and body text 160 high: y =
        // 1920 - 240 - 160 = 1520.
        float bodyY = getPrefHeight() - bodySize[1] * 1.5f - welcomeSize[1] * 2f;
        bodyLabel.setPosition(bodyX, bodyY);
        addActor(bodyLabel);

        float policyH = layout.getCellSize();
        float policyW = policyH * (1024f / 200f);
        float policyX = (getPrefWidth() - policyW) * 0.5f;
        // The policy button sits at mid-height, above Continue at 0.4 of the height.
        float policyY = layout.getHeight() * 0.5f;

        Button.ButtonStyle policyStyle = new Button.ButtonStyle();
        policyStyle.up = new TextureRegionDrawable(assets.getPrivacyButton());
        policyButton = new Button(policyStyle);
        policyButton.setBounds(policyX, policyY, policyW, policyH);
        policyButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event,
                                  float x, float y, int pointer,
                                  int button) {
                // The privacy overlay opens on top while this dialog stays visible beneath it,
                // because showPrivacy brings the privacy container to front.
                mainMenu.showPrivacy();
                return true;
            }
        });
        addActor(policyButton);
    }

    /**
     * Full screen in both directions, matching the bounds MainMenuScreen gives this dialog and its
     * container.
     */
    @Override
    public float getPrefWidth() {
        return layout.getWidth();
    }

    @Override
    public float getPrefHeight() {
        return layout.getHeight();
    }
}
