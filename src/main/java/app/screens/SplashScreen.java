package app.screens;

import app.assets.Assets;
import app.assets.AssetsImpl;

/**
 * Splash screen: creates the assets and fades in a full-screen background image,
 * then hands the assets over to the GameManager.
 */
public class SplashScreen extends y0.h_2 implements k0.q_2
{
	private Assets resources;
	private p0.m_2 background = new p0.m_2(k0.i_2.e.b("eegames.jpg"));
	private a1.e_2 backgroundView = new a1.e_2(background);
	private ShapeQuestGame game;

	public SplashScreen(ShapeQuestGame game)
	{
		this.game = game;
	}

	@Override
	public void Q()
	{
		c();
	}

	@Override
	public void a()
	{
	}

	@Override
	public void b()
	{
	}

	/** Releases the stage and the background image. */
	@Override
	public void c()
	{
		super.c();
		background.c();
	}

	@Override
	public void e(int width, int height)
	{
	}

	@Override
	public void j()
	{
		k0.i_2.d.b(this);
		k0.i_2.d.a(4, true);
		resources = new AssetsImpl(game);
		float pw, ph;
		float screenW = k0.i_2.b.getWidth();
		float screenH = k0.i_2.b.getHeight();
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

		backgroundView.c0(imgX, imgY, pw, ph);
		X(backgroundView);

		// resources is assigned above, before this chain is built. The runnable reads the field
		// when it runs.
		backgroundView.k(z0.a_2.u(z0.a_2.c(0f), z0.a_2.f(0.5f), z0.a_2.e(0.5f), z0.a_2.p(new Runnable()
		{
			@Override
			public void run()
			{
				GameManager.getInstance().setResources(resources);
				GameManager.getInstance().scheduleRetry();
			}
		})));

	}

	@Override
	public void o(float dt)
	{
		k0.i_2.g.d(0f, 0f, 0f, 1f);
		k0.i_2.g.b0(16384);
		T();
		g0();
	}

}
