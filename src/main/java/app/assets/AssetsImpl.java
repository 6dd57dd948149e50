package app.assets;

import app.screens.BitMask;
import app.screens.ShapeQuestGame;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import java.util.HashMap;
import java.util.Map;

import k0.i_2;

import p0.m_2;

import q0.b_2;
import q0.d_2;
import q0.l_2;

import l0.a_2;

public class AssetsImpl implements Assets {


    // Game-specific assets
    public l_2 background, board, cellBlocked, game, succesdialogmessage, succesdialogbonusmessage, hand;
    public l_2 closeButton, selectBorder, gameLogo, cellBase, cellBaseHighlighted, cellInvisible, rewardimg;
    public l_2 dialogBg, zone, basket, basketDialog;
    public l_2 gameName, bgOpening, hint;
    public l_2 help, iapbutton, line, play;
    public l_2 purchaseremoveads, purchasestartermcs, purchasebigmcs, purchasesupermcs, purchasemegamcs, purchaseultimatemcs, restore;
    public l_2 helpbutton, exitbutton, confirmpopupbg, settingsbutton, replay, totalScore;
    public l_2 targetscore, privacydialogbg, privacydataButton, continueButton, hammer;
    public l_2 bestScore, undo;
    public l_2 rewardedads, rate, share, bomb;
    public l_2 yesblue, nored, homepause, homeblue;
    public l_2 yesred, noblue, back;

    public l_2[] scoreImages, rankImages;

    public a_2 eraseSound, errorSound, successSound, failSound, matchRedSound, matchBlackSound, iapSound, selectSound, purchaseSound, bombSound;

    // Shape assets
    public Map<String, l_2> shapes = new HashMap<>();
    public Map<String, l_2> smallShapes = new HashMap<>();

    // Colors
    private p0.b_2 colorA = new p0.b_2(-1732777473);
    private p0.b_2 colorB = new p0.b_2(-1732777473);
    private p0.b_2 colorC = new p0.b_2(488447487);

    private ShapeQuestGame platform;

    /**
     * Twenty levels share one rank image: levelIndex 45 gives 45 / 20 = 2, so r2.png. Anything
     * from 440 up is clamped to 21, the last of the 22 images. Integer division truncates toward
     * zero, so -1..-19 still give 0, while -20 or lower gives a negative index and throws.
     */
    @Override
    public l_2 getRankImage(int levelIndex) {
        int moves = levelIndex / 20;
        if (moves > 21) moves = 21;

        return rankImages[moves];
    }

    /**
     * This never returns null. If the named file fails, it retries with data/Roboto-Medium.ttf,
     * and if that also fails it uses a default b_2, so the color call below always has an object.
     */
    private b_2 generateFont(String fontName, int fontSize, p0.b_2 color) {
        b_2 font = null;
        try {
            // Load font from file
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(i_2.e.b(fontName));

            // The fallback path repeats the same size and character string, so the two paths
            // differ only in the font file.
            FreeTypeFontParameter parameter = new FreeTypeFontParameter();
            parameter.a = fontSize;
            parameter.t = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789*!,.-+?@()[]<>/:'=";

            // Any exception from here, including from building the font, sends control to the
            // fallback.
            font = generator.generateFont(parameter);
            generator.c();
        } catch (Exception e) {
            try {
                // Fallback font
                FreeTypeFontGenerator fallbackGenerator =
                    new FreeTypeFontGenerator(i_2.e.b("data/Roboto-Medium.ttf"));

                FreeTypeFontParameter parameter = new FreeTypeFontParameter();
                parameter.a = fontSize;
                parameter.t = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789*!,.-+?@()[]<>/:'=";

                font = fallbackGenerator.generateFont(parameter);
                fallbackGenerator.c();
            } catch (Exception ex) {
                font = new b_2(); // ultra safe fallback
            }
        }

        // The color is applied on every path, including the default-font path.
        font.z(color);
        return font;
    }

    public AssetsImpl(ShapeQuestGame platform) {
        this.platform = platform;
    }

    @Override
    public l_2 getCloseButton() {
        return closeButton;
    }

    @Override
    public l_2 getGameLogo() {
        return gameLogo;
    }

    @Override
    public l_2 getGameImage() {
        return game;
    }

