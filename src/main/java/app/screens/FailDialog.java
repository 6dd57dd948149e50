package app.screens;

import app.assets.Assets;

public class FailDialog extends a1.d_2 {
    private a1.a_2 menuButton;
    private q0.b_2 mediumFont;
    private q0.b_2 boldFont;
    private ShapeQuestGame game;
    private a1.a_2 retryButton;
    private LayoutMetrics layout;
    private Assets resources;
    private GameScreen2 levelScreen;
    private a1.f_2 reasonLabel;
    private a1.f_2 titleLabel;

    /**
     * Relies on titleLabel having been placed in buildLayout. The reason is recentred on each call
     * and set 1.5 times its height below the title's y.
     */
    public void setReason(String reason) {
        this.reasonLabel.G0(reason);
        float[] result = this.resources.measureText(reason, this.mediumFont);
        float x = (d() - result[0]) * 0.5f;
        float y = this.titleLabel.O() - (result[1] * 1.5f);
        this.reasonLabel.i0(x, y);
    }

    public FailDialog(a1.o_2.d_2 style, LayoutMetrics layout, ShapeQuestGame game, GameScreen2 screen, Assets assets) {
        super("", style);
        this.layout = layout;
        this.game = game;
        this.levelScreen = screen;
        this.resources = assets;
        // Bold title font is half a cell; the medium reason font is 0.3 cell.
        this.boldFont = assets.createFont("OpenSans-Bold.ttf", (int) (layout.getCellSize() * 0.5f));
        this.mediumFont = assets.createFont("OpenSans-Medium.ttf", (int) (layout.getCellSize() * 0.3f));
        buildLayout();
        l1(new b1.j_2(assets.getDialogBg()));
    }

    private void buildLayout() {
        float buttonSize = this.layout.getCellSize();
        // Two square buttons with three equal gaps. For width 600 and cellSize 80, spacing ≈
        // 146.7, putting menu at 146.7 and retry at 373.3.
        float spacing = (d() - (2.0f * buttonSize)) / 3.0f;
        float leftX = spacing;
        float bottomY = this.layout.getCellSize() * 0.3f;
        float retryX = leftX + buttonSize + spacing;
        float buttonY = this.layout.getCellSize() * 0.3f;
        float retrySize = this.layout.getCellSize();
        a1.a_2.b_2 myButtonStyle = new a1.a_2.b_2();
        myButtonStyle.a = new b1.j_2(this.resources.getHomePause());
        this.menuButton = new a1.a_2(myButtonStyle);
        this.menuButton.c0(leftX, bottomY, buttonSize, buttonSize);
        this.menuButton.m(new b1.d_2() {
            @Override
            public boolean i(y0.f_2 event, float localX, float localY, int pointer, int button) {
                // Hides this dialog before leaving for the start screen.
                FailDialog.this.levelScreen.hideResult();
                GameManager.getInstance().showStart();
                return true;
            }
        });
        w0(this.menuButton);
        a1.a_2.b_2 myButtonStyle2 = new a1.a_2.b_2();
        myButtonStyle2.a = new b1.j_2(this.resources.getReplay());
        this.retryButton = new a1.a_2(myButtonStyle2);
        this.retryButton.c0(retryX, buttonY, retrySize, retrySize);
        this.retryButton.m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float localX, float localY) {
                FailDialog.this.levelScreen.hideResult();
                // Retry stays on the same screen and starts the next round.
                FailDialog.this.levelScreen.nextRound();
            }
        });
        w0(this.retryButton);
        a1.f_2.a_2 textStyle = new a1.f_2.a_2();
        textStyle.a = this.boldFont;
        textStyle.b = this.resources.getColorC();
        this.titleLabel = new a1.f_2(" YOU FAILED ", textStyle);
        this.titleLabel.d0(p0.b_2.m("0b2228"));
        float[] result = this.resources.measureText(" YOU FAILED ", this.boldFont);
        float x = (d() - result[0]) * 0.5f;
        bottomY = e() - ((this.layout.getCellSize() * 0.8f) + result[1]);
        this.titleLabel.i0(x, bottomY);
        w0(this.titleLabel);
        a1.f_2.a_2 textStyle2 = new a1.f_2.a_2();
        textStyle2.a = this.mediumFont;
        textStyle2.b = this.resources.getColorC();
        this.reasonLabel = new a1.f_2("reason", textStyle2);
        this.reasonLabel.d0(p0.b_2.m("0b2228"));
        // Stays at the origin until setReason positions it.
        this.reasonLabel.i0(0.0f, 0.0f);
        w0(this.reasonLabel);
    }

    @Override
    public float d() {
        return this.layout.getWidth();
    }

    @Override
    public float e() {
        // Height is half the screen width.
        return d() * 0.5f;
    }
}
