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

/**
 * Main menu: title, logo, three score rows and header buttons, plus five full-screen overlays that
 * start hidden and are opened by the show methods.
 */
public class MainMenuScreen extends GameScreen implements ShopListener {
    private BitmapFont smallFont, largeFont, rankFont, numberFont;
    private Texture backgroundTexture;
    private Button.ButtonStyle buttonParams;
    private Button profileButton, playButton;
    private Label rankLabel, bestScoreLabel, totalScoreLabel;
    private FittedImage rankIcon;
    private float padding, iconWidth, iconHeight, rankY, levelX, levelY;
    private float levelHeight, levelWidth, barX, barY, barWidth, barHeight;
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
    private String[] rankNames = {
            "BEGINNER", "NOVICE", "AMATEUR", "APPRENTICE", "DISCIPLE", "STUDENT",
            "SCHOLAR", "ENTHUSIAST", "EXPERT", "GURU", "VISIONARY", "DREAMER",
            "UTOPIAN", "WANDERER", "EXPLORER", "VOYAGER", "ADVENTURER", "DEVOTEE",
            "HERO", "ILLUSIONIST", "SORCERER", "MAGICIAN"
    };

    public MainMenuScreen(ShapeQuestGame game, LayoutMetrics metrics,
                          Assets assets) {
        super(game, metrics, assets);

        backgroundTexture = assets.getBgOpening().getTexture();
        // The three bold fonts share one size of 0.4 unit, and the medium font that every overlay
        // receives is 0.5 unit.
        largeFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (metrics.getCellSize() * 0.4f));

        rankFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (metrics.getCellSize() * 0.4f));

        numberFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (metrics.getCellSize() * 0.4f));

        smallFont = assets.createFont("OpenSans-Medium.ttf",
                (int) (metrics.getCellSize() * 0.5f));
        // The fonts have to exist before these builders run, because the labels and overlay
        // contexts read them.
        buildShop();
        buildRankPanel();
        buildScreens();
    }

    private void buildHeaderButtons() {
        buttonParams = new Button.ButtonStyle();
        buttonParams.up = new TextureRegionDrawable(resources.getGameImage());

        profileButton = new Button(buttonParams);
        profileButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event,
                                float x, float y) {
                GameManager.getInstance().showLevel(
                        game.getGameData().getLevel());
            }
        });

        float w = metrics.getCellSize() * 5f;
        // Keeps the 290:70 image ratio. With a unit of 100, w = 500 and h ≈ 120.7, centred
        // horizontally and 3 units up.
        float h = w * (70f / 290f);
        float profileX = (width - w) * 0.5f;
        float profileY = metrics.getCellSize() * 3f;
        profileButton.setBounds(profileX, profileY, w, h);

        addActor(profileButton);



        Button.ButtonStyle style2 = new Button.ButtonStyle();
        style2.up = new TextureRegionDrawable(resources.getHelpButton());
        playButton = new Button(style2);
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event,
                                float x, float y) {
                showHelp();
            }
        });

        // The three small header buttons are 0.7 unit squares on one row, 0.5 unit from the
        // bottom: left edge, centre and right edge.
        float audioSize = metrics.getCellSize() * 0.7f;
        float audioX = metrics.getCellSize() * 0.5f;
        float audioY = metrics.getCellSize() * 0.5f;
        playButton.setBounds(audioX, audioY, audioSize, audioSize);

        addActor(playButton);

        Button.ButtonStyle style3 = new Button.ButtonStyle();
        style3.up = new TextureRegionDrawable(resources.getBasket());
        Button basketButton = new Button(style3);
        basketButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event,
                                float x, float y) {
                showShop();
            }
        });

        float basketSize = metrics.getCellSize() * 0.7f;
        float basketX = (width - audioSize) * 0.5f; // กลางจอ
        float basketY = metrics.getCellSize() * 0.5f;
        basketButton.setBounds(basketX, basketY, basketSize, basketSize);

        addActor(basketButton);

        // Exit button
        Button.ButtonStyle style4 = new Button.ButtonStyle();
        style4.up = new TextureRegionDrawable(resources.getExitButton());
        Button shapButton = new Button(style4);
        shapButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event,
                                float x, float y) {
                showQuit();
            }
        });

        float shapSize = metrics.getCellSize() * 0.7f;
        // Inset 0.5 unit from the right edge. With width 1080 and a unit of 100, x = 1080 - 50 -
        // 70 = 960.
        float shapX = width - metrics.getCellSize() * 0.5f - basketSize; // ขวาสุด
        float shapY = metrics.getCellSize() * 0.5f;
        shapButton.setBounds(shapX, shapY, shapSize, basketSize);

        addActor(shapButton);
    }
    
    private void buildQuit() {
        Window.WindowStyle stageContext = new Window.WindowStyle();
        stageContext.titleFont = smallFont;
        stageContext.titleFontColor = Color.BLACK;
        quitDialog = new QuitDialog(stageContext,
                metrics, game, this, resources);
        quitDialog.setMovable(false);
        quitDialog.setBounds(0f, 0f, width, height);
        quitGroup = new Container<QuitDialog>(
                quitDialog);
        quitGroup.setSize(width, height);
        quitGroup.setPosition(0f, 0f);
        quitGroup.setTransform(true);
        quitGroup.setScale(0f, 0f);
        addActor(quitGroup);
    }

    private void buildRankPanel() {
        // ===== Title =====
        float shapeW = metrics.getWidth() * 0.98f;
        // The title spans 98% of the screen width at a quarter of that height. A 1080 screen gives
        // 1058.4 x 264.6, sitting 0.2 unit below the top.
        float shapeH = shapeW * 0.25f;
        float shapeX = (width - shapeW) * 0.5f;
        float shapeY = height - shapeH - metrics.getCellSize() * 0.2f;

        FittedImage shapeImg = new FittedImage(
                resources.getGameName(), shapeW, shapeH);
        shapeImg.setBounds(shapeX, shapeY, shapeW, shapeH);
        addActor(shapeImg);

        // ===== Logo =====
        float logoSize = metrics.getWidth() * 0.2f;
        float logoX = (width - logoSize) * 0.5f;
        // The logo, a fifth of the screen width, sits directly under the title with no gap.
        float logoY = shapeY - logoSize;
        FittedImage logoImg = new FittedImage(
                resources.getGameLogo(), logoSize, logoSize);
        logoImg.setBounds(logoX, logoY, logoSize, logoSize);
        addActor(logoImg);

        // ===== Score panel =====
        barY = logoY - metrics.getCellSize() * 2.0f;
        padding = metrics.getCellSize() * 0.25f;
        iconHeight = metrics.getCellSize() * 0.5f;
        iconWidth = iconHeight;
        levelY = barY - iconHeight - metrics.getCellSize() * 0.2f;

        levelHeight = iconHeight;
        // Keeps the 43:64 image ratio inside the icon column. With a unit of 100, iconHeight = 50,
        // levelWidth ≈ 33.6 and levelX ≈ 25 + 8.2 = 33.2.
        levelWidth = levelHeight * (43f / 64f);
        rankY = levelY - iconHeight - metrics.getCellSize() * 0.2f;
        levelX = padding + (iconWidth - levelWidth) * 0.5f;

        barHeight = iconHeight;
        // Keeps the 30:32 ratio. With a unit of 100, barWidth = 46.875 and barX ≈ 26.56, centred
        // in the 50-wide column.
        barWidth = barHeight * (30f / 32f);
        barX = padding + (iconWidth - barWidth) * 0.5f;

        FittedImage hpImg = new FittedImage(
                resources.getTotalScore(), barWidth, barHeight);
        hpImg.setOrigin(barWidth * 0.5f, barHeight * 0.5f);
        hpImg.setBounds(barX, barY, barWidth, barHeight);
        addActor(hpImg);

        Label.LabelStyle hpStyle = new Label.LabelStyle();
        hpStyle.font = largeFont;
        totalScoreLabel = new Label("0", hpStyle);
        totalScoreLabel.setColor(new Color(0xFFAA00FF));
        addActor(totalScoreLabel);

        // ===== level panel (ล่าง ชิดซ้าย) =====

        rankIcon = new FittedImage(
                resources.getRankImage(game.getGameData().getTotalScore()),
                iconWidth, iconHeight);
        rankIcon.setBounds(padding, rankY, iconWidth, iconHeight);
        addActor(rankIcon);

        Label.LabelStyle levelStyle = new Label.LabelStyle();
        levelStyle.font = rankFont;
        String value = "Rank - Level " + game.getGameData().getLevel();
        rankLabel = new Label(value, levelStyle);
        rankLabel.setColor(new Color(0xF9E269FF));
        addActor(rankLabel);

        FittedImage bumpImg = new FittedImage(
                resources.getBestScore(), levelWidth, levelHeight);
        bumpImg.setOrigin(levelWidth * 0.5f, levelHeight * 0.5f);
        bumpImg.setBounds(levelX, levelY, levelWidth, levelHeight);
        addActor(bumpImg);

        Label.LabelStyle levelStyle2 = new Label.LabelStyle();
        levelStyle2.font = largeFont;
        bestScoreLabel = new Label("0", levelStyle2);
        bestScoreLabel.setColor(new Color(0xF3DC8EFF));
        addActor(bestScoreLabel);

        // Runs last because it writes into totalScoreLabel and bestScoreLabel, which are created just above.
        refreshScores();
    }

    private void buildHelp() {
        Window.WindowStyle stageContext = new Window.WindowStyle();
        stageContext.titleFont = smallFont;
        stageContext.titleFontColor = Color.BLACK;
        helpScreen = new HelpScreen(stageContext,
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
        Window.WindowStyle stageContext = new Window.WindowStyle();
        stageContext.titleFont = smallFont;
        stageContext.titleFontColor = Color.BLACK;
        welcomeScreen = new WelcomeOverlay(stageContext,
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
        Window.WindowStyle stageContext = new Window.WindowStyle();
        stageContext.titleFont = smallFont;
        stageContext.titleFontColor = Color.BLACK;
        privacyScreen = new PrivacyPolicyScreen(stageContext,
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
        Window.WindowStyle stageContext = new Window.WindowStyle();
        stageContext.titleFont = smallFont;
        stageContext.titleFontColor = resources.getTextColor();
        shopScreen = new ShopScreen(stageContext,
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

    private void buildScreens() {
        buildHeaderButtons();
        buildQuit();
        buildHelp();
        buildWelcome();
        buildPrivacy();
    }

    private void refreshRank() {
        // Both the icon and the rank name derive from the level.
        int level = game.getGameData().getLevel();
        rankIcon.setTexture(
                resources.getRankImage(level));
        // every 20 levels advance one rank name, capped at the last one
        int tier = level / 20;
        // rankNames has 22 entries, so 21 is the last valid index. Level 45 gives tier 2
        // (AMATEUR), and any level from 420 up stays at MAGICIAN.
        if (tier > 21) tier = 21;
        // The displayed number is level + 1, so level 45 reads "AMATEUR - 46".
        String str = rankNames[tier] + " - " + (game.getGameData().getLevel() + 1);
        float[] size = resources.measureText(str, rankFont);
        float valueX = padding + iconWidth + metrics.getCellSize() * 0.2f;
        // This reduces to rankY + iconHeight/2 - textHeight. With iconHeight 50 and text 20 high,
        // that is rankY + 5.
        float valueY = rankY
                + (iconHeight - size[1]) * 0.5f
                - size[1] * 0.5f;
        rankLabel.setText(str);
        rankLabel.setPosition(valueX, valueY);
    }

    private void refreshScores() {
        // Total score goes on the bar row and best score on the level row. Both labels start 0.2
        // unit right of the icon column and are placed with the same vertical formula as
        // refreshRank.
        String str = String.valueOf(game.getGameData().getTotalScore());
        float[] size = resources.measureText(str, largeFont);
        float valueX = padding + iconWidth + metrics.getCellSize() * 0.2f;
        float valueY = barY
                + (barHeight - size[1]) * 0.5f
                - size[1] * 0.5f;
        totalScoreLabel.setText(str);
        totalScoreLabel.setPosition(valueX, valueY);

        String str2 = String.valueOf(game.getGameData().getBestScore());
        float[] size2 = resources.measureText(str2, largeFont);
        float valueX2 = padding + iconWidth + metrics.getCellSize() * 0.2f;
        float valueY2 = levelY
                + (levelHeight - size2[1]) * 0.5f
                - size2[1] * 0.5f;
        bestScoreLabel.setText(str2);
        bestScoreLabel.setPosition(valueX2, valueY2);
    }

    @Override
    protected void goBack() {

    }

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

    public void showQuit() {
        // The same five steps open every overlay; keep them matching when changing one. The hide
        // methods only switch visibility off.
        quitGroup.setScale(0f, 0f);
        quitGroup.setVisible(true);
        quitGroup.setOrigin(
                width * 0.5f, height * 0.5f);
        quitGroup.toFront();
        quitGroup.addAction(
                Actions.scaleTo(1f, 1f, 0.35f));
    }

    @Override
    public void onBack() {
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
        // The scroll is reset before the overlay opens, so the policy text starts from the reset
        // position each time.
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
        // When the store is unavailable nothing happens: no sound, no initStore and the overlay
        // stays hidden.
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
    public void onAdsChanged(boolean state) {
        // true plays the IAP sound, and false plays the error sound.
        if (state) {
            game.playSound(resources.getIapSound());
        } else {
            game.playSound(resources.getErrorSound());
        }
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(this);
        visible = false;
        // Scores and rank are recomputed from game data on every show, so they reflect the latest
        // round.
        refreshScores();
        refreshRank();
        hideQuit();
        hidePrivacy();
        onBack();
        hideHelp();
        for (Actor actor : getActors()) {
            actor.clearActions();
        }
        Gdx.input.setInputProcessor(this);
        // The welcome overlay comes back on every show until acceptance is saved by its Continue
        // button.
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

        super.act(delta);

        // Draw background
        getBatch().begin();
        // Drawn 10% larger than the screen from the origin, so it overruns the right and top
        // edges. A width of 1080 becomes 1188.
        getBatch().draw(backgroundTexture, 0f, 0f, width * 1.1f, height * 1.1f);
        getBatch().end();

        super.draw();
    }
}
