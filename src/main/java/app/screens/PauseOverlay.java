package app.screens;

import app.assets.Assets;

/**
 * Pause dialog sized from d() and e(): screen width by half of it. Holds home, replay and basket
 * buttons on the bottom row and a close button in the top-right corner.
 */
public class PauseOverlay extends a1.d_2 {
    private LayoutMetrics layout;
    private ShapeQuestGame gameState;
    private Assets assets;
    private q0.b_2 titleFont;
    private a1.a_2 resumeButton, menuButton, closeButton, startButton;

    private GameScreen2 callback;

    private a1.f_2 pausedLabel;
    public PauseOverlay(a1.o_2.d_2 context,
                        LayoutMetrics layout, ShapeQuestGame state,
                        GameScreen2 callback,
                        Assets assets) {
        super("", context);
        this.layout = layout;
        this.gameState = state;
        this.callback = callback;
        this.assets = assets;
        titleFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (layout.getUnit() * 0.5f));
        // Must come after layout is assigned and titleFont is created, because d(), e() and the
        // title label read them.
        buildButtons();
        l1(new b1.j_2(assets.getDialogBg()));
    }

    private void startTimer() {
        // Ad-free players skip both the ad and the start-time stamp. This runs before hideOverlay
        // and nextRound.
        if (!gameState.getGameData().isAdFree()) {
            gameState.showAds();
            gameState.setStartTime(System.currentTimeMillis());
        }
    }

    private void buildButtons() {
        float size = layout.getUnit();
        float startY = layout.getUnit() * 0.35f;
        float restartY = e() - size - layout.getUnit() * 0.25f;
        float resumeX = layout.getUnit() * 0.5f;
        float menuX = d() - size - layout.getUnit() * 0.5f;
        float middleX = (d() - size) * 0.5f;
        // With width 1080 and a unit of 100: e() = 540, the buttons are 100 squares at y = 35, x =
        // 50, 490 and 930, and the close button is at (955, 415).
        float restartX = d() - size - layout.getUnit() * 0.25f;

        a1.a_2.b_2 style = new a1.a_2.b_2();

        style.a = new b1.j_2(assets.getHomePause());
        resumeButton = new a1.a_2(style);
        resumeButton.c0(resumeX, startY, size, size);
        resumeButton.m(new b1.d_2() {
            @Override
            public boolean i(y0.f_2 event, float x, float y,
                             int pointer, int button) {
                callback.hideOverlay();
                GameManager.getInstance().showStart();
                return true;
            }
        });
        w0(resumeButton);

        a1.a_2.b_2 style1 = new a1.a_2.b_2();

        style1.a = new b1.j_2(assets.getBasketDialog());
        menuButton = new a1.a_2(style1);
        menuButton.c0(menuX, startY, size, size);
        menuButton.m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float x, float y) {
                callback.hideOverlay();
                callback.showShop();
            }
        });
        w0(menuButton);

        a1.a_2.b_2 style2 = new a1.a_2.b_2();

        style2.a = new b1.j_2(assets.getCellBlocked());
        closeButton = new a1.a_2(style2);
        closeButton.c0(restartX, restartY, size, size);
        closeButton.m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float x, float y) {
                callback.hideOverlay();
            }
        });
        w0(closeButton);

        a1.a_2.b_2 style3 = new a1.a_2.b_2();
        style3.a = new b1.j_2(assets.getReplay());

        startButton = new a1.a_2(style3);
        startButton.c0(middleX, startY, size, size);
        startButton.m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float x, float y) {
                startTimer();
                callback.hideOverlay();
                callback.nextRound();
            }
        });
        w0(startButton);

        a1.f_2.a_2 titleStyle = new a1.f_2.a_2();
        titleStyle.a = titleFont;
        titleStyle.b = assets.getColorC();
        pausedLabel = new a1.f_2(" PAUSED ", titleStyle);
        pausedLabel.d0(p0.b_2.m("0b2228"));
        float[] tSize = assets.measureText(" PAUSED ", titleFont);
        float tX = (d() - tSize[0]) * 0.5f;
        float tMsg = layout.getUnit() * 0.8f + tSize[1];
        // The title is centred horizontally, and its baseline area sits 0.8 unit plus its own
        // height below the top. With a text height of 40, tY = 540 - 120 = 420.
        float tY = e() - tMsg;
        pausedLabel.i0(tX, tY);
        w0(pausedLabel);
    }

    @Override
    public float d() {
        return layout.getScreenWidth();
    }

    @Override
    public float e() {
        // The height is half the width, so the dialog is always 2:1.
        return d() * 0.5f;
    }

}
