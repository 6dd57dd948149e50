package app.screens;

import app.assets.Assets;

/**
 * Full-screen welcome panel. Continue saves acceptance, the centre bottom button quits, and the
 * policy button opens the policy screen over this one.
 */
public class WelcomeOverlay extends a1.d_2 {
    private MainMenuScreen mainMenu;
    private LayoutMetrics layout;
    private q0.b_2 titleFont, bodyFont;
    private a1.a_2 policyButton, acceptButton, declineButton;
    private a1.f_2 welcomeLabel, bodyLabel;
    private ShapeQuestGame gameState;
    private Assets assets;

    public WelcomeOverlay(a1.o_2.d_2 context,
                          MainMenuScreen mainMenu, LayoutMetrics layout,
                          ShapeQuestGame state, Assets assets) {
        super("", context);
        this.mainMenu = mainMenu;
        this.layout = layout;
        this.gameState = state;
        this.assets = assets;
        loadFonts();
        // Fonts load first because the labels measure their text with them.
        buildButtons();
        l1(new b1.j_2(assets.getPrivacyDialogBg()));
    }

    private void loadFonts() {
        titleFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (layout.getUnit() * 0.8f));
        bodyFont = assets.createFont("OpenSans-Medium.ttf",
                (int) (layout.getUnit() * 0.3f));
    }

    private void buildButtons() {

        float buttonW = layout.getUnit() * 4f;
        float buttonX = (d() - buttonW) * 0.5f;
        float buttonY = layout.getScreenHeight() * 0.4f;

        a1.a_2.b_2 style = new a1.a_2.b_2();
        style.a = new b1.j_2(assets.getContinueButton());

        acceptButton = new a1.a_2(style);
        // Keeps the button image ratio. A 400-wide button is about 111.7 high, placed at 40% of
        // screen height.
        acceptButton.c0(buttonX, buttonY, buttonW, buttonW * 0.27929688f);
        acceptButton.m(new b1.d_2() {
            @Override
            public boolean i(y0.f_2 event,
                                  float x, float y, int pointer,
                                  int button) {
                // The flag is saved before hiding, so the next onShow of the main menu skips this
                // panel.
                gameState.getGameData().setPrivacyAccepted(true);
                gameState.saveGameData();
                mainMenu.hideWelcome();
                return true;
            }
        });
        w0(acceptButton);

        float declineSize = layout.getUnit();
        float declineX = (d() - declineSize) * 0.5f;
        float declineY = layout.getUnit() * 0.5f;
        a1.a_2.b_2 style2 = new a1.a_2.b_2();
        style2.a = new b1.j_2(assets.getCellBlocked());

        declineButton = new a1.a_2(style2);
        declineButton.c0(declineX, declineY, declineSize, declineSize);
        declineButton.m(new b1.d_2() {
            @Override
            public boolean i(y0.f_2 event,
                                  float x, float y, int pointer,
                                  int button) {
                mainMenu.hideWelcome();
                // Hidden first, then the game quits without saving anything.
                gameState.quit();
                return true;
            }
        });
        w0(declineButton);

        a1.f_2.a_2 style3 = new a1.f_2.a_2();
        style3.a = titleFont;
        String label = " WELCOME ";
        welcomeLabel = new a1.f_2(label, style3);
        welcomeLabel.d0(assets.getColorC());
        float[] welcomeSize = assets.measureText(label, titleFont);
        float labelX = (d() - welcomeSize[0]) * 0.5f;
        // The title is centred with its position two text heights below the top. The body below it
        // is offset by a further 1.5 of its own height.
        float labelY = e() - welcomeSize[1] * 2f;
        welcomeLabel.i0(labelX, labelY);
        w0(welcomeLabel);

        a1.f_2.a_2 style4 = new a1.f_2.a_2();
        style4.a = bodyFont;
        String text = "To use Shape Quest you must affirm that\n" +
                "you have reviewed and acknowledged our\n" +
                "privacy policy. Please press Continue\n" +
                "if you choose to start using our app.";
        bodyLabel = new a1.f_2(text, style4);
        bodyLabel.d0(assets.getColorC());
        float[] bodySize = assets.measureText(text, bodyFont);
        float bodyX = (d() - bodySize[0]) * 0.5f;
        float bodyY = e() - bodySize[1] * 1.5f - welcomeSize[1] * 2f;
        bodyLabel.i0(bodyX, bodyY);
        w0(bodyLabel);

        float policyH = layout.getUnit();
        // A 1024:200 ratio. With a unit of 100 it is 512 x 100, centred at half the screen height,
        // above Continue at 40%.
        float policyW = policyH * (1024f / 200f);
        float policyX = (d() - policyW) * 0.5f;
        float policyY = layout.getScreenHeight() * 0.5f;

        a1.a_2.b_2 style5 = new a1.a_2.b_2();
        style5.a = new b1.j_2(assets.getPrivacyButton());
        policyButton = new a1.a_2(style5);
        policyButton.c0(policyX, policyY, policyW, policyH);
        policyButton.m(new b1.d_2() {
            @Override
            public boolean i(y0.f_2 event,
                                  float x, float y, int pointer,
                                  int button) {
                // Opens the policy screen while this panel stays visible underneath.
                mainMenu.showPause();
                return true;
            }
        });
        w0(policyButton);
    }

    @Override
    public float d() {
        return layout.getScreenWidth();
    }

    @Override
    public float e() {
        return layout.getScreenHeight();
    }
}
