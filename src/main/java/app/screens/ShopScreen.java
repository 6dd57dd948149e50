package app.screens;

import app.assets.Assets;

public class ShopScreen extends a1.d_2 {

    private LayoutMetrics metrics;
    private Assets assets;
    private ShapeQuestGame game;
    private ShopListener callback;

    private a1.g_2 scrollPane;
    private a1.a_2 backButton;

    private q0.b_2 normalFont;
    private q0.b_2 boldFont;

    private float scrollX;
    private float scrollY;
    private float listWidth;
    private float listHeight;


    private LevelButton removeAdsPack;
    private LevelButton starterPack;
    private LevelButton bigPack;
    private LevelButton superPack;
    private LevelButton megaPack;
    private LevelButton ultimatePack;
    private a1.a_2 removeAdsButton;

    private float itemWidth;
    private float itemHeight;

    private boolean purchaseRequested = false;

    public ShopScreen(a1.o_2.d_2 context, LayoutMetrics metrics, Assets assets, ShapeQuestGame game, ShopListener callback) {
        super("", context);
        this.metrics = metrics;
        this.assets = assets;
        this.game = game;
        this.callback = callback;
        normalFont = assets.createFont("OpenSans-Medium.ttf", (int) (metrics.unit() * 0.4f));
        boldFont = assets.createFont("OpenSans-Bold.ttf", (int) (metrics.unit() * 0.5f));
        initSizes();
        addPackButtons();
        buildPackList();
        addShopLabel();
        addBackButton();
        l1(new b1.j_2(assets.getBackground()));
    }

    private void initSizes() {
        listWidth = metrics.width();
        listHeight = e() - metrics.unit() - metrics.gap() * 2.0f;
        scrollX = 0.0f;
        scrollY =  0.0f;
        itemWidth = (listWidth - (metrics.gap() * 2.0f)) * 0.4f;
        itemHeight = itemWidth * 0.32226562f;
    }

    private void addBackButton() {
        float size = metrics.unit();
        float x = metrics.width() - size - metrics.gap();
        float y = metrics.height() - size - metrics.gap();

        a1.a_2.b_2 style = new a1.a_2.b_2();
        style.a = new b1.j_2(assets.getCellBlocked());
        backButton = new a1.a_2(style);
        backButton.c0(x, y, size, size);
        backButton.m(new b1.d_2() {
            @Override
            public boolean i(y0.f_2 event, float x, float y, int pointer, int button) {
                game.animateIfEnabled(assets.getSelectSound());
                callback.onBack();
                return true;
            }
        });
        w0(backButton);
    }

    private void addPackButtons() {
        a1.k_2.a_2 style = new a1.k_2.a_2();
        style.a = new b1.j_2(assets.getIapButton());
        style.p = normalFont;
        style.q = p0.b_2.e;
        removeAdsPack = new LevelButton("shapequest_remove_ads", style, game, callback, true);
        starterPack = new LevelButton("shapequest_starter_pack", style, game, callback, false);
        bigPack = new LevelButton("shapequest_big_pack", style, game, callback, false);
        superPack = new LevelButton("shapequest_super_pack", style, game, callback, false);
        megaPack = new LevelButton("shapequest_mega_pack", style, game, callback, false);
        ultimatePack = new LevelButton("shapequest_ultimate_pack", style, game, callback, false);

        removeAdsPack.l0(itemWidth, itemHeight);
        starterPack.l0(itemWidth, itemHeight);
        bigPack.l0(itemWidth, itemHeight);
        superPack.l0(itemWidth, itemHeight);
        megaPack.l0(itemWidth, itemHeight);
        ultimatePack.l0(itemWidth, itemHeight);

        if (!game.getGameData().isTutorialDone()) {
            a1.a_2.b_2 restoreStyle = new a1.a_2.b_2();
            restoreStyle.a = new b1.j_2(assets.getRestorePurchase());
            removeAdsButton = new a1.a_2(restoreStyle);
            removeAdsButton.l0(itemWidth, itemHeight);
            removeAdsButton.m(new b1.d_2() {
                @Override
                public boolean i(y0.f_2 event, float x, float y, int pointer, int button) {
                    if (!game.getGameData().isTutorialDone() && purchaseRequested) {
                        game.messageBox.f();
                    }
                    return true;
                }
            });
        }
    }

