package app.screens;

import app.assets.Assets;

/**
 * Main menu: title, logo, three score rows and header buttons, plus five full-screen overlays that
 * start hidden and are opened by the show methods.
 */
public class MainMenuScreen extends GameScreen implements ShopListener {
    private q0.b_2 smallFont, largeFont, rankFont, numberFont;
    private p0.m_2 backgroundTexture;
    private a1.a_2.b_2 buttonParams;
    private a1.a_2 profileButton, playButton;
    private a1.f_2 rankLabel, coinsLabel, hpLabel;
    private FittedImage rankIcon;
    private float padding, iconWidth, iconHeight, rankY, levelX, levelY;
    private float levelHeight, levelWidth, barX, barY, barWidth, barHeight;
    private a1.c_2<QuitDialog> settingsGroup;
    private a1.c_2<HelpScreen> shopGroup;
    private a1.c_2<WelcomeOverlay> welcomeGroup;
    private a1.c_2<PrivacyPolicyScreen> pauseGroup;
    private a1.c_2<ShopScreen> inventoryGroup;
    private QuitDialog settingsScreen;
    private HelpScreen shopScreen;
    private WelcomeOverlay welcomeScreen;
    private PrivacyPolicyScreen pauseScreen;
    private ShopScreen inventoryScreen;
    private String[] rankNames = {
            "BEGINNER", "NOVICE", "AMATEUR", "APPRENTICE", "DISCIPLE", "STUDENT",
            "SCHOLAR", "ENTHUSIAST", "EXPERT", "GURU", "VISIONARY", "DREAMER",
            "UTOPIAN", "WANDERER", "EXPLORER", "VOYAGER", "ADVENTURER", "DEVOTEE",
            "HERO", "ILLUSIONIST", "SORCERER", "MAGICIAN"
    };

    public MainMenuScreen(ShapeQuestGame game, LayoutMetrics metrics,
                          Assets assets) {
        super(game, metrics, assets);

        backgroundTexture = assets.getBgOpening().d();
        // The three bold fonts share one size of 0.4 unit, and the medium font that every overlay
        // receives is 0.5 unit.
        largeFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (metrics.getUnit() * 0.4f));

        rankFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (metrics.getUnit() * 0.4f));

        numberFont = assets.createFont("OpenSans-Bold.ttf",
                (int) (metrics.getUnit() * 0.4f));

        smallFont = assets.createFont("OpenSans-Medium.ttf",
                (int) (metrics.getUnit() * 0.5f));
        // The fonts have to exist before these builders run, because the labels and overlay
        // contexts read them.
        buildInventory();
        buildRankPanel();
        buildScreens();
    }

    private void buildHeaderButtons() {
        buttonParams = new a1.a_2.b_2();
        buttonParams.a = new b1.j_2(resources.getGameImage());

        profileButton = new a1.a_2(buttonParams);
        profileButton.m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event,
                                float x, float y) {
                GameManager.getInstance().showLevel(
                        game.getGameData().getLevel());
            }
        });

        float w = metrics.getUnit() * 5f;
        // Keeps the 290:70 image ratio. With a unit of 100, w = 500 and h ≈ 120.7, centred
        // horizontally and 3 units up.
        float h = w * (70f / 290f);
        float profileX = (width - w) * 0.5f;
        float profileY = metrics.getUnit() * 3f;
        profileButton.c0(profileX, profileY, w, h);

        X(profileButton);



        a1.a_2.b_2 style2 = new a1.a_2.b_2();
        style2.a = new b1.j_2(resources.getHelpButton());
        playButton = new a1.a_2(style2);
        playButton.m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event,
                                float x, float y) {
                showShop();
            }
        });

        // The three small header buttons are 0.7 unit squares on one row, 0.5 unit from the
        // bottom: left edge, centre and right edge.
        float audioSize = metrics.getUnit() * 0.7f;
        float audioX = metrics.getUnit() * 0.5f;
        float audioY = metrics.getUnit() * 0.5f;
        playButton.c0(audioX, audioY, audioSize, audioSize);

        X(playButton);

        a1.a_2.b_2 style3 = new a1.a_2.b_2();
        style3.a = new b1.j_2(resources.getBasket());
        a1.a_2 basketButton = new a1.a_2(style3);
        basketButton.m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event,
                                float x, float y) {
                showInventory();
            }
        });

        float basketSize = metrics.getUnit() * 0.7f;
        float basketX = (width - audioSize) * 0.5f; // กลางจอ
        float basketY = metrics.getUnit() * 0.5f;
        basketButton.c0(basketX, basketY, basketSize, basketSize);

        X(basketButton);

        // Exit button
        a1.a_2.b_2 style4 = new a1.a_2.b_2();
        style4.a = new b1.j_2(resources.getExitButton());
        a1.a_2 shapButton = new a1.a_2(style4);
        shapButton.m(new b1.d_2() {
            @Override
            public void l(y0.f_2 event,
                                float x, float y) {
                showSettings();
            }
        });

        float shapSize = metrics.getUnit() * 0.7f;
        // Inset 0.5 unit from the right edge. With width 1080 and a unit of 100, x = 1080 - 50 -
        // 70 = 960.
        float shapX = width - metrics.getUnit() * 0.5f - basketSize; // ขวาสุด
        float shapY = metrics.getUnit() * 0.5f;
        shapButton.c0(shapX, shapY, shapSize, basketSize);

        X(shapButton);
    }
    
    private void buildSettings() {
        a1.o_2.d_2 stageContext = new a1.o_2.d_2();
        stageContext.b = smallFont;
        stageContext.c = p0.b_2.l;
        settingsScreen = new QuitDialog(stageContext,
                metrics, game, this, resources);
        settingsScreen.q1(false);
        settingsScreen.c0(0f, 0f, width, height);
        settingsGroup = new a1.c_2<QuitDialog>(
                settingsScreen);
        settingsGroup.l0(width, height);
        settingsGroup.i0(0f, 0f);
        settingsGroup.N0(true);
        settingsGroup.k0(0f, 0f);
        X(settingsGroup);
    }

    private void buildRankPanel() {
        // ===== Title =====
        float shapeW = metrics.getScreenWidth() * 0.98f;
        // The title spans 98% of the screen width at a quarter of that height. A 1080 screen gives
        // 1058.4 x 264.6, sitting 0.2 unit below the top.
        float shapeH = shapeW * 0.25f;
        float shapeX = (width - shapeW) * 0.5f;
        float shapeY = height - shapeH - metrics.getUnit() * 0.2f;

        FittedImage shapeImg = new FittedImage(
                resources.getGameName(), shapeW, shapeH);
        shapeImg.c0(shapeX, shapeY, shapeW, shapeH);
        X(shapeImg);

        // ===== Logo =====
        float logoSize = metrics.getScreenWidth() * 0.2f;
        float logoX = (width - logoSize) * 0.5f;
        // The logo, a fifth of the screen width, sits directly under the title with no gap.
        float logoY = shapeY - logoSize;
        FittedImage logoImg = new FittedImage(
                resources.getGameLogo(), logoSize, logoSize);
        logoImg.c0(logoX, logoY, logoSize, logoSize);
        X(logoImg);

        // ===== Score panel =====
        barY = logoY - metrics.getUnit() * 2.0f;
        padding = metrics.getUnit() * 0.25f;
        iconHeight = metrics.getUnit() * 0.5f;
        iconWidth = iconHeight;
        levelY = barY - iconHeight - metrics.getUnit() * 0.2f;

        levelHeight = iconHeight;
        // Keeps the 43:64 image ratio inside the icon column. With a unit of 100, iconHeight = 50,
        // levelWidth ≈ 33.6 and levelX ≈ 25 + 8.2 = 33.2.
        levelWidth = levelHeight * (43f / 64f);
        rankY = levelY - iconHeight - metrics.getUnit() * 0.2f;
        levelX = padding + (iconWidth - levelWidth) * 0.5f;

        barHeight = iconHeight;
        // Keeps the 30:32 ratio. With a unit of 100, barWidth = 46.875 and barX ≈ 26.56, centred
        // in the 50-wide column.
        barWidth = barHeight * (30f / 32f);
        barX = padding + (iconWidth - barWidth) * 0.5f;

        FittedImage hpImg = new FittedImage(
                resources.getTotalScore(), barWidth, barHeight);
        hpImg.g0(barWidth * 0.5f, barHeight * 0.5f);
        hpImg.c0(barX, barY, barWidth, barHeight);
        X(hpImg);

        a1.f_2.a_2 hpStyle = new a1.f_2.a_2();
        hpStyle.a = largeFont;
        hpLabel = new a1.f_2("0", hpStyle);
        hpLabel.d0(new p0.b_2(0xFFAA00FF));
        X(hpLabel);

        // ===== level panel (ล่าง ชิดซ้าย) =====

        rankIcon = new FittedImage(
                resources.getRankImage(game.getGameData().getTotalScore()),
                iconWidth, iconHeight);
        rankIcon.c0(padding, rankY, iconWidth, iconHeight);
        X(rankIcon);

        a1.f_2.a_2 levelStyle = new a1.f_2.a_2();
        levelStyle.a = rankFont;
        String value = "Rank - Level " + game.getGameData().getLevel();
        rankLabel = new a1.f_2(value, levelStyle);
        rankLabel.d0(new p0.b_2(0xF9E269FF));
        X(rankLabel);

        FittedImage bumpImg = new FittedImage(
                resources.getBestScore(), levelWidth, levelHeight);
        bumpImg.g0(levelWidth * 0.5f, levelHeight * 0.5f);
        bumpImg.c0(levelX, levelY, levelWidth, levelHeight);
        X(bumpImg);

        a1.f_2.a_2 levelStyle2 = new a1.f_2.a_2();
        levelStyle2.a = largeFont;
        coinsLabel = new a1.f_2("0", levelStyle2);
        coinsLabel.d0(new p0.b_2(0xF3DC8EFF));
        X(coinsLabel);

        // Runs last because it writes into hpLabel and coinsLabel, which are created just above.
        refreshLevel();
    }

    private void buildShop() {
        a1.o_2.d_2 stageContext = new a1.o_2.d_2();
        stageContext.b = smallFont;
        stageContext.c = p0.b_2.l;
        shopScreen = new HelpScreen(stageContext,
                metrics, this, resources);
        shopScreen.q1(false);
        shopScreen.c0(0f, 0f, width, height);
        shopGroup = new a1.c_2<HelpScreen>(
                shopScreen);
        shopGroup.l0(width, height);
        shopGroup.i0(0f, 0f);
        shopGroup.N0(true);
        shopGroup.k0(0f, 0f);
        X(shopGroup);
    }

    private void buildWelcome() {
        a1.o_2.d_2 stageContext = new a1.o_2.d_2();
        stageContext.b = smallFont;
        stageContext.c = p0.b_2.l;
        welcomeScreen = new WelcomeOverlay(stageContext,
                this, metrics, game, resources);
        welcomeScreen.q1(false);
        welcomeScreen.c0(0f, 0f, width, height);
        welcomeGroup = new a1.c_2<WelcomeOverlay>(
                welcomeScreen);
        welcomeGroup.l0(width, height);
        welcomeGroup.i0(0f, 0f);
        welcomeGroup.N0(true);
        welcomeGroup.k0(0f, 0f);
        X(welcomeGroup);
    }

    private void buildPause() {
        a1.o_2.d_2 stageContext = new a1.o_2.d_2();
        stageContext.b = smallFont;
        stageContext.c = p0.b_2.l;
        pauseScreen = new PrivacyPolicyScreen(stageContext,
                this, metrics, game, resources);
        pauseScreen.q1(false);
        pauseScreen.c0(0f, 0f, width, height);
        pauseGroup = new a1.c_2<PrivacyPolicyScreen>(
                pauseScreen);
        pauseGroup.l0(width, height);
        pauseGroup.i0(0f, 0f);
        pauseGroup.N0(true);
        pauseGroup.k0(0f, 0f);
        X(pauseGroup);
    }

    private void buildInventory() {
        a1.o_2.d_2 stageContext = new a1.o_2.d_2();
        stageContext.b = smallFont;
        stageContext.c = resources.getColorC();
        inventoryScreen = new ShopScreen(stageContext,
                metrics, resources, game, this);
        inventoryScreen.q1(false);
        inventoryScreen.c0(0f, 0f, width, height);
        inventoryGroup = new a1.c_2<ShopScreen>(
                inventoryScreen);
        inventoryGroup.l0(width, height);
        inventoryGroup.i0(0f, 0f);
        inventoryGroup.N0(true);
        inventoryGroup.k0(0f, 0f);
        X(inventoryGroup);
    }

    private void buildScreens() {
        buildHeaderButtons();
        buildSettings();
        buildShop();
        buildWelcome();
        buildPause();
    }

    private void refreshRank() {
        // coins holds the level here, and both the icon and the rank name derive from it.
        int coins = game.getGameData().getLevel();
        rankIcon.setTexture(
                resources.getRankImage(coins));
        // every 20 levels advance one rank name, capped at the last one
        int tier = coins / 20;
        // rankNames has 22 entries, so 21 is the last valid index. Level 45 gives tier 2
        // (AMATEUR), and any level from 420 up stays at MAGICIAN.
        if (tier > 21) tier = 21;
        // The displayed number is level + 1, so level 45 reads "AMATEUR - 46".
        String str = rankNames[tier] + " - " + (game.getGameData().getLevel() + 1);
        float[] size = resources.measureText(str, rankFont);
        float valueX = padding + iconWidth + metrics.getUnit() * 0.2f;
        // This reduces to rankY + iconHeight/2 - textHeight. With iconHeight 50 and text 20 high,
        // that is rankY + 5.
        float valueY = rankY
                + (iconHeight - size[1]) * 0.5f
                - size[1] * 0.5f;
        rankLabel.G0(str);
        rankLabel.i0(valueX, valueY);
    }

    private void refreshLevel() {
        // Total score goes on the bar row and best score on the level row. Both labels start 0.2
        // unit right of the icon column and are placed with the same vertical formula as
        // refreshRank.
        String str = String.valueOf(game.getGameData().getTotalScore());
        float[] size = resources.measureText(str, largeFont);
        float valueX = padding + iconWidth + metrics.getUnit() * 0.2f;
        float valueY = barY
                + (barHeight - size[1]) * 0.5f
                - size[1] * 0.5f;
        hpLabel.G0(str);
        hpLabel.i0(valueX, valueY);

        String str2 = String.valueOf(game.getGameData().getBestScore());
        float[] size2 = resources.measureText(str2, largeFont);
        float valueX2 = padding + iconWidth + metrics.getUnit() * 0.2f;
        float valueY2 = levelY
                + (levelHeight - size2[1]) * 0.5f
                - size2[1] * 0.5f;
        coinsLabel.G0(str2);
        coinsLabel.i0(valueX2, valueY2);
    }

    @Override
    protected void goBack() {

    }

    public void hideSettings() {
        settingsGroup.o0(false);
    }

    public void hideShop() {
        shopGroup.o0(false);
    }

    public void hideWelcome() {
        welcomeGroup.o0(false);
    }

    public void hidePause() {
        pauseGroup.o0(false);
    }

    public void showSettings() {
        // The same five steps open every overlay; keep them matching when changing one. The hide
        // methods only switch visibility off.
        settingsGroup.k0(0f, 0f);
        settingsGroup.o0(true);
        settingsGroup.g0(
                width * 0.5f, height * 0.5f);
        settingsGroup.v0();
        settingsGroup.k(
                z0.a_2.q(1f, 1f, 0.35f));
    }

    @Override
    public void onBack() {
        // This only closes the inventory overlay, and show calls it for exactly that.
        inventoryGroup.o0(false);
    }

    public void showShop() {
        shopGroup.k0(0f, 0f);
        shopGroup.o0(true);
        shopGroup.g0(
                width * 0.5f, height * 0.5f);
        shopGroup.v0();
        shopGroup.k(
                z0.a_2.q(1f, 1f, 0.35f));
    }

    public void showWelcome() {
        welcomeGroup.k0(0f, 0f);
        welcomeGroup.o0(true);
        welcomeGroup.g0(
                width * 0.5f, height * 0.5f);
        welcomeGroup.v0();
        welcomeGroup.k(
                z0.a_2.q(1f, 1f, 0.35f));
    }

    public void showPause() {
        // The scroll is reset before the overlay opens, so the policy text starts from the reset
        // position each time.
        pauseScreen.resetScroll();
        pauseGroup.k0(0f, 0f);
        pauseGroup.o0(true);
        pauseGroup.g0(
                width * 0.5f, height * 0.5f);
        pauseGroup.v0();
        pauseGroup.k(
                z0.a_2.q(1f, 1f, 0.35f));
    }

    public void showInventory() {
        // When the store is unavailable nothing happens: no sound, no initStore and the overlay
        // stays hidden.
        if (game.isPlatformReady()) {
            game.playSound(resources.getPurchaseSound());
            inventoryScreen.initStore();
        } else {
            return;
        }
        inventoryGroup.k0(0f, 0f);
        inventoryGroup.o0(true);
        inventoryGroup.g0(
                width * 0.5f, height * 0.5f);
        inventoryGroup.v0();
        inventoryGroup.k(
                z0.a_2.q(1f, 1f, 0.35f));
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
    public void j() {
        k0.i_2.d.b(this);
        visible = false;
        // Scores and rank are recomputed from game data on every show, so they reflect the latest
        // round.
        refreshLevel();
        refreshRank();
        hideSettings();
        hidePause();
        onBack();
        hideShop();
        for (y0.b_2 actor : l0()) {
            actor.o();
        }
        k0.i_2.d.b(this);
        // The welcome overlay comes back on every show until acceptance is saved by its Continue
        // button.
        if (!game.getGameData().isPrivacyAccepted()) {
            showWelcome();
        } else {
            hideWelcome();
        }
    }

    @Override
    public void o(float delta) {
        k0.i_2.g.d(0f, 0f, 0f, 1f);
        k0.i_2.g.b0(16640);

        super.U(delta);

        // Draw background
        m0().H();
        // Drawn 10% larger than the screen from the origin, so it overruns the right and top
        // edges. A width of 1080 becomes 1188.
        m0().t(backgroundTexture, 0f, 0f, width * 1.1f, height * 1.1f);
        m0().g();

        super.g0();
    }
}