    @Override
    public a_2 getSelectSound() {
        return selectSound;
    }

    @Override
    public l_2 getBoard() {
        return board;
    }

    @Override
    public l_2 getBasket() {
        return basket;
    }

    @Override
    public l_2 getBasketDialog() {
        return basketDialog;
    }

    @Override
    public l_2 getUltimatePurchase() {
        return purchaseultimatemcs;
    }

    @Override
    public l_2 getShapeImage(BitMask shape) {
        return shapes.get(shape.toString());
    }

    @Override
    public l_2 getRestorePurchase() {
        return restore;
    }

    @Override
    public a_2 getMatchBlackSound() {
        return matchBlackSound;
    }

    @Override
    public l_2 getCellBaseHighlighted() {
        return cellBaseHighlighted;
    }

    @Override
    public l_2 getSuperPurchase() {
        return purchasesupermcs;
    }

    @Override
    public l_2 getRemoveAds() {
        return purchaseremoveads;
    }

    @Override
    public l_2 getSelectBorder() {
        return selectBorder;
    }

    /**
     * Every font made through this method gets colorC; the size is passed through unchanged.
     */
    @Override
    public b_2 createFont(String path, int size) {
        return generateFont(path, size, colorC);
    }

    @Override
    public l_2 getYesRed() {
        return yesred;
    }

    @Override
    public p0.b_2 getColorB() {
        return colorB;
    }

    @Override
    public l_2 getZone() {
        return zone;
    }

    @Override
    public l_2 getStarterPurchase() {
        return purchasestartermcs;
    }

    @Override
    public l_2 getDialogBg() {
        return dialogBg;
    }

    @Override
    public l_2 getBigPurchase() {
        return purchasebigmcs;
    }


    @Override
    public l_2 getHomeBlue() {
        return homeblue;
    }

    @Override
    public p0.b_2 getColorC() {
        return colorC;
    }

    @Override
    public l_2 getBackground() {
        return background;
    }

    @Override
    public a_2 getFailSound() {
        return failSound;
    }

