package app.screens;

import app.assets.Assets;
import java.util.Random;

/**
 * Base screen that keeps shared game objects and a camera centred on the window size taken at
 * construction.
 */
public abstract class GameScreen extends y0.h_2 implements k0.q_2 {
    protected boolean visible = true;

    protected ShapeQuestGame game;

    protected LayoutMetrics metrics;
    protected Assets resources;

    protected float width, height;
    protected p0.j_2 camera;

    protected BoardGrid lines;

    // Creates shared screen state and centers the camera.
    public GameScreen(ShapeQuestGame shapeQuestGame, LayoutMetrics sQMetrics, Assets sQAssets) {
        game = shapeQuestGame;
        metrics = sQMetrics;
        resources = sQAssets;
        lines = metrics.getGameView();
        camera = new p0.j_2();
        camera.d(false, k0.i_2.b.getWidth(), k0.i_2.b.getHeight());
        camera.a.k(k0.i_2.b.getWidth() / 2, k0.i_2.b.getHeight() / 2, 0.0f);
        // width and height are captured once here, and e() does not update them.
        width = k0.i_2.b.getWidth();
        height = k0.i_2.b.getHeight();
    }

    protected void goBack() {
        GameManager.getInstance().showStart();
    }

    @Override
    public boolean M(int keyCode) {
        // Either key code goes back to the start screen. Returning false leaves the event
        // unconsumed.
        if (keyCode == 111 || keyCode == 4) {
            goBack();
        }
        return false;
    }

    @Override
    public void Q() {
        visible = true;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {
        super.c();
    }

    @Override
    public void e(int width, int height) {
        t0().n(width, height);
    }

    @Override
    public void j() {
        W(z0.a_2.s(z0.a_2.j(width, 0.0f), z0.a_2.k(0.0f, 0.0f, 0.4f)));
        k0.i_2.d.b(this);
        k0.i_2.d.a(4, true);
        // Q() sets visible back to true.
        visible = false;
    }

    @Override
    public boolean m(int screenX, int screenY) {
        return super.m(screenX, screenY);
    }

    // Returns a random integer from the inclusive range.
    public static int randomInRange(int min, int max) {
        Random rand = new Random();
        // With min 2 and max 5, range is 4 and results run from 2 to 5. If max < min, or the span
        // overflows int (MIN_VALUE to MAX_VALUE wraps to 0), it returns 0 rather than min.
        int range = max - min + 1;  // Inclusive
        if (range <= 0) return 0;
        return min + rand.nextInt(range);
    }

}
