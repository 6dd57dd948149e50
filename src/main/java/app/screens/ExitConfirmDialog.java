package app.screens;

import app.assets.Assets;

/**
 * Dialog asking whether to leave the game. Yes shows the start screen; no asks the listener to
 * hide the background.
 */
public class ExitConfirmDialog extends a1.d_2 {
    private a1.a_2.b_2 yesButtonStyle;
    private a1.a_2.b_2 noButtonStyle;

    private a1.a_2 yesButton;
    private a1.a_2 noButton;
    private a1.f_2 textLine1;
    private a1.f_2 textLine2;

    private LayoutMetrics layout;
    private ShapeQuestGame gameInterface;

    private Assets resources;

    private GameScreen2 listener;
    private q0.b_2 batch;

    // Constructor receiving dependencies and initialize UI with provided dependencies.
    public ExitConfirmDialog(a1.o_2.d_2 stage, GameScreen2 input, LayoutMetrics layoutMetrics, ShapeQuestGame shapeInterface, Assets assets, q0.b_2 font) {
        super("", stage);
        this.listener = input;
        this.layout = layoutMetrics;
        this.gameInterface = shapeInterface;
        this.resources = assets;
        this.batch = font;

        // Runs after all fields are set, because the layout reads layout, resources and batch. The
        // background is set afterwards.
        layoutButtons();
        l1(new b1.j_2(assets.getDialogBg()));
    }

    // Laid out the button positions, sizes, and styles based on screen layout.
    private void layoutButtons() {

        // With cell size 100, buttons are 150 by 67.5 and yes sits at (50, 35). With width 1000,
        // d() is 900, so no sits at x 700.
        float buttonWidth = layout.getCellSize() * 1.5f;
        float buttonHeight = 0.45f * buttonWidth;
        float x1 = layout.getCellSize() * 0.5f;
        float y1 = layout.getCellSize() * 0.35f;

        yesButtonStyle = new a1.a_2.b_2();
        yesButtonStyle.a = new b1.j_2(resources.getYesBlue());
        yesButton = new a1.a_2(yesButtonStyle);
        yesButton.c0(x1, y1, buttonWidth, buttonHeight);
        yesButton.m(new b1.d_2() {
            @Override
            public boolean i(y0.f_2 event, float x, float y, int pointer, int button) {
                GameManager.getInstance().showStart();
                return true;
            }

        });
        w0(yesButton);

        float x2 = d() - buttonWidth - layout.getCellSize() * 0.5f;


        noButtonStyle = new a1.a_2.b_2();
        noButtonStyle.a = new b1.j_2(resources.getNoRed());
        noButton = new a1.a_2(noButtonStyle);
        noButton.c0(x2, y1, buttonWidth, buttonHeight);
        noButton.m(new b1.d_2() {
            @Override
            public boolean i(y0.f_2 event, float x, float y, int pointer, int button) {
                listener.hideRewardWrapper();
                return true;
            }
        });
        w0(noButton);

        a1.f_2.a_2 labelStyle = new a1.f_2.a_2();
        labelStyle.a = batch;

        textLine1 = new a1.f_2(" Are you sure you want ", labelStyle);
        textLine1.d0(resources.getColorC());
        float[] linedDimension = resources.measureText(" Are you sure you want ", batch);
        // Lines are centred horizontally. The first sits its own height plus 0.8 cell below the
        // top edge e().
        float x = (d() - linedDimension[0]) * 0.5f;
        float y = e() - (linedDimension[1] + 0.8f * layout.getCellSize());
        textLine1.i0(x, y);
        w0(textLine1);


        textLine2 = new a1.f_2(" to leave the game? ", labelStyle);
        textLine2.d0(resources.getColorC());
        float[] linedDimension2 = resources.measureText(" to leave the game? ", batch);
        float x2a = (d() - linedDimension2[0]) * 0.5f;
        // The second line drops below the first by both line heights.
        float y2a = y - linedDimension[1] - linedDimension2[1];
        textLine2.i0(x2a, y2a);
        w0(textLine2);
    }

    @Override
    public float d() {
        // Dialog width is 90% of the layout width, and e() derives the height from it. Width 1000
        // gives 900 by about 557.2.
        return 0.9f * layout.getWidth() ;
    }

    @Override
    public float e() {
        return 0.6191406f * d();
    }
}
