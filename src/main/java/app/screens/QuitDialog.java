package app.screens;

import app.assets.Assets;

/**
 * Quit confirmation as wide as the screen and 0.6 times as tall as it is wide.
 */
public class QuitDialog extends a1.d_2 {
    private a1.a_2 cancelButton;
    private q0.b_2 font;
    private ShapeQuestGame game;
    private LayoutMetrics layout;
    private a1.f_2 questionLine1;
    private a1.f_2 questionLine2;
    private MainMenuScreen parentScreen;
    private a1.a_2 quitButton;
    private Assets resources;

    public QuitDialog(a1.o_2.d_2 style, LayoutMetrics layout, ShapeQuestGame game, MainMenuScreen parent, Assets assets) {
        super("", style);
        this.layout = layout;
        this.game = game;
        this.parentScreen = parent;
        this.resources = assets;
        // Font size is half a cell, truncated to int.
        this.font = assets.createFont("OpenSans-Bold.ttf", (int) (layout.getCellSize() * 0.5f));
        buildLayout();
        l1(new b1.j_2(assets.getDialogBg()));
    }

    private void buildLayout() {
        float buttonSize = this.layout.getCellSize() * 1.5f;
        // For cellSize 80, buttons are 120 wide and about 53.9 tall.
        float buttonHeight = 0.44921875f * buttonSize;
        float margin = this.layout.getCellSize() * 0.5f;
        float bottomY = this.layout.getCellSize() * 0.35f;
        a1.a_2.b_2 myButtonStyle = new a1.a_2.b_2();
        // Cancel sits one margin from the right edge; quit sits one margin from the left.
        float x = (d() - buttonSize) - margin;
        a1.a_2.b_2 myButtonStyle2 = new a1.a_2.b_2();
        myButtonStyle2.a = new b1.j_2(this.resources.getNoBlue());
        this.cancelButton = new a1.a_2(myButtonStyle2);
        this.cancelButton.c0(x, bottomY, buttonSize, buttonHeight);
        this.cancelButton.m(new b1.d_2() {
            @Override
            public boolean i(y0.f_2 event, float localX, float localY, int pointer, int button) {
                QuitDialog.this.parentScreen.hideSettings();
                return true;
            }
        });
        w0(this.cancelButton);
        myButtonStyle.a = new b1.j_2(this.resources.getYesRed());
        this.quitButton = new a1.a_2(myButtonStyle);
        this.quitButton.c0(margin, bottomY, buttonSize, buttonHeight);
        this.quitButton.m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float localX, float localY) {
                // Closes the dialog before asking the game to quit.
                QuitDialog.this.parentScreen.hideSettings();
                QuitDialog.this.game.quit();
            }
        });
        w0(this.quitButton);
        a1.f_2.a_2 labelStyle = new a1.f_2.a_2();
        labelStyle.a = this.font;
        labelStyle.b = this.resources.getColorC();
        this.questionLine1 = new a1.f_2(" Are you sure you want ", labelStyle);
        this.questionLine1.d0(p0.b_2.m("0b2228"));
        // measureText gives width in [0] and height in [1], used for centring and vertical
        // stacking.
        float[] result = this.resources.measureText(" Are you sure you want ", this.font);
        x = (d() - result[0]) * 0.5f;
        // The first line sits 0.8 cell plus its height below the top.
        bottomY = e() - ((this.layout.getCellSize() * 0.8f) + result[1]);
        this.questionLine1.i0(x, bottomY);
        w0(this.questionLine1);
        this.questionLine2 = new a1.f_2(" to leave the game? ", labelStyle);
        this.questionLine2.d0(p0.b_2.m("0b2228"));
        result = this.resources.measureText(" to leave the game? ", this.font);
        x = (d() - result[0]) * 0.5f;
        // The second line goes under the first with a 0.2 cell gap.
        bottomY = (bottomY - result[1]) - (this.layout.getCellSize() * 0.2f);
        this.questionLine2.i0(x, bottomY);
        w0(this.questionLine2);
    }

    @Override
    public float d() {
        return this.layout.getWidth();
    }

    @Override
    public float e() {
        return d() * 0.6f;
    }
}
