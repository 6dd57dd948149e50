/*
 * Builds a full-screen in-app shop: six pack buttons sit on illustrated cards in a vertical
 * ScrollPane, under a title label and beside a top-right back button. The constructor creates the
 * fonts, then the sizes, then the buttons, then the card list, because each step reads values the
 * one before it set. initStore installs the gdx-pay purchase manager once, with one entitlement
 * offer and five consumable offers. Its observer posts install results and transactions to the
 * render thread, where granted transactions update the game data. The back button reports closing
 * through ShopListener.
 */
package app.screens;

import app.assets.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ShopScreen extends Dialog {

    private LayoutMetrics metrics;
    private Assets assets;
    private ShapeQuestGame game;
    private ShopListener callback;

    private ScrollPane scrollPane;
    private Button backButton;

    private BitmapFont normalFont;
    private BitmapFont boldFont;

    /**
     * Origin and size of the scroll pane, set by initSizes. The list fills the width and stops one
     * cell plus two gaps short of the top.
     */
    private float scrollX;
    private float scrollY;
    private float listWidth;
    private float listHeight;


    /**
     * There is one PackButton per store identifier. The same identifiers are registered as offers
     * in initStore and matched in grantPurchase.
     */
    private PackButton removeAdsPack;
    private PackButton starterPack;
    private PackButton bigPack;
    private PackButton superPack;
    private PackButton megaPack;
    private PackButton ultimatePack;
    /**
     * Created only when the tutorial flag is false at construction; otherwise it stays null.
     */
    private Button restoreButton;

    /**
     * Size shared by the six pack buttons and the restore button, set by initSizes.
     */
    private float itemWidth;
    private float itemHeight;

    /**
     * Becomes true once initStore has called install. It prevents a second install and gates
     * restore clicks.
     */
    private boolean storeInstallRequested = false;

    public ShopScreen(Window.WindowStyle style, LayoutMetrics metrics, Assets assets, ShapeQuestGame game, ShopListener callback) {
        super("", style);
        this.metrics = metrics;
        this.assets = assets;
        this.game = game;
        this.callback = callback;
        // The fonts are created before the pack buttons, whose style takes normalFont, and before
        // the title, which uses the bold font at half a cell against 0.4 of a cell.
        normalFont = assets.createFont("OpenSans-Medium.ttf", (int) (metrics.getCellSize() * 0.4f));
        boldFont = assets.createFont("OpenSans-Bold.ttf", (int) (metrics.getCellSize() * 0.5f));
        initSizes();
        addPackButtons();
        buildPackList();
        addShopLabel();
        addBackButton();
        setBackground(new TextureRegionDrawable(assets.getBackground()));
    }

    private void initSizes() {
        // With a 720 by 1280 area, 80-pixel cells and 10-pixel gaps: listHeight = 1280 - 80 - 20 =
        // 1180, itemWidth = (720 - 20) * 0.4 = 280, and itemHeight = 280 * 0.32226562 ≈ 90.2.
        listWidth = metrics.getWidth();
        listHeight = getPrefHeight() - metrics.getCellSize() - metrics.getGap() * 2.0f;
        scrollX = 0.0f;
        scrollY =  0.0f;
        itemWidth = (listWidth - (metrics.getGap() * 2.0f)) * 0.4f;
        itemHeight = itemWidth * 0.32226562f;
    }

    private void addBackButton() {
        float size = metrics.getCellSize();
        // Places the one-cell back button one gap in from the right and top edges. With the
        // numbers above it sits at (630, 1190).
        float x = metrics.getWidth() - size - metrics.getGap();
        float y = metrics.getHeight() - size - metrics.getGap();

        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(assets.getCellBlocked());
        backButton = new Button(style);
        backButton.setBounds(x, y, size, size);
        backButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.playSound(assets.getSelectSound());
                callback.onShopClosed();
                return true;
            }
        });
        addActor(backButton);
    }

    private void addPackButtons() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new TextureRegionDrawable(assets.getIapButton());
        style.font = normalFont;
        style.fontColor = Color.WHITE;
        // The last argument is true only for the remove-ads button, which matches its ENTITLEMENT
        // type in initStore. The other five are consumables.
        removeAdsPack = new PackButton("shapequest_remove_ads", style, game, callback, true);
        starterPack = new PackButton("shapequest_starter_pack", style, game, callback, false);
        bigPack = new PackButton("shapequest_big_pack", style, game, callback, false);
        superPack = new PackButton("shapequest_super_pack", style, game, callback, false);
        megaPack = new PackButton("shapequest_mega_pack", style, game, callback, false);
        ultimatePack = new PackButton("shapequest_ultimate_pack", style, game, callback, false);

        removeAdsPack.setSize(itemWidth, itemHeight);
        starterPack.setSize(itemWidth, itemHeight);
        bigPack.setSize(itemWidth, itemHeight);
        superPack.setSize(itemWidth, itemHeight);
        megaPack.setSize(itemWidth, itemHeight);
        ultimatePack.setSize(itemWidth, itemHeight);

        // The restore button is built only while isTutorialDone() is false. grantPurchase sets
        // that flag on any purchased restore transaction, so a ShopScreen built after that has no
        // restore button.
        if (!game.getGameData().isTutorialDone()) {
            Button.ButtonStyle restoreStyle = new Button.ButtonStyle();
            restoreStyle.up = new TextureRegionDrawable(assets.getRestorePurchase());
            restoreButton = new Button(restoreStyle);
            restoreButton.setSize(itemWidth, itemHeight);
            restoreButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A restore is requested only after initStore has started the install, and
                    // only while no restore has been granted yet.
                    if (!game.getGameData().isTutorialDone() && storeInstallRequested) {
                        game.purchaseManager.purchaseRestore();
                    }
                    return true;
                }
            });
        }
    }

    private void buildPackList() {
        Table list = new Table();

        scrollPane = new ScrollPane(list);
        scrollPane.setBounds(scrollX, scrollY, listWidth, listHeight);
        // Only vertical scrolling is allowed, and the scroll bars stay visible.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);

        // Each card spans the list width less two gaps and is 0.53125 times as tall as it is wide.
        // With buttonWidth 700: stageSizeHeight ≈ 371.9, the gap above the next card ≈ 18.6, the
        // spacer row ≈ 371.9 - 90.2 = 281.7, and the padding below the buttons ≈ 74.4.
        float buttonWidth = listWidth - (metrics.getGap() * 2.0f) ;

        float stageSizeHeight = 0.53125f * buttonWidth;
        float topMargin = stageSizeHeight * 0.05f;
        float freeButtonHeight = stageSizeHeight - itemHeight;

        float cellMargin = stageSizeHeight * 0.2f;
        float cellEmptyWidth = 1.0f - itemWidth;

        // Each card is a Stack. The illustration fills it, and a fill-parent Table on top places
        // the buttons, where a spacer row of freeButtonHeight pushes the button row to the card's
        // bottom.
        Stack container1 = new Stack();
        container1.setSize(listWidth, stageSizeHeight);
        IconDrawable removeAds = new IconDrawable(assets.getRemoveAds());
        container1.add(removeAds);
        Table table1 = new Table();
        table1.setFillParent(true);
        // A blank label gives the spacer row content, and colspan(2) makes it cover both button
        // columns.
        Cell freeCell1 = table1.add(createLabel(" ")).width(buttonWidth);
        freeCell1.height(freeButtonHeight).colspan(2);
        table1.row();
        // The first card's bottom row holds the restore button and the remove-ads button side by
        // side.
        table1.add(restoreButton).width(itemWidth).height(itemHeight).padBottom(cellMargin);
        table1.add(removeAdsPack).width(itemWidth).height(itemHeight).padBottom(cellMargin);
        container1.add(table1);
        list.add(container1).height(stageSizeHeight).width(buttonWidth);
        // row() returns the defaults cell for the next row, so padTop here opens the gap above the
        // following card.
        list.row().padTop(topMargin);

        // The same formulas run again for each card, so every card gets the same size.
        buttonWidth = listWidth - (metrics.getGap() * 2.0f) ;

        stageSizeHeight = 0.53125f * buttonWidth;
        topMargin = stageSizeHeight * 0.05f;
        freeButtonHeight = stageSizeHeight - itemHeight;

        cellMargin = stageSizeHeight * 0.2f;
        cellEmptyWidth = 1.0f - itemWidth;

        Stack container2 = new Stack();
        container2.setSize(listWidth, stageSizeHeight);
        IconDrawable starterPurchase = new IconDrawable(assets.getStarterPurchase());
        container2.add(starterPurchase);
        Table table2 = new Table();
        table2.setFillParent(true);

        Cell freeCell2 = table2.add(createLabel(" ")).width(buttonWidth);
        freeCell2.height(freeButtonHeight).colspan(2);
        table2.row();
        // On the remaining cards, the left column holds a blank label and the pack button sits in
        // the right column, offset on its left by cellMargin.
        Cell emptyCell2 = table2.add(createLabel(" ")).width(cellEmptyWidth);
        emptyCell2.height(itemHeight);
        table2.add(starterPack).width(itemWidth).height(itemHeight).padBottom(cellMargin).padLeft(cellMargin);
        container2.add(table2);

        list.add(container2).height(stageSizeHeight).width(buttonWidth);
        list.row().padTop(topMargin);

        buttonWidth = listWidth - (metrics.getGap() * 2.0f) ;

        stageSizeHeight = 0.53125f * buttonWidth;
        topMargin = stageSizeHeight * 0.05f;
        freeButtonHeight = stageSizeHeight - itemHeight;

        cellMargin = stageSizeHeight * 0.2f;
        cellEmptyWidth = 1.0f - itemWidth;

        Stack container3 = new Stack();
        container3.setSize(listWidth, stageSizeHeight);
        IconDrawable bigPurchase = new IconDrawable(assets.getBigPurchase());
        container3.add(bigPurchase);
        Table table3 = new Table();
        table3.setFillParent(true);

        Cell freeCell3 = table3.add(createLabel(" ")).width(buttonWidth);
        freeCell3.height(freeButtonHeight).colspan(2);
        table3.row();

        Cell emptyCell3 = table3.add(createLabel(" ")).width(cellEmptyWidth);
        emptyCell3.height(itemHeight);
        // This card offsets its button by a quarter of the card height instead of a fifth: about
        // 93 against 74.4 with the numbers above.
        table3.add(bigPack).width(itemWidth).height(itemHeight).padBottom(cellMargin).padLeft(stageSizeHeight * 0.25f);
        container3.add(table3);


        list.add(container3).height(stageSizeHeight).width(buttonWidth);
        list.row().padTop(topMargin);

        buttonWidth = listWidth - (metrics.getGap() * 2.0f) ;

        stageSizeHeight = 0.53125f * buttonWidth;
        topMargin = stageSizeHeight * 0.05f;
        freeButtonHeight = stageSizeHeight - itemHeight;

        cellMargin = stageSizeHeight * 0.2f;
        cellEmptyWidth = 1.0f - itemWidth;

        Stack container4 = new Stack();
        container4.setSize(listWidth, stageSizeHeight);
        IconDrawable superPurchase = new IconDrawable(assets.getSuperPurchase());
        container4.add(superPurchase);
        Table table4 = new Table();
        table4.setFillParent(true);

        Cell freeCell4 = table4.add(createLabel(" ")).width(buttonWidth);
        freeCell4.height(freeButtonHeight).colspan(2);
        table4.row();

        Cell emptyCell4 = table4.add(createLabel(" ")).width(cellEmptyWidth);
        emptyCell4.height(itemHeight);
        table4.add(superPack).width(itemWidth).height(itemHeight).padBottom(cellMargin).padLeft(cellMargin);
        container4.add(table4);


        list.add(container4).height(stageSizeHeight).width(buttonWidth);
        list.row().padTop(topMargin);


        buttonWidth = listWidth - (metrics.getGap() * 2.0f) ;

        stageSizeHeight = 0.53125f * buttonWidth;
        topMargin = stageSizeHeight * 0.05f;
        freeButtonHeight = stageSizeHeight - itemHeight;

        cellMargin = stageSizeHeight * 0.2f;
        cellEmptyWidth = 1.0f - itemWidth;

        Stack container5 = new Stack();
        container5.setSize(listWidth, stageSizeHeight);
        IconDrawable megaPurchase = new IconDrawable(assets.getMegaPurchase());
        container5.add(megaPurchase);
        Table table5 = new Table();
        table5.setFillParent(true);

        Cell freeCell5 = table5.add(createLabel(" ")).width(buttonWidth);
        freeCell5.height(freeButtonHeight).colspan(2);
        table5.row();
        Cell emptyCell5 = table5.add(createLabel(" ")).width(cellEmptyWidth);
        emptyCell5.height(itemHeight);
        table5.add(megaPack).width(itemWidth).height(itemHeight).padBottom(cellMargin).padLeft(cellMargin);
        container5.add(table5);

        list.add(container5).height(stageSizeHeight).width(buttonWidth);
        list.row().padTop(topMargin);


        buttonWidth = listWidth - (metrics.getGap() * 2.0f) ;

        stageSizeHeight = 0.53125f * buttonWidth;
        topMargin = stageSizeHeight * 0.05f;
        freeButtonHeight = stageSizeHeight - itemHeight;

        cellMargin = stageSizeHeight * 0.2f;
        cellEmptyWidth = 1.0f - itemWidth;

        Stack container6 = new Stack();
        container6.setSize(listWidth, stageSizeHeight);
        IconDrawable ultimatePurchase = new IconDrawable(assets.getUltimatePurchase());
        container6.add(ultimatePurchase);
        Table table6 = new Table();
        table6.setFillParent(true);
        Cell freeCell6 = table6.add(createLabel(" ")).width(buttonWidth);
        freeCell6.height(freeButtonHeight).colspan(2);
        table6.row();
        Cell emptyCell6 = table6.add(createLabel(" ")).width(cellEmptyWidth);
        emptyCell6.height(itemHeight);
        table6.add(ultimatePack).width(itemWidth).height(itemHeight).padBottom(cellMargin).padLeft(cellMargin);
        container6.add(table6);
        list.add(container6).height(stageSizeHeight).width(buttonWidth);
        list.row().padTop(topMargin);



        addActor(scrollPane);

        // Layout runs before setScrollY so the pane has measured the list. Offset 0 opens the list
        // at the first card.
        scrollPane.layout();
        scrollPane.setScrollY(0.0f);
    }

    private void addShopLabel() {
        Label.LabelStyle levelStyle = new Label.LabelStyle();
        levelStyle.font = boldFont;
        levelStyle.fontColor = Color.WHITE;
        String title = "SHOP";
        Label socialLabel = new Label(title, levelStyle);
        socialLabel.setColor(levelStyle.fontColor);
        float[] bounds = assets.measureText(title, boldFont);
        float x = (metrics.getWidth() - bounds[0]) * 0.5f;
        // The title is centered horizontally, with its bottom 1.5 text heights plus two gaps below
        // the top edge.
        float y = metrics.getHeight() -  bounds[1] * 1.5f - metrics.getGap() * 2.0f;
        socialLabel.setPosition(x, y);
        addActor(socialLabel);
    }

    /**
     * Builds the blank spacer labels, all in normalFont and white.
     */
    private Label createLabel(String text) {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = normalFont;
        style.fontColor = Color.WHITE;
        Label label = new Label(text, style);
        label.setColor(style.fontColor);
        return label;
    }

    /**
     * Runs on the render thread after install succeeds or fails. Each pack button refreshes, then
     * purchaseManager.installed() is called whichever way the install ended.
     */
    private void onStoreSetup(String error) {
        removeAdsPack.refreshStatus();
        starterPack.refreshStatus();
        bigPack.refreshStatus();
        superPack.refreshStatus();
        megaPack.refreshStatus();
        ultimatePack.refreshStatus();
        game.purchaseManager.installed();
    }

    public void initStore() {
        // The flag makes repeated calls do nothing, so the purchase manager is installed at most
        // once per ShopScreen.
        if(!storeInstallRequested) {
            PurchaseManagerConfig config = new PurchaseManagerConfig();
            // Offer identifiers must match the PackButton identifiers and the strings compared in
            // grantPurchase.
            config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("shapequest_remove_ads"));
            config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("shapequest_starter_pack"));
            config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("shapequest_big_pack"));
            config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("shapequest_super_pack"));
            config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("shapequest_mega_pack"));
            config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("shapequest_ultimate_pack"));
            // A new PurchaseListener receives the store callbacks for this screen.
            game.purchaseManager.install(
                    new PurchaseListener(),
                    config,
                    true);
            storeInstallRequested = true;
        }
    }

    @Override
    public float getPrefWidth() {
        return metrics.getWidth();
    }

    @Override
    public float getPrefHeight() {
        return metrics.getHeight();
    }

    private class PurchaseListener implements PurchaseObserver {

        @Override
        public void handleRestore(Transaction[] transactions) {
            // A null or empty restore list grants nothing. Otherwise each transaction goes through
            // grantPurchase with isRestore set.
            if (transactions == null || transactions.length <= 0) {

                return;
            }

            for(Transaction t : transactions) {
                grantPurchase(t, true);
            }
        }

        @Override
        public void handleInstall()  {
            // The callback is forwarded with postRunnable so that widget and game-data changes run
            // on the libGDX render thread.
            Gdx.app.log("IAP", "Installed");
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onStoreSetup(null);
                }
            });
        }

        @Override
        public void handleInstallError(Throwable e) {
            // Logs the failure, then runs the same setup path with the exception message.
            Gdx.app.error("IAP", "Error when trying to install PurchaseManager", e);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    onStoreSetup(e.getMessage());
                }
            });
        }

        @Override
        public void handlePurchase(Transaction transaction) {
            grantPurchase(transaction, false);
        }

        @Override
        public void handlePurchaseError(Throwable e) {
        }

        @Override
        public void handleRestoreError(Throwable e) {
        }

        @Override
        public void handlePurchaseCanceled() {
        }

        /**
         * Runs on the render thread and skips transactions that are not purchased. The remove-ads
         * branch applies to purchases and restores alike: it sets ad-free, disables its button,
         * and adds 5 moves and 5 stars before saving.
         */
        protected void grantPurchase(Transaction transaction, boolean isRestore) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (transaction.isPurchased()) {
                        if (transaction.getIdentifier().equals("shapequest_remove_ads")) {
                            game.getGameData().setAdFree(true);
                            removeAdsPack.setDisabled(true);
                            game.getGameData().setMoves(game.getGameData().getMoves() + 5);
                            game.getGameData().setStars(game.getGameData().getStars() + 5);
                            game.saveGameData();
                        }
                        // Consumable packs are granted only for new purchases, not for restores.
                        if (!isRestore) {
                            // Each consumable adds the same amount to moves, stars and bombs: 10,
                            // 25, 60, 150 or 400 depending on the pack, followed by a save. An
                            // identifier matching none of them adds nothing.
                            if (transaction.getIdentifier().equals("shapequest_starter_pack")) {
                                game.getGameData().setMoves(game.getGameData().getMoves() + 10);
                                game.getGameData().setStars(game.getGameData().getStars() + 10);
                                game.getGameData().setBombs(game.getGameData().getBombs() + 10);
                                game.saveGameData();
                            } else if (transaction.getIdentifier().equals("shapequest_big_pack")) {
                                game.getGameData().setMoves(game.getGameData().getMoves() + 25);
                                game.getGameData().setStars(game.getGameData().getStars() + 25);
                                game.getGameData().setBombs(game.getGameData().getBombs() + 25);
                                game.saveGameData();
                            } else if (transaction.getIdentifier().equals("shapequest_super_pack")) {
                                game.getGameData().setMoves(game.getGameData().getMoves() + 60);
                                game.getGameData().setStars(game.getGameData().getStars() + 60);
                                game.getGameData().setBombs(game.getGameData().getBombs() + 60);
                                game.saveGameData();
                            } else if (transaction.getIdentifier().equals("shapequest_mega_pack")) {
                                game.getGameData().setMoves(game.getGameData().getMoves() + 150);
                                game.getGameData().setStars(game.getGameData().getStars() + 150);
                                game.getGameData().setBombs(game.getGameData().getBombs() + 150);
                                game.saveGameData();
                            } else if (transaction.getIdentifier().equals("shapequest_ultimate_pack")) {
                                game.getGameData().setMoves(game.getGameData().getMoves() + 400);
                                game.getGameData().setStars(game.getGameData().getStars() + 400);
                                game.getGameData().setBombs(game.getGameData().getBombs() + 400);
                                game.saveGameData();
                            }
                        } else {
                            // A purchased restore transaction with any identifier sets the
                            // tutorial flag, which stops the restore button from requesting
                            // another restore.
                            game.getGameData().setTutorialDone(true);
                        }
                    }
                }
            });
        }
    }
}
