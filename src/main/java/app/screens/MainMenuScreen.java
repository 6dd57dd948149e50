/*
 * Builds the main menu stage: a title and logo, a panel with total score, best score and rank, a
 * play button, a bottom row of help, basket and exit buttons, and five full-screen overlays (quit,
 * help, welcome, privacy, shop). The constructor creates fonts and then builds everything. Each
 * overlay is handed this screen and closes itself through the hide and close methods here. On
 * every show() the scores and rank are re-read from game data and the overlays are hidden. The
 * welcome overlay then opens until privacy is accepted. render advances actions, draws the
 * background and then draws the actors over it.
 */
package app.screens;

import app.assets.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class MainMenuScreen extends GameScreen implements ShopListener {
    /**
     * scoreFont, rankFont and numberFont are all created at 0.4 of a cell and smallFont at 0.5;
     * smallFont is the title font of every overlay's window style.
     */
    private BitmapFont smallFont, scoreFont, rankFont, numberFont;
    private Texture backgroundTexture;
    private Button.ButtonStyle playStyle;
    private Button playButton, helpButton;
    private Label rankLabel, bestScoreLabel, totalScoreLabel;
    private FittedImage rankIcon;
    /**
     * Written once by buildRankPanel and read again by refreshScores and refreshRank on every
     * show(), so the labels are re-placed against the same icon rows.
     */
    private float padding, iconWidth, iconHeight, rankY, bestIconX, bestIconY;
    private float bestIconHeight, bestIconWidth, totalIconX, totalIconY, totalIconWidth, totalIconHeight;
    /**
     * Each overlay sits in its own Container so the whole overlay can be scaled from the screen
     * centre; the dialog fields keep direct access to the overlay itself, as showPrivacy needs for
     * resetScroll.
     */
    private Container<QuitDialog> quitGroup;
    private Container<HelpScreen> helpGroup;
    private Container<WelcomeOverlay> welcomeGroup;
    private Container<PrivacyPolicyScreen> privacyGroup;
    private Container<ShopScreen> shopGroup;
    private QuitDialog quitDialog;
    private HelpScreen helpScreen;
    private WelcomeOverlay welcomeScreen;
    private PrivacyPolicyScreen privacyScreen;
    private ShopScreen shopScreen;
    /**
     * refreshRank picks a name by level / 20; there are 22 entries, so index 21 is the last one
     * and the cap there keeps the lookup in range.
     */
    private String[] rankNames = {
            "BEGINNER", "NOVICE", "AMATEUR", "APPRENTICE", "DISCIPLE", "STUDENT",
            "SCHOLAR", "ENTHUSIAST", "EXPERT", "GURU", "VISIONARY", "DREAMER",
            "UTOPIAN", "WANDERER", "EXPLORER", "VOYAGER", "ADVENTURER", "DEVOTEE",
            "HERO", "ILLUSIONIST", "SORCERER", "MAGICIAN"
    };

    public MainMenuScreen(ShapeQuestGame game, LayoutMetrics metrics,
                          Assets assets) {
        super(game, metrics, assets);

        // Fonts must exist before any builder runs: the overlay builders put smallFont into their
        // window styles, and buildRankPanel gives scoreFont and rankFont to its labels.
        backgroundTexture = assets.getBgOpening().getTexture();
        scoreFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (metrics.getCellSize() * 0.4f));

        rankFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (metrics.getCellSize() * 0.4f));

        numberFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (metrics.getCellSize() * 0.4f));

        smallFont = assets.createFont("OpenSans-Medium.ttf",
                (int) (metrics.getCellSize() * 0.5f));
        // Stage order follows call order. The shop overlay is added first, so it lies beneath
        // everything added later until showShop brings it to front; the rank panel comes before
        // the header buttons and the other overlays.
        buildShop();
        buildRankPanel();
        buildScreens();
    }

    /**
     * With a unit of 100 and a width of 1080: play is 500 by about 120.7 at (250, 300), help is a
     * 70 square at (50, 50), basket x is (1080 - 70) / 2 = 505 and exit x is 1080 - 50 - 70 = 960.
     */
    private void buildHeaderButtons() {
        playStyle = new Button.ButtonStyle();
        playStyle.up = new TextureRegionDrawable(resources.getGameImage());

        playButton = new Button(playStyle);
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event,
                                float x, float y) {
                // Play opens the level stored in game data through the GameManager singleton; this
                // screen does no level work of its own.
                GameManager.getInstance().showLevel(
                        game.getGameData().getLevel());
            }
        });

        float w = metrics.getCellSize() * 5f;
        // Keeps the 290:70 proportion of the play image.
        float h = w * (70f / 290f);
        float playX = (width - w) * 0.5f;
        float playY = metrics.getCellSize() * 3f;
        playButton.setBounds(playX, playY, w, h);

        addActor(playButton);



        Button.ButtonStyle helpStyle = new Button.ButtonStyle();
        helpStyle.up = new TextureRegionDrawable(resources.getHelpButton());
        helpButton = new Button(helpStyle);
        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event,
                                float x, float y) {
                showHelp();
            }
        });

        float helpSize = metrics.getCellSize() * 0.7f;
        float helpX = metrics.getCellSize() * 0.5f;
        float helpY = metrics.getCellSize() * 0.5f;
        helpButton.setBounds(helpX, helpY, helpSize, helpSize);

        addActor(helpButton);

        Button.ButtonStyle basketStyle = new Button.ButtonStyle();
        basketStyle.up = new TextureRegionDrawable(resources.getBasket());
        Button basketButton = new Button(basketStyle);
        basketButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event,
                                float x, float y) {
                showShop();
            }
        });

        float basketSize = metrics.getCellSize() * 0.7f;
        float basketX = (width - helpSize) * 0.5f; // centred
        float basketY = metrics.getCellSize() * 0.5f;
        basketButton.setBounds(basketX, basketY, basketSize, basketSize);

        addActor(basketButton);

        // Exit button
        Button.ButtonStyle exitStyle = new Button.ButtonStyle();
        exitStyle.up = new TextureRegionDrawable(resources.getExitButton());
        Button exitButton = new Button(exitStyle);
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event,
                                float x, float y) {
                showQuit();
            }
        });

        float exitSize = metrics.getCellSize() * 0.7f;
        float exitX = width - metrics.getCellSize() * 0.5f - basketSize; // far right
        float exitY = metrics.getCellSize() * 0.5f;
        exitButton.setBounds(exitX, exitY, exitSize, basketSize);

        addActor(exitButton);
    }
    
    /**
     * Builds the quit overlay at full screen inside a container scaled to zero, which showQuit
     * later grows. buildHelp, buildWelcome, buildPrivacy and buildShop repeat the same pattern.
     */
    private void buildQuit() {
        Window.WindowStyle style = new Window.WindowStyle();
        style.titleFont = smallFont;
        style.titleFontColor = Color.BLACK;
        quitDialog = new QuitDialog(style,
                metrics, game, this, resources);
        quitDialog.setMovable(false);
        quitDialog.setBounds(0f, 0f, width, height);
        quitGroup = new Container<QuitDialog>(
                quitDialog);
        quitGroup.setSize(width, height);
        quitGroup.setPosition(0f, 0f);
        // Transform must be on for the container's scale to change how it and its child are drawn;
        // at scale 0 the overlay shows nothing until a show method animates it.
        quitGroup.setTransform(true);
        quitGroup.setScale(0f, 0f);
        addActor(quitGroup);
    }

    /**
     * Lays out from the top down: title, logo beneath it, then total, best and rank rows, each one
     * icon high with a 0.2-cell gap. With a width of 1080, a height of 1920 and a unit of 100:
     * title 1058.4 by 264.6 at y 1635.4, logo a 216 square at y 1419.4, and rows at 1219.4, 1149.4
     * and 1079.4.
     */
    private void buildRankPanel() {
        // ===== Title =====
        float titleW = metrics.getWidth() * 0.98f;
        float titleH = titleW * 0.25f;
        float titleX = (width - titleW) * 0.5f;
        float titleY = height - titleH - metrics.getCellSize() * 0.2f;

        FittedImage titleImg = new FittedImage(
                resources.getGameName(), titleW, titleH);
        titleImg.setBounds(titleX, titleY, titleW, titleH);
        addActor(titleImg);

        // ===== Logo =====
        float logoSize = metrics.getWidth() * 0.2f;
        float logoX = (width - logoSize) * 0.5f;
        float logoY = titleY - logoSize;
        FittedImage logoImg = new FittedImage(
                resources.getGameLogo(), logoSize, logoSize);
        logoImg.setBounds(logoX, logoY, logoSize, logoSize);
        addActor(logoImg);

        // ===== Score panel =====
        totalIconY = logoY - metrics.getCellSize() * 2.0f;
        padding = metrics.getCellSize() * 0.25f;
        iconHeight = metrics.getCellSize() * 0.5f;
        iconWidth = iconHeight;
        bestIconY = totalIconY - iconHeight - metrics.getCellSize() * 0.2f;

        bestIconHeight = iconHeight;
        // Keeps the 43:64 image ratio inside the icon column. With a unit of 100, iconHeight = 50,
        // bestIconWidth ≈ 33.6 and bestIconX ≈ 25 + 8.2 = 33.2.
        bestIconWidth = bestIconHeight * (43f / 64f);
        rankY = bestIconY - iconHeight - metrics.getCellSize() * 0.2f;
        bestIconX = padding + (iconWidth - bestIconWidth) * 0.5f;

        totalIconHeight = iconHeight;
        // Keeps the 30:32 ratio. With a unit of 100, totalIconWidth = 46.875 and totalIconX ≈ 26.56, centred
        // in the 50-wide column.
        totalIconWidth = totalIconHeight * (30f / 32f);
        totalIconX = padding + (iconWidth - totalIconWidth) * 0.5f;

        FittedImage totalScoreIcon = new FittedImage(
                resources.getTotalScoreIcon(), totalIconWidth, totalIconHeight);
        totalScoreIcon.setOrigin(totalIconWidth * 0.5f, totalIconHeight * 0.5f);
        totalScoreIcon.setBounds(totalIconX, totalIconY, totalIconWidth, totalIconHeight);
        addActor(totalScoreIcon);

        Label.LabelStyle totalScoreStyle = new Label.LabelStyle();
        totalScoreStyle.font = scoreFont;
        totalScoreLabel = new Label("0", totalScoreStyle);
        totalScoreLabel.setColor(new Color(0xFFAA00FF));
        addActor(totalScoreLabel);

        // ===== rank panel (bottom, left-aligned) =====

        rankIcon = new FittedImage(
                resources.getRankImage(game.getGameData().getTotalScore()),
                iconWidth, iconHeight);
        rankIcon.setBounds(padding, rankY, iconWidth, iconHeight);
        addActor(rankIcon);

        Label.LabelStyle rankStyle = new Label.LabelStyle();
        rankStyle.font = rankFont;
        // This text, and the label's default position, last only until show() calls refreshRank.
        String value = "Rank - Level " + game.getGameData().getLevel();
        rankLabel = new Label(value, rankStyle);
        rankLabel.setColor(new Color(0xF9E269FF));
        addActor(rankLabel);

        FittedImage bestScoreIcon = new FittedImage(
                resources.getBestScoreIcon(), bestIconWidth, bestIconHeight);
        bestScoreIcon.setOrigin(bestIconWidth * 0.5f, bestIconHeight * 0.5f);
        bestScoreIcon.setBounds(bestIconX, bestIconY, bestIconWidth, bestIconHeight);
        addActor(bestScoreIcon);

        Label.LabelStyle bestScoreStyle = new Label.LabelStyle();
        bestScoreStyle.font = scoreFont;
        bestScoreLabel = new Label("0", bestScoreStyle);
        bestScoreLabel.setColor(new Color(0xF3DC8EFF));
        addActor(bestScoreLabel);

        // Runs last because it writes into totalScoreLabel and bestScoreLabel, which are created just above.
        refreshScores();
    }

    private void buildHelp() {
        Window.WindowStyle style = new Window.WindowStyle();
        style.titleFont = smallFont;
        style.titleFontColor = Color.BLACK;
        helpScreen = new HelpScreen(style,
                metrics, this, resources);
        helpScreen.setMovable(false);
        helpScreen.setBounds(0f, 0f, width, height);
        helpGroup = new Container<HelpScreen>(
                helpScreen);
        helpGroup.setSize(width, height);
        helpGroup.setPosition(0f, 0f);
        helpGroup.setTransform(true);
        helpGroup.setScale(0f, 0f);
        addActor(helpGroup);
    }

    private void buildWelcome() {
        Window.WindowStyle style = new Window.WindowStyle();
        style.titleFont = smallFont;
        style.titleFontColor = Color.BLACK;
        welcomeScreen = new WelcomeOverlay(style,
                this, metrics, game, resources);
        welcomeScreen.setMovable(false);
        welcomeScreen.setBounds(0f, 0f, width, height);
        welcomeGroup = new Container<WelcomeOverlay>(
                welcomeScreen);
        welcomeGroup.setSize(width, height);
        welcomeGroup.setPosition(0f, 0f);
        welcomeGroup.setTransform(true);
        welcomeGroup.setScale(0f, 0f);
        addActor(welcomeGroup);
    }

    private void buildPrivacy() {
        Window.WindowStyle style = new Window.WindowStyle();
        style.titleFont = smallFont;
        style.titleFontColor = Color.BLACK;
        privacyScreen = new PrivacyPolicyScreen(style,
                this, metrics, game, resources);
        privacyScreen.setMovable(false);
        privacyScreen.setBounds(0f, 0f, width, height);
        privacyGroup = new Container<PrivacyPolicyScreen>(
                privacyScreen);
        privacyGroup.setSize(width, height);
        privacyGroup.setPosition(0f, 0f);
        privacyGroup.setTransform(true);
        privacyGroup.setScale(0f, 0f);
        addActor(privacyGroup);
    }

    private void buildShop() {
        Window.WindowStyle style = new Window.WindowStyle();
        style.titleFont = smallFont;
        // Unlike the other overlays, the shop title takes the asset text colour instead of black.
        style.titleFontColor = resources.getTextColor();
        shopScreen = new ShopScreen(style,
                metrics, resources, game, this);
        shopScreen.setMovable(false);
        shopScreen.setBounds(0f, 0f, width, height);
        shopGroup = new Container<ShopScreen>(
                shopScreen);
        shopGroup.setSize(width, height);
        shopGroup.setPosition(0f, 0f);
        shopGroup.setTransform(true);
        shopGroup.setScale(0f, 0f);
        addActor(shopGroup);
    }

    /**
     * Header buttons go in first, then the quit, help, welcome and privacy overlays, each drawn
     * above the ones added before it.
     */
    private void buildScreens() {
        buildHeaderButtons();
        buildQuit();
        buildHelp();
        buildWelcome();
        buildPrivacy();
    }

    /**
     * The text is the tier name plus level + 1. Level 45 gives tier 2 and "AMATEUR - 46"; level
     * 500 gives tier 25, which is capped to 21, giving "MAGICIAN - 501".
     */
    private void refreshRank() {
        // Both the icon and the rank name derive from the level.
        int level = game.getGameData().getLevel();
        rankIcon.setTexture(
                resources.getRankImage(level));
        // every 20 levels advance one rank name, capped at the last one
        int tier = level / 20;
        if (tier > 21) tier = 21;
        String rankText = rankNames[tier] + " - " + (game.getGameData().getLevel() + 1);
        float[] size = resources.measureText(rankText, rankFont);
        // The label sits right of the icon column with a 0.2-cell gap. Its y is the row bottom,
        // plus half the height left beside the text, minus half the text height. An icon 50 high
        // with text 30 high gives rankY + 10 - 15 = rankY - 5.
        float valueX = padding + iconWidth + metrics.getCellSize() * 0.2f;
        float valueY = rankY
                + (iconHeight - size[1]) * 0.5f
                - size[1] * 0.5f;
        rankLabel.setText(rankText);
        rankLabel.setPosition(valueX, valueY);
    }

    /**
     * Uses the same placement rule as refreshRank for the total and best rows. Both values share
     * one x taken from the icon column, so they line up whatever the icon widths are.
     */
    private void refreshScores() {
        String totalText = String.valueOf(game.getGameData().getTotalScore());
        float[] totalSize = resources.measureText(totalText, scoreFont);
        float totalX = padding + iconWidth + metrics.getCellSize() * 0.2f;
        float totalY = totalIconY
                + (totalIconHeight - totalSize[1]) * 0.5f
                - totalSize[1] * 0.5f;
        totalScoreLabel.setText(totalText);
        totalScoreLabel.setPosition(totalX, totalY);

        String bestText = String.valueOf(game.getGameData().getBestScore());
        float[] bestSize = resources.measureText(bestText, scoreFont);
        float bestX = padding + iconWidth + metrics.getCellSize() * 0.2f;
        float bestY = bestIconY
                + (bestIconHeight - bestSize[1]) * 0.5f
                - bestSize[1] * 0.5f;
        bestScoreLabel.setText(bestText);
        bestScoreLabel.setPosition(bestX, bestY);
    }

    @Override
    protected void goBack() {

    }

    /**
     * The hide methods only clear visibility and leave the container scale where the animation
     * ended; each show method resets the scale to zero first.
     */
    public void hideQuit() {
        quitGroup.setVisible(false);
    }

    public void hideHelp() {
        helpGroup.setVisible(false);
    }

    public void hideWelcome() {
        welcomeGroup.setVisible(false);
    }

    public void hidePrivacy() {
        privacyGroup.setVisible(false);
    }

    /**
     * Restarts the grow-in from zero about the screen centre over 0.35 s; toFront lifts the
     * overlay above every other actor, including overlays opened earlier.
     */
    public void showQuit() {
        quitGroup.setScale(0f, 0f);
        quitGroup.setVisible(true);
        quitGroup.setOrigin(
                width * 0.5f, height * 0.5f);
        quitGroup.toFront();
        quitGroup.addAction(
                Actions.scaleTo(1f, 1f, 0.35f));
    }

    @Override
    public void onShopClosed() {
        // This only closes the shop overlay, and show calls it for exactly that.
        shopGroup.setVisible(false);
    }

    public void showHelp() {
        helpGroup.setScale(0f, 0f);
        helpGroup.setVisible(true);
        helpGroup.setOrigin(
                width * 0.5f, height * 0.5f);
        helpGroup.toFront();
        helpGroup.addAction(
                Actions.scaleTo(1f, 1f, 0.35f));
    }

    public void showWelcome() {
        welcomeGroup.setScale(0f, 0f);
        welcomeGroup.setVisible(true);
        welcomeGroup.setOrigin(
                width * 0.5f, height * 0.5f);
        welcomeGroup.toFront();
        welcomeGroup.addAction(
                Actions.scaleTo(1f, 1f, 0.35f));
    }

    public void showPrivacy() {
        // Resets the policy's scroll through its own method before the overlay reappears.
        privacyScreen.resetScroll();
        privacyGroup.setScale(0f, 0f);
        privacyGroup.setVisible(true);
        privacyGroup.setOrigin(
                width * 0.5f, height * 0.5f);
        privacyGroup.toFront();
        privacyGroup.addAction(
                Actions.scaleTo(1f, 1f, 0.35f));
    }

    public void showShop() {
        // If the platform is not ready, the method returns before any sound or animation, so the
        // basket does nothing. Otherwise the purchase sound plays and initStore runs before the
        // shop grows in.
        if (game.isPlatformReady()) {
            game.playSound(resources.getPurchaseSound());
            shopScreen.initStore();
        } else {
            return;
        }
        shopGroup.setScale(0f, 0f);
        shopGroup.setVisible(true);
        shopGroup.setOrigin(
                width * 0.5f, height * 0.5f);
        shopGroup.toFront();
        shopGroup.addAction(
                Actions.scaleTo(1f, 1f, 0.35f));
    }

    @Override
    public void onPurchaseResult(boolean success) {
        if (success) {
            game.playSound(resources.getIapSound());
        } else {
            game.playSound(resources.getErrorSound());
        }
    }

    /**
     * Hides quit, privacy, shop and help, then clears actions on every top-level actor so that no
     * scale animation from an earlier visit keeps running. The welcome overlay is shown only while
     * privacy is not accepted.
     */
    @Override
    public void show() {
        Gdx.input.setInputProcessor(this);
        visible = false;
        refreshScores();
        refreshRank();
        hideQuit();
        hidePrivacy();
        onShopClosed();
        hideHelp();
        for (Actor actor : getActors()) {
            actor.clearActions();
        }
        Gdx.input.setInputProcessor(this);
        if (!game.getGameData().isPrivacyAccepted()) {
            showWelcome();
        } else {
            hideWelcome();
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // Actions advance before drawing, so scale animations move every frame; the background
        // goes through the batch first and the stage then draws its actors over it.
        super.act(delta);

        // Draw background
        getBatch().begin();
        // Drawn from the origin at 110% of the screen size, so it overhangs the top and right
        // edges by a tenth.
        getBatch().draw(backgroundTexture, 0f, 0f, width * 1.1f, height * 1.1f);
        getBatch().end();

        super.draw();
    }
}
