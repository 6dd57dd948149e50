/*
 * Base for screens that are also their own scene2d Stage. It keeps the game, layout and assets,
 * and builds a camera sized to the window. show() slides the stage in from the right over 0.4
 * seconds and takes input, including the Back key. Escape or Back in keyDown calls goBack, which
 * subclasses can override and which by default opens the start screen.
 */
package app.screens;

import app.assets.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Random;

public abstract class GameScreen extends Stage implements Screen {
    protected boolean visible = true;

    protected ShapeQuestGame game;

    protected LayoutMetrics metrics;
    protected Assets resources;

    protected float width, height;
    protected OrthographicCamera camera;

    protected BoardGrid grid;

    // Creates shared screen state and centers the camera.
    public GameScreen(ShapeQuestGame game, LayoutMetrics metrics, Assets resources) {
        this.game = game;
        this.metrics = metrics;
        this.resources = resources;
        // The grid comes from metrics, so metrics must already hold its BoardGrid when a screen is
        // constructed.
        grid = metrics.getBoardGrid();
        camera = new OrthographicCamera();
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Integer division halves the size before widening to float, so a 1081-pixel width centres
        // at 540.
        camera.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0.0f);
        // width and height are captured once here, and resize() does not update them.
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();
    }

    protected void goBack() {
        GameManager.getInstance().showStart();
    }

    @Override
    public boolean keyDown(int keyCode) {
        if (keyCode == Input.Keys.ESCAPE || keyCode == Input.Keys.BACK) {
            goBack();
        }
        // Returns false even after handling Escape or Back, so the key is never reported as
        // consumed.
        return false;
    }

    @Override
    public void hide() {
        visible = true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void resize(int width, int height) {
        getViewport().update(width, height);
    }

    @Override
    public void show() {
        // The first moveTo runs at once and puts the root a full width to the right. The second
        // slides it back to 0 over 0.4 seconds.
        addAction(Actions.sequence(Actions.moveTo(width, 0.0f), Actions.moveTo(0.0f, 0.0f, 0.4f)));
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // hide() sets visible back to true.
        visible = false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return super.mouseMoved(screenX, screenY);
    }

    // Returns a random integer from the inclusive range.
    public static int randomInRange(int min, int max) {
        // Creates a new Random on each call. A range of 0 or less, from max below min or from
        // overflow in max - min + 1, yields 0 instead of throwing. randomInRange(3, 5) gives range
        // 3 and returns 3, 4 or 5.
        Random rand = new Random();
        int range = max - min + 1;  // Inclusive
        if (range <= 0) return 0;
        return min + rand.nextInt(range);
    }

}
