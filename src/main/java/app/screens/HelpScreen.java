package app.screens;

import app.assets.Assets;

public class HelpScreen extends a1.d_2 {

    private a1.a_2 closeButton;
    private a1.f_2 helpLabel;
    private a1.e_2 helpImage;
    private LayoutMetrics metrics;
    private MainMenuScreen parentScreen;
    private Assets assets;
    private q0.b_2 font;

    /**
     * The font is half a unit high, truncated to int.
     */
    public HelpScreen(a1.o_2.d_2 stageContext, LayoutMetrics metrics, MainMenuScreen parentScreen, Assets assets) {
        super("", stageContext);
        this.metrics = metrics;
        this.parentScreen = parentScreen;
        this.assets = assets;
        this.font = assets.createFont("OpenSans-Bold.ttf", (int) (metrics.getUnitSize() * 0.5f));
        buildUi();
        l1(new b1.j_2(assets.getBackground()));
    }

    private void buildUi() {
        float screenW = d();
        // The image spans the full width and is centred vertically. Width 480 gives a height of
        // about 719.6, and with height 800 startY is about 40.2; an image taller than the screen
        // gets a negative startY.
        float helpH = screenW * 1.4992679f;
        float startY = (e() - helpH) * 0.5f;
        
        helpImage = new a1.e_2(assets.getHelp());
        helpImage.c0(0, startY, screenW, helpH);
        w0(helpImage);

        float buttonS = metrics.getUnitSize();
        // The close button is one unit square, inset 0.15 units from the top and right edges.
        float startYButton = e() - buttonS - metrics.getUnitSize() * 0.15f;
        float x = d() - buttonS - metrics.getUnitSize() * 0.15f;
        
        a1.a_2.b_2 style = new a1.a_2.b_2();
        style.a = new b1.j_2(assets.getCellBlocked());
        closeButton = new a1.a_2(style);
        closeButton.c0(x, startYButton, buttonS, buttonS);
        closeButton.m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event, float px, float py) {
                parentScreen.hideShop();
            }
        });
        w0(closeButton);

        String text = " HELP ";
        a1.f_2.a_2 lbStyle = new a1.f_2.a_2();
        lbStyle.a = font;
        lbStyle.b = new p0.b_2(0x87aadeff);
        helpLabel = new a1.f_2(text, lbStyle);
        helpLabel.d0(p0.b_2.m("87aade"));
        // The text is measured with the same font, so the spaces around it count toward centring.
        float[] size = assets.measureText(text, font);
        float centerX = (d() - size[0]) * 0.5f;

        float topOffset = metrics.getUnitSize() * 0.8f + size[1];
        float labelY = e() - topOffset;
        helpLabel.i0(centerX, labelY);
        w0(helpLabel);
    }

    @Override
    public float d() {
        return metrics.getWidth();
    }

    @Override
    public float e() {
        return metrics.getHeight();
    }

}
