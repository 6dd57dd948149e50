package app.screens;

import app.assets.Assets;

/**
 * Offer dialog. Close hides the splash; watch also hides it and then opens more games through the
 * game interface.
 */
public class RewardDialog extends a1.d_2 {
    private a1.a_2 watchButton;
    private a1.a_2 closeButton;

    private a1.f_2 watchLabel;
    private a1.f_2 rewardLabel;

    private LayoutMetrics layout;

    private ShapeQuestGame gameInterface;

    private GameScreen2 listener;
    private q0.b_2 batch;
    private Assets resources;

    public RewardDialog(a1.o_2.d_2 stage, LayoutMetrics layoutMetrics, ShapeQuestGame shapeInterface,
                        GameScreen2 input, Assets assets) {
        super("", stage);
        layout = layoutMetrics;
        this.gameInterface = shapeInterface;
        this.listener = input;
        this.resources = assets;
        // Font size is half the cell size cut to an int, so 45 gives 22. The font must exist
        // before layoutButtons builds the labels.
        batch = assets.createFont("OpenSans-Medium.ttf", (int)(0.5f*this.layout.getCellSize()));

        layoutButtons();
        l1(new b1.j_2(assets.getDialogBg()));
    }

    private void layoutButtons() {
        // With cell size 100 and width 1000, buttons are 150 by about 67.4, with close at (50, 35)
        // and watch at (800, 35).
        float buttonWidth = this.layout.getCellSize() * 1.5f;
        float buttonHeight = 0.44921875f * buttonWidth;
        float x = this.d() - buttonWidth - 0.5f * this.layout.getCellSize();
        float y = 0.35f * this.layout.getCellSize();
        a1.a_2.b_2 watchButtonStyle = new a1.a_2.b_2();
        float x2 = 0.5f * this.layout.getCellSize();
        a1.a_2.b_2 buttonStyle2 = new a1.a_2.b_2();
        buttonStyle2.a = new b1.j_2(this.resources.getCloseButton());
        this.closeButton = new a1.a_2(buttonStyle2);
        this.closeButton.c0(x2, y, buttonWidth, buttonHeight);
        this.closeButton.m(new b1.d_2() {
            @Override
            public boolean i(y0.f_2 event, float x, float y, int pointer, int button) {
                listener.hideSplash();
                return true;
            }
        });
        this.w0(this.closeButton);
        watchButtonStyle.a = new b1.j_2(this.resources.getRewardedAds());
        this.watchButton = new a1.a_2(watchButtonStyle);
        this.watchButton.c0(x, y, buttonWidth, buttonHeight);
        this.watchButton.m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float x, float y) {
                listener.hideSplash();
                gameInterface.openMoreGames();
            }

        });
        this.w0(this.watchButton);

        a1.f_2.a_2 labelStyle = new a1.f_2.a_2();
        labelStyle.a = this.batch;
        labelStyle.b = this.resources.getColorC();
        this.watchLabel = new a1.f_2(" Watch a video ", labelStyle);
        this.watchLabel.d0(p0.b_2.m("0b2228"));
        float[] linedDimension = this.resources.measureText(" Watch a video ", this.batch);
        float x3 = (this.d() - linedDimension[0]) * 0.5f;
        float y3 = this.e() - (linedDimension[1] + 0.8f * this.layout.getCellSize());
        this.watchLabel.i0(x3, y3);
        this.w0(this.watchLabel);
        this.rewardLabel = new a1.f_2(" to get rewards ", labelStyle);
        this.rewardLabel.d0(p0.b_2.m("0b2228"));
        float[] linedDimension2 = this.resources.measureText(" to get rewards ", this.batch);
        float x2a = (this.d() - linedDimension2[0]) * 0.5f;
        // The reward line sits below the watch line by its own height plus 0.2 cell.
        float y2a = y3 - linedDimension2[1] - 0.2f * this.layout.getCellSize();
        this.rewardLabel.i0(x2a, y2a);
        this.w0(this.rewardLabel);
        // The reward image spans 75% of the dialog width and is centred. At width 1000 it is 750
        // by about 166.4 at x 125, placed 0.25 cell below the reward line.
        float x2b = 0.75f * this.d();
        float y2b = 0.2218543f * x2b;
        float x2c = (this.d() - x2b) * 0.5f;
        float y2c = y2a - y2b - 0.25f * this.layout.getCellSize();
        y0.b_2 background = new a1.e_2(this.resources.getRewardImage());
        background.c0(x2c, y2c, x2b, y2b);
        this.w0(background);
    }

    /**
     * Uses the full layout width, unlike ExitConfirmDialog's 90%.
     */
    @Override
    public float d() {
        // Width of dialog.
        return layout.getWidth();
    }

    @Override
    public float e() {
        // Height of dialog.
        return 0.8f * d();
    }
}