    /**
     * Call once before the getters are used. Until then the fields and arrays are null and the
     * shape maps are empty. A second call builds new objects and overwrites the fields and map
     * entries.
     */
    @Override
    public void loadAssets() {
        // Load textures
        background = new l_2(new m_2("bg.png"));
        cellBase = new l_2(new m_2("cellbase.png"));
        board = new l_2(new m_2("board.png"));

        // Load shape textures
        String[] shapeCodes = {"0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011", "1100", "1101", "1110"};

        for (int i = 0; i < shapeCodes.length; i++) {
            String code = shapeCodes[i];
            // Each code needs two files, e.g. "0101" loads shapes/s0101.png and shapes/s0101m.png.
            String path = "shapes/s" + code + ".png";
            shapes.put(code, new l_2(new m_2(path)));
            smallShapes.put(code, new l_2(new m_2("shapes/s" + code + "m.png")));
        }

        // File numbers run from 1 to 14 while array slots run from 0 to 13, which is why
        // getScoreImage subtracts one.
        scoreImages = new l_2[14];
        for (int i = 0; i < 14; i++) {
            scoreImages[i] = new l_2(new m_2("puanlar/puan" + (i + 1) + ".png"));
        }

        // Twenty-two images, r0.png to r21.png, match the clamp to 21 in getRankImage.
        rankImages = new l_2[22];
        for (int i = 0; i < 22; i++) {
            rankImages[i] = new l_2(new m_2("ranks/r" + i + ".png"));
        }

        cellBaseHighlighted = new l_2(new m_2("cellbasehighlighted.png"));
        cellBlocked = new l_2(new m_2("cellblocked.png"));
        cellInvisible = new l_2(new m_2("cellinvisible.png"));

        bgOpening = new l_2(new m_2("bgopening.png"));
        gameName = new l_2(new m_2("gamename.png"));
        hint = new l_2(new m_2("hint.png"));
        closeButton = new l_2(new m_2("kapatici.png"));
        selectBorder = new l_2(new m_2("selectborder.png"));
        dialogBg = new l_2(new m_2("dialogbg.png"));
        help = new l_2(new m_2("help.png"));
        yesred = new l_2(new m_2("yesred.png"));
        noblue = new l_2(new m_2("noblue.png"));

        back = new l_2(new m_2("back.png"));
        hand = new l_2(new m_2("hand.png"));
        game = new l_2(new m_2("game.png"));

        gameLogo = new l_2(new m_2("gamelogo.png"));

        zone = new l_2(new m_2("zone.png"));
        line = new l_2(new m_2("line.png"));


        totalScore = new l_2(new m_2("totalscore.png"));
        bestScore = new l_2(new m_2("bestscore.png"));

        succesdialogmessage = new l_2(new m_2("successdialogmessage.png"));
        succesdialogbonusmessage = new l_2(new m_2("successdialogbonusmessage.png"));

        hammer = new l_2(new m_2("hammer.png"));
        bomb = new l_2(new m_2("bomb.png"));
        undo = new l_2(new m_2("undo.png"));
        rewardedads = new l_2(new m_2("rewardedads.png"));
        basket = new l_2(new m_2("sepet.png"));
        basketDialog = new l_2(new m_2("sepetdialog.png"));

        exitbutton = new l_2(new m_2("exitbutton.png"));

        play = new l_2(new m_2("play.png"));
        share = new l_2(new m_2("share.png"));
        rate = new l_2(new m_2("rate.png"));

        purchaseremoveads = new l_2(new m_2("purchase/0removeads.png"));
        purchasestartermcs = new l_2(new m_2("purchase/1starter.png"));
        purchasebigmcs = new l_2(new m_2("purchase/2big.png"));
        purchasesupermcs = new l_2(new m_2("purchase/3super.png"));
        purchasemegamcs = new l_2(new m_2("purchase/4mega.png"));
        purchaseultimatemcs = new l_2(new m_2("purchase/5ultimate.png"));
        restore = new l_2(new m_2("purchase/restore.png"));
        iapbutton = new l_2(new m_2("purchase/iapbutton.png"));

        helpbutton = new l_2(new m_2("helpbutton.png"));
        settingsbutton = new l_2(new m_2("settingsbutton.png"));

        confirmpopupbg = new l_2(new m_2("settingsbg.png"));

        rewardimg = new l_2(new m_2("rewardimg.png"));

        yesblue = new l_2(new m_2("yesblue.png"));
        nored = new l_2(new m_2("nored.png"));
        homepause = new l_2(new m_2("homepause.png"));
        homeblue = new l_2(new m_2("homeblue.png"));

        targetscore = new l_2(new m_2("targetscore.png"));

        replay = new l_2(new m_2("replay.png"));

        privacydialogbg = new l_2(new m_2("privacydialogbg.png"));
        continueButton = new l_2(new m_2("continuebutton.png"));
        privacydataButton = new l_2(new m_2("privacypolicybutton.png"));

        // The sounds are loaded last, so a failure on an earlier image leaves every sound field
        // unset.
        eraseSound = i_2.c.e(i_2.e.b("sounds/erase.ogg"));
        errorSound = i_2.c.e(i_2.e.b("sounds/error.ogg"));
        successSound = i_2.c.e(i_2.e.b("sounds/success.ogg"));
        failSound = i_2.c.e(i_2.e.b("sounds/fail.ogg"));
        matchRedSound = i_2.c.e(i_2.e.b("sounds/matchred.ogg"));
        matchBlackSound = i_2.c.e(i_2.e.b("sounds/matchblack.ogg"));
        selectSound = i_2.c.e(i_2.e.b("sounds/select.ogg"));
        purchaseSound = i_2.c.e(i_2.e.b("sounds/purchasebutton.ogg"));
        iapSound = i_2.c.e(i_2.e.b("sounds/iapbutton.ogg"));
        bombSound = i_2.c.e(i_2.e.b("sounds/bomb.ogg"));

    }

    @Override
    public l_2 getYesBlue() {
        return yesblue;
    }

    @Override
    public l_2 getBestScore() {
        return bestScore;
    }

    @Override
    public l_2 getRewardImage() {
        return rewardimg;
    }

    /**
     * Each sound is checked for null, so this can run before loadAssets or after a partial load
     * without throwing.
     */
    @Override
    public void disposeSounds() {
        if (eraseSound != null) eraseSound.c();
        if (bombSound != null) bombSound.c();
        if (iapSound != null) iapSound.c();
        if (purchaseSound != null) purchaseSound.c();
        if (selectSound != null) selectSound.c();
        if (matchBlackSound != null) matchBlackSound.c();
        if (matchRedSound != null) matchRedSound.c();
        if (successSound != null) successSound.c();
        if (failSound != null) failSound.c();
        if (errorSound != null) errorSound.c();
    }