    private void buildPackList() {
        a1.j_2 list = new a1.j_2();

        scrollPane = new a1.g_2(list);
        scrollPane.c0(scrollX, scrollY, listWidth, listHeight);
        scrollPane.q1(true, false);
        scrollPane.j1(false);

        float buttonWidth = listWidth - (metrics.gap() * 2.0f) ;

        float stageSizeHeight = 0.53125f * buttonWidth;
        float topMargin = stageSizeHeight * 0.05f;
        float freeButtonHeight = stageSizeHeight - itemHeight;

        float cellMargin = stageSizeHeight * 0.2f;
        float cellEmptyWidth = 1.0f - itemWidth;

        a1.i_2 container1 = new a1.i_2();
        container1.l0(listWidth, stageSizeHeight);
        IconDrawable removeAds = new IconDrawable(assets.getRemoveAds());
        container1.S0(removeAds);
        a1.j_2 table1 = new a1.j_2();
        table1.R0(true);
        a1.b_2 freeCell1 = table1.S0(createLabel(" ")).u(buttonWidth);
        freeCell1.i(freeButtonHeight).c(2);
        table1.k1();
        table1.S0(removeAdsButton).u(itemWidth).i(itemHeight).m(cellMargin);
        table1.S0(removeAdsPack).u(itemWidth).i(itemHeight).m(cellMargin);
        container1.S0(table1);
        list.S0(container1).i(stageSizeHeight).u(buttonWidth);
        list.k1().p(topMargin);

        buttonWidth = listWidth - (metrics.gap() * 2.0f) ;

        stageSizeHeight = 0.53125f * buttonWidth;
        topMargin = stageSizeHeight * 0.05f;
        freeButtonHeight = stageSizeHeight - itemHeight;

        cellMargin = stageSizeHeight * 0.2f;
        cellEmptyWidth = 1.0f - itemWidth;

        a1.i_2 container2 = new a1.i_2();
        container2.l0(listWidth, stageSizeHeight);
        IconDrawable starterPurchase = new IconDrawable(assets.getStarterPurchase());
        container2.S0(starterPurchase);
        a1.j_2 table2 = new a1.j_2();
        table2.R0(true);

        a1.b_2 freeCell2 = table2.S0(createLabel(" ")).u(buttonWidth);
        freeCell2.i(freeButtonHeight).c(2);
        table2.k1();
        a1.b_2 emptyCell2 = table2.S0(createLabel(" ")).u(cellEmptyWidth);
        emptyCell2.i(itemHeight);
        table2.S0(starterPack).u(itemWidth).i(itemHeight).m(cellMargin).n(cellMargin);
        container2.S0(table2);

        list.S0(container2).i(stageSizeHeight).u(buttonWidth);
        list.k1().p(topMargin);

        buttonWidth = listWidth - (metrics.gap() * 2.0f) ;

        stageSizeHeight = 0.53125f * buttonWidth;
        topMargin = stageSizeHeight * 0.05f;
        freeButtonHeight = stageSizeHeight - itemHeight;

        cellMargin = stageSizeHeight * 0.2f;
        cellEmptyWidth = 1.0f - itemWidth;

        a1.i_2 container3 = new a1.i_2();
        container3.l0(listWidth, stageSizeHeight);
        IconDrawable bigPurchase = new IconDrawable(assets.getBigPurchase());
        container3.S0(bigPurchase);
        a1.j_2 table3 = new a1.j_2();
        table3.R0(true);

        a1.b_2 freeCell3 = table3.S0(createLabel(" ")).u(buttonWidth);
        freeCell3.i(freeButtonHeight).c(2);
        table3.k1();

        a1.b_2 emptyCell3 = table3.S0(createLabel(" ")).u(cellEmptyWidth);
        emptyCell3.i(itemHeight);
        table3.S0(bigPack).u(itemWidth).i(itemHeight).m(cellMargin).n(stageSizeHeight * 0.25f);
        container3.S0(table3);


        list.S0(container3).i(stageSizeHeight).u(buttonWidth);
        list.k1().p(topMargin);

        buttonWidth = listWidth - (metrics.gap() * 2.0f) ;

        stageSizeHeight = 0.53125f * buttonWidth;
        topMargin = stageSizeHeight * 0.05f;
        freeButtonHeight = stageSizeHeight - itemHeight;

        cellMargin = stageSizeHeight * 0.2f;
        cellEmptyWidth = 1.0f - itemWidth;

        a1.i_2 container4 = new a1.i_2();
        container4.l0(listWidth, stageSizeHeight);
        IconDrawable superPurchase = new IconDrawable(assets.getSuperPurchase());
        container4.S0(superPurchase);
        a1.j_2 table4 = new a1.j_2();
        table4.R0(true);

        a1.b_2 freeCell4 = table4.S0(createLabel(" ")).u(buttonWidth);
        freeCell4.i(freeButtonHeight).c(2);
        table4.k1();

        a1.b_2 emptyCell4 = table4.S0(createLabel(" ")).u(cellEmptyWidth);
        emptyCell4.i(itemHeight);
        table4.S0(superPack).u(itemWidth).i(itemHeight).m(cellMargin).n(cellMargin);
        container4.S0(table4);


        list.S0(container4).i(stageSizeHeight).u(buttonWidth);
        list.k1().p(topMargin);


        buttonWidth = listWidth - (metrics.gap() * 2.0f) ;

        stageSizeHeight = 0.53125f * buttonWidth;
        topMargin = stageSizeHeight * 0.05f;
        freeButtonHeight = stageSizeHeight - itemHeight;

        cellMargin = stageSizeHeight * 0.2f;
        cellEmptyWidth = 1.0f - itemWidth;

        a1.i_2 container5 = new a1.i_2();
        container5.l0(listWidth, stageSizeHeight);
        IconDrawable megaPurchase = new IconDrawable(assets.getMegaPurchase());
        container5.S0(megaPurchase);
        a1.j_2 table5 = new a1.j_2();
        table5.R0(true);

        a1.b_2 freeCell5 = table5.S0(createLabel(" ")).u(buttonWidth);
        freeCell5.i(freeButtonHeight).c(2);
        table5.k1();
        a1.b_2 emptyCell5 = table5.S0(createLabel(" ")).u(cellEmptyWidth);
        emptyCell5.i(itemHeight);
        table5.S0(megaPack).u(itemWidth).i(itemHeight).m(cellMargin).n(cellMargin);
        container5.S0(table5);

        list.S0(container5).i(stageSizeHeight).u(buttonWidth);
        list.k1().p(topMargin);


        buttonWidth = listWidth - (metrics.gap() * 2.0f) ;

        stageSizeHeight = 0.53125f * buttonWidth;
        topMargin = stageSizeHeight * 0.05f;
        freeButtonHeight = stageSizeHeight - itemHeight;

        cellMargin = stageSizeHeight * 0.2f;
        cellEmptyWidth = 1.0f - itemWidth;

        a1.i_2 container6 = new a1.i_2();
        container6.l0(listWidth, stageSizeHeight);
        IconDrawable ultimatePurchase = new IconDrawable(assets.getUltimatePurchase());
        container6.S0(ultimatePurchase);
        a1.j_2 table6 = new a1.j_2();
        table6.R0(true);
        a1.b_2 freeCell6 = table6.S0(createLabel(" ")).u(buttonWidth);
        freeCell6.i(freeButtonHeight).c(2);
        table6.k1();
        a1.b_2 emptyCell6 = table6.S0(createLabel(" ")).u(cellEmptyWidth);
        emptyCell6.i(itemHeight);
        table6.S0(ultimatePack).u(itemWidth).i(itemHeight).m(cellMargin).n(cellMargin);
        container6.S0(table6);
        list.S0(container6).i(stageSizeHeight).u(buttonWidth);
        list.k1().p(topMargin);



        w0(scrollPane);

        scrollPane.Q0();
        scrollPane.o1(0.0f);
    }

