package app.screens;

import app.assets.Assets;
import app.assets.AssetsImpl;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Splash screen: creates the assets and fades in a full-screen background image,
 * then hands the assets over to the GameManager.
 */
public class SplashScreen extends Stage implements Screen
{
	private Assets resources;
	private Texture background = new Texture(Gdx.files.internal("eegames.jpg"));
	private Image backgroundView = new Image(background);
	private ShapeQuestGame game;

	public SplashScreen(ShapeQuestGame game)
	{
		this.game = game;
	}

	@Override
	public void hide()
	{
		dispose();
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	/** Releases the stage and the background image. */
	@Override
	public void dispose()
	{
		super.dispose();
		background.dispose();
	}

	@Override
	public void resize(int width, int height)
	{
	}

	@Override
	public void show()
	{
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		resources = new AssetsImpl(game);
		float pw, ph;
		float screenW = Gdx.graphics.getWidth();
		float screenH = Gdx.graphics.getHeight();
		// Full width is used when width × 1.5 covers the screen, cropping top and bottom evenly.
		// Otherwise full height is used at 1 / 1.5 of it in width. For 1080×1920: 1620 < 1920, so
		// 1280×1920 at x = -100.
		float ratio = (float) 3 / 2;
		float imgX = 0;
		float imgY = 0;
		float idealHeight = screenW * ratio;
		if (idealHeight >= screenH)
		{
			pw = screenW;
			ph = screenW * ratio;
			imgY = (screenH - ph) * 0.5f;
		} else
		{
			ph = screenH;
			pw = screenH / ratio;
			imgX = (screenW - pw) * 0.5f;
		}

		backgroundView.setBounds(imgX, imgY, pw, ph);
		addActor(backgroundView);

		// resources is assigned above, before this chain is built. The runnable reads the field
		// when it runs.
		backgroundView.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				GameManager.getInstance().setResources(resources);
				GameManager.getInstance().loadAssetsAndShowMenu();
			}
		})));

	}

	@Override
	public void render(float dt)
	{
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		act();
		draw();
	}

}