    @Override
    public l_2 getNoBlue() {
        return noblue;
    }

    /**
     * moves 1 maps to slot 0 (puan1.png) and moves 14 to slot 13. Values outside 1..14 throw, as
     * does calling this before loadAssets.
     */
    @Override
    public l_2 getScoreImage(int moves) {
        return scoreImages[moves - 1];
    }

    @Override
    public l_2 getSuccessMessage() {
        return succesdialogmessage;
    }

    @Override
    public l_2 getBomb() {
        return bomb;
    }

    @Override
    public l_2 getReplay() {
        return replay;
    }

    @Override
    public l_2 getRewardedAds() {
        return rewardedads;
    }

    @Override
    public l_2 getHelp() {
        return help;
    }

    @Override
    public a_2 getMatchRedSound() {
        return matchRedSound;
    }

    @Override
    public l_2 getRate() {
        return rate;
    }

    @Override
    public a_2 getBombSound() {
        return bombSound;
    }

    @Override
    public l_2 getMegaPurchase() {
        return purchasemegamcs;
    }

    @Override
    public p0.b_2 getColorA() {
        return colorA;
    }

    /**
     * In this implementation sound is always reported as on.
     */
    @Override
    public boolean isSoundEnabled() {
        return true;
    }

    @Override
    public l_2 getCellBase() {
        return cellBase;
    }

    @Override
    public l_2 getPlay() {
        return play;
    }

    @Override
    public a_2 getErrorSound() {
        return errorSound;
    }

    @Override
    public l_2 getUndo() {
        return undo;
    }

    @Override
    public a_2 getEraseSound() {
        return eraseSound;
    }

    @Override
    public l_2 getCellInvisible() {
        return cellInvisible;
    }

    @Override
    public l_2 getBack() {
        return back;
    }

    /**
     * The key is the mask's toString value, so it must match one of the codes loaded in loadAssets
     * exactly.
     */
    @Override
    public l_2 getSmallShapeImage(BitMask shape) {
        return smallShapes.get(shape.toString());
    }

    @Override
    public a_2 getSuccessSound() {
        return successSound;
    }

    @Override
    public l_2 getBgOpening() {
        return bgOpening;
    }

    @Override
    public l_2 getHint() {
        return hint;
    }

    @Override
    public l_2 getIapButton() {
        return iapbutton;
    }

    @Override
    public l_2 getContinueButton() {
        return continueButton;
    }

    @Override
    public a_2 getPurchaseSound() {
        return purchaseSound;
    }

    @Override
    public l_2 getGameName() {
        return gameName;
    }

    @Override
    public l_2 getCellBlocked() {
        return cellBlocked;
    }

    @Override
    public a_2 getIapSound() {
        return iapSound;
    }

    @Override
    public l_2 getPrivacyButton() {
        return privacydataButton;
    }

    @Override
    public l_2 getSuccessBonusMessage() {
        return succesdialogbonusmessage;
    }

    @Override
    public l_2 getHomePause() {
        return homepause;
    }

    @Override
    public l_2 getNoRed() {
        return nored;
    }

    @Override
    public void dispose() {

    }

    @Override
    public l_2 getTargetScore() {
        return targetscore;
    }

    @Override
    public l_2 getHelpButton() {
        return helpbutton;
    }

    @Override
    public l_2 getTotalScore() {
        return totalScore;
    }

    @Override
    public l_2 getPrivacyDialogBg() {
        return privacydialogbg;
    }

    @Override
    public l_2 getShare() {
        return share;
    }

    /**
     * Returns a two-element array of layout.d and layout.e. A new d_2 is made on every call, so
     * nothing is shared between calls.
     */
    @Override
    public float[] measureText(String text, b_2 font) {
        d_2 layout = new d_2();
        layout.h(font, text);
        return new float[] { layout.d, layout.e };
    }

    @Override
    public l_2 getHammer() {
        return hammer;
    }

    @Override
    public l_2 getExitButton() {
        return exitbutton;
    }



}