    private void addShopLabel() {
        a1.f_2.a_2 levelStyle = new a1.f_2.a_2();
        levelStyle.a = boldFont;
        levelStyle.b = p0.b_2.e;
        String title = "SHOP";
        a1.f_2 socialLabel = new a1.f_2(title, levelStyle);
        socialLabel.d0(levelStyle.b);
        float[] bounds = assets.measureText(title, boldFont);
        float x = (metrics.width() - bounds[0]) * 0.5f;
        float y = metrics.height() -  bounds[1] * 1.5f - metrics.gap() * 2.0f;
        socialLabel.i0(x, y);
        w0(socialLabel);
    }

    private a1.f_2 createLabel(String text) {
        a1.f_2.a_2 style = new a1.f_2.a_2();
        style.a = normalFont;
        style.b = p0.b_2.e;
        a1.f_2 label = new a1.f_2(text, style);
        label.d0(style.b);
        return label;
    }

    private void onStoreSetup(String error) {
        removeAdsPack.refreshStatus();
        starterPack.refreshStatus();
        bigPack.refreshStatus();
        superPack.refreshStatus();
        megaPack.refreshStatus();
        ultimatePack.refreshStatus();
        game.messageBox.c();
    }

    public void initStore() {
        if(!purchaseRequested) {
            w0.k_2 config = new w0.k_2();
            config.a(new w0.h_2().e(w0.i_2.ENTITLEMENT).d("shapequest_remove_ads"));
            config.a(new w0.h_2().e(w0.i_2.CONSUMABLE).d("shapequest_starter_pack"));
            config.a(new w0.h_2().e(w0.i_2.CONSUMABLE).d("shapequest_big_pack"));
            config.a(new w0.h_2().e(w0.i_2.CONSUMABLE).d("shapequest_super_pack"));
            config.a(new w0.h_2().e(w0.i_2.CONSUMABLE).d("shapequest_mega_pack"));
            config.a(new w0.h_2().e(w0.i_2.CONSUMABLE).d("shapequest_ultimate_pack"));
            game.messageBox.d(
                    new PurchaseListener(),
                    config,
                    true);
            purchaseRequested = true;
        }
    }

    @Override
    public float d() {
        return metrics.width();
    }

    @Override
    public float e() {
        return metrics.height();
    }

    private class PurchaseListener implements w0.l_2 {

        @Override
        public void a(w0.m_2[] transactions) {
            if (transactions == null || transactions.length <= 0) {

                return;
            }

            for(w0.m_2 t : transactions) {
                grantPurchase(t, true);
            }
        }

        @Override
        public void b()  {
            k0.i_2.a.f("IAP", "Installed");
            k0.i_2.a.l(new Runnable() {
                @Override
                public void run() {
                    onStoreSetup(null);
                }
            });
        }

        @Override
        public void f(Throwable e) {
            k0.i_2.a.i("IAP", "Error when trying to install PurchaseManager", e);
            k0.i_2.a.l(new Runnable() {
                @Override
                public void run() {
                    onStoreSetup(e.getMessage());
                }
            });
        }

        @Override
        public void e(w0.m_2 transaction) {
            grantPurchase(transaction, false);
        }

        @Override
        public void g(Throwable e) {
        }

        @Override
        public void c(Throwable e) {
        }

        @Override
        public void d() {
        }

        protected void grantPurchase(w0.m_2 transaction, boolean isRestore) {
            k0.i_2.a.l(new Runnable() {
                @Override
                public void run() {
                    if (transaction.b()) {
                        if (transaction.a().equals("shapequest_remove_ads")) {
                            game.getGameData().setPaused(true);
                            removeAdsPack.u1(true);
                            game.getGameData().setLives(game.getGameData().getLives() + 5);
                            game.getGameData().setStars(game.getGameData().getStars() + 5);
                            game.saveGameData();
                        }
                        // Consumable packs are granted only for new purchases, not for restores.
                        if (!isRestore) {
                            if (transaction.a().equals("shapequest_starter_pack")) {
                                game.getGameData().setLives(game.getGameData().getLives() + 10);
                                game.getGameData().setStars(game.getGameData().getStars() + 10);
                                game.getGameData().setHintCount(game.getGameData().getHintCount() + 10);
                                game.saveGameData();
                            } else if (transaction.a().equals("shapequest_big_pack")) {
                                game.getGameData().setLives(game.getGameData().getLives() + 25);
                                game.getGameData().setStars(game.getGameData().getStars() + 25);
                                game.getGameData().setHintCount(game.getGameData().getHintCount() + 25);
                                game.saveGameData();
                            } else if (transaction.a().equals("shapequest_super_pack")) {
                                game.getGameData().setLives(game.getGameData().getLives() + 60);
                                game.getGameData().setStars(game.getGameData().getStars() + 60);
                                game.getGameData().setHintCount(game.getGameData().getHintCount() + 60);
                                game.saveGameData();
                            } else if (transaction.a().equals("shapequest_mega_pack")) {
                                game.getGameData().setLives(game.getGameData().getLives() + 150);
                                game.getGameData().setStars(game.getGameData().getStars() + 150);
                                game.getGameData().setHintCount(game.getGameData().getHintCount() + 150);
                                game.saveGameData();
                            } else if (transaction.a().equals("shapequest_ultimate_pack")) {
                                game.getGameData().setLives(game.getGameData().getLives() + 400);
                                game.getGameData().setStars(game.getGameData().getStars() + 400);
                                game.getGameData().setHintCount(game.getGameData().getHintCount() + 400);
                                game.saveGameData();
                            }
                        } else {
                            game.getGameData().setTutorialDone(true);
                        }
                    }
                }
            });
        }
    }
}
