/*
 * Loads the game's textures and sound effects from internal files, keeps them in public fields,
 * maps and arrays, and hands them out through the Assets getters. loadAssets is the only place
 * these are filled. Before it runs, every region and sound is null, the shape maps are empty, and
 * the score and rank lookups throw because their arrays are null. Shape images are found by string
 * code, while score and rank images are found by a computed array index. Fonts are not stored:
 * createFont builds a fresh FreeType font on each call, falling back to a second font file and
 * then to the built-in font.
 */
package app.assets;

import app.screens.BitMask;
import app.screens.ShapeQuestGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.HashMap;
import java.util.Map;

public class AssetsImpl implements Assets {


    // Game-specific assets
    public TextureRegion background, board, cellBlocked, gameImage, successMessage, successBonusMessage, hand;
    public TextureRegion closeButton, selectBorder, gameLogo, cellBase, cellBaseHighlighted, cellInvisible, rewardimg;
    public TextureRegion dialogBg, zone, basket, basketDialog;
    public TextureRegion gameName, bgOpening, hint;
    public TextureRegion help, iapbutton, line, play;
    public TextureRegion purchaseremoveads, purchasestartermcs, purchasebigmcs, purchasesupermcs, purchasemegamcs, purchaseultimatemcs, restore;
    public TextureRegion helpbutton, exitbutton, settingsBg, settingsbutton, replay, totalScore;
    public TextureRegion targetscore, privacydialogbg, privacyButton, continueButton, hammer;
    public TextureRegion bestScore, undo;
    public TextureRegion rewardedads, rate, share, bomb;
    public TextureRegion yesblue, nored, homepause, homeblue;
    public TextureRegion yesred, noblue, back;

    /**
     * loadAssets sizes these arrays to 14 and 22. Those sizes are the bounds that getScoreImage
     * and getRankImage index into.
     */
    public TextureRegion[] scoreImages, rankImages;

    /**
     * Each sound is created by Gdx.audio.newSound in loadAssets and released by disposeSounds.
     */
    public Sound eraseSound, errorSound, successSound, failSound, matchRedSound, matchBlackSound, iapSound, selectSound, purchaseSound, bombSound;

    // Shape assets
    public Map<String, TextureRegion> shapes = new HashMap<>();
    public Map<String, TextureRegion> smallShapes = new HashMap<>();

    // Colors
    private Color scoreColor = new Color(0x98B7E9FF);
    private Color counterColor = new Color(0x98B7E9FF);
    private Color textColor = new Color(0x1D1D1DFF);

    private ShapeQuestGame game;

    @Override
    public TextureRegion getRankImage(int levelIndex) {
        // Integer division groups levels in blocks of 20: levelIndex 45 gives 2, 419 gives 20, and
        // anything from 420 up is clamped to 21, the last of the 22 rank images. Java division
        // truncates toward zero, so -19..-1 also give 0, while -20 and below give a negative index
        // and throw ArrayIndexOutOfBoundsException.
        int rankIndex = levelIndex / 20;
        if (rankIndex > 21) rankIndex = 21;

        return rankImages[rankIndex];
    }

    /**
     * This never returns null. If the named file fails, it retries with data/Roboto-Medium.ttf, and
     * if that also fails it uses a default BitmapFont, so the color call below always has an
     * object.
     */
    private BitmapFont generateFont(String fontName, int fontSize, Color color) {
        BitmapFont font = null;
        try {
            // Load font from file
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fontName));

            FreeTypeFontParameter parameter = new FreeTypeFontParameter();
            parameter.size = fontSize;
            // Only these characters get glyphs in the generated font. Text that uses others, such
            // as accented letters, % or #, has nothing to draw for them.
            parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789*!,.-+?@()[]<>/:'=";

            font = generator.generateFont(parameter);
            // The generator is only needed to build the font, so it is freed as soon as
            // generateFont returns.
            generator.dispose();
        } catch (Exception e) {
            // Any exception in the first attempt, such as a missing or unreadable file, lands
            // here. The same size and character set are then retried with the fallback file.
            try {
                // Fallback font
                FreeTypeFontGenerator fallbackGenerator =
                    new FreeTypeFontGenerator(Gdx.files.internal("data/Roboto-Medium.ttf"));

                FreeTypeFontParameter parameter = new FreeTypeFontParameter();
                parameter.size = fontSize;
                parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789*!,.-+?@()[]<>/:'=";

                font = fallbackGenerator.generateFont(parameter);
                fallbackGenerator.dispose();
            } catch (Exception ex) {
                // The built-in default font ignores both fontSize and the character list, so text
                // drawn with it may not match the requested size.
                font = new BitmapFont(); // ultra safe fallback
            }
        }

        // The color is applied after whichever branch produced the font, so fonts from all three
        // sources carry the requested color.
        font.setColor(color);
        return font;
    }

    /**
     * Only stores the game reference; no texture or sound exists until loadAssets is called.
     */
    public AssetsImpl(ShapeQuestGame game) {
        this.game = game;
    }

    @Override
    public TextureRegion getCloseButton() {
        return closeButton;
    }

    @Override
    public TextureRegion getGameLogo() {
        return gameLogo;
    }

    @Override
    public TextureRegion getGameImage() {
        return gameImage;
    }

    @Override
    public Sound getSelectSound() {
        return selectSound;
    }

    @Override
    public TextureRegion getBoard() {
        return board;
    }

    @Override
    public TextureRegion getBasket() {
        return basket;
    }

    @Override
    public TextureRegion getBasketDialog() {
        return basketDialog;
    }

    @Override
    public TextureRegion getUltimatePurchase() {
        return purchaseultimatemcs;
    }

    @Override
    public TextureRegion getShapeImage(BitMask shape) {
        // A shape whose string form is not one of the loaded codes, for example 0000 or 1111, gets
        // null. A null shape throws on toString().
        return shapes.get(shape.toString());
    }

    @Override
    public TextureRegion getRestorePurchase() {
        return restore;
    }

    @Override
    public Sound getMatchBlackSound() {
        return matchBlackSound;
    }

    @Override
    public TextureRegion getCellBaseHighlighted() {
        return cellBaseHighlighted;
    }

    @Override
    public TextureRegion getSuperPurchase() {
        return purchasesupermcs;
    }

    @Override
    public TextureRegion getRemoveAds() {
        return purchaseremoveads;
    }

    @Override
    public TextureRegion getSelectBorder() {
        return selectBorder;
    }

    /**
     * Every font made through this method gets textColor; the size is passed through unchanged.
     */
    @Override
    public BitmapFont createFont(String path, int size) {
        // Each call builds a new font and nothing here keeps a reference to it, so releasing it is
        // up to the caller.
        return generateFont(path, size, textColor);
    }

    @Override
    public TextureRegion getYesRed() {
        return yesred;
    }

    @Override
    public Color getCounterColor() {
        // Returns the stored instance rather than a copy, so changes made through it are seen by
        // every later caller.
        return counterColor;
    }

    @Override
    public TextureRegion getZone() {
        return zone;
    }

    @Override
    public TextureRegion getStarterPurchase() {
        return purchasestartermcs;
    }

    @Override
    public TextureRegion getDialogBg() {
        return dialogBg;
    }

    @Override
    public TextureRegion getBigPurchase() {
        return purchasebigmcs;
    }


    @Override
    public TextureRegion getHomeBlue() {
        return homeblue;
    }

    @Override
    public Color getTextColor() {
        // This is the same instance createFont passes to generateFont, so altering it changes the
        // color of fonts created afterwards.
        return textColor;
    }

    @Override
    public TextureRegion getBackground() {
        return background;
    }

    @Override
    public Sound getFailSound() {
        return failSound;
    }

    @Override
    public void loadAssets() {
        // Load textures
        background = new TextureRegion(new Texture("bg.png"));
        cellBase = new TextureRegion(new Texture("cellbase.png"));
        board = new TextureRegion(new Texture("board.png"));

        // Load shape textures
        String[] shapeCodes = {"0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011", "1100", "1101", "1110"};

        for (int i = 0; i < shapeCodes.length; i++) {
            String code = shapeCodes[i];
            String path = "shapes/s" + code + ".png";
            shapes.put(code, new TextureRegion(new Texture(path)));
            // The small variant uses the same key as the full image but loads the file with an m
            // suffix; code 0101 loads shapes/s0101m.png.
            smallShapes.put(code, new TextureRegion(new Texture("shapes/s" + code + "m.png")));
        }

        scoreImages = new TextureRegion[14];
        for (int i = 0; i < 14; i++) {
            // File numbers run 1..14 while slots run 0..13, so slot i holds file i + 1.
            // getScoreImage reverses this with value - 1.
            scoreImages[i] = new TextureRegion(new Texture("puanlar/puan" + (i + 1) + ".png"));
        }

        rankImages = new TextureRegion[22];
        for (int i = 0; i < 22; i++) {
            // Rank files are numbered from 0, so slot i holds ri.png directly. The 22 slots match
            // the clamp to 21 in getRankImage.
            rankImages[i] = new TextureRegion(new Texture("ranks/r" + i + ".png"));
        }

        cellBaseHighlighted = new TextureRegion(new Texture("cellbasehighlighted.png"));
        cellBlocked = new TextureRegion(new Texture("cellblocked.png"));
        cellInvisible = new TextureRegion(new Texture("cellinvisible.png"));

        bgOpening = new TextureRegion(new Texture("bgopening.png"));
        gameName = new TextureRegion(new Texture("gamename.png"));
        hint = new TextureRegion(new Texture("hint.png"));
        closeButton = new TextureRegion(new Texture("kapatici.png"));
        selectBorder = new TextureRegion(new Texture("selectborder.png"));
        dialogBg = new TextureRegion(new Texture("dialogbg.png"));
        help = new TextureRegion(new Texture("help.png"));
        yesred = new TextureRegion(new Texture("yesred.png"));
        noblue = new TextureRegion(new Texture("noblue.png"));

        back = new TextureRegion(new Texture("back.png"));
        hand = new TextureRegion(new Texture("hand.png"));
        gameImage = new TextureRegion(new Texture("game.png"));

        gameLogo = new TextureRegion(new Texture("gamelogo.png"));

        zone = new TextureRegion(new Texture("zone.png"));
        line = new TextureRegion(new Texture("line.png"));


        totalScore = new TextureRegion(new Texture("totalscore.png"));
        bestScore = new TextureRegion(new Texture("bestscore.png"));

        successMessage = new TextureRegion(new Texture("successdialogmessage.png"));
        successBonusMessage = new TextureRegion(new Texture("successdialogbonusmessage.png"));

        hammer = new TextureRegion(new Texture("hammer.png"));
        bomb = new TextureRegion(new Texture("bomb.png"));
        undo = new TextureRegion(new Texture("undo.png"));
        rewardedads = new TextureRegion(new Texture("rewardedads.png"));
        basket = new TextureRegion(new Texture("sepet.png"));
        basketDialog = new TextureRegion(new Texture("sepetdialog.png"));

        exitbutton = new TextureRegion(new Texture("exitbutton.png"));

        play = new TextureRegion(new Texture("play.png"));
        share = new TextureRegion(new Texture("share.png"));
        rate = new TextureRegion(new Texture("rate.png"));

        purchaseremoveads = new TextureRegion(new Texture("purchase/0removeads.png"));
        purchasestartermcs = new TextureRegion(new Texture("purchase/1starter.png"));
        purchasebigmcs = new TextureRegion(new Texture("purchase/2big.png"));
        purchasesupermcs = new TextureRegion(new Texture("purchase/3super.png"));
        purchasemegamcs = new TextureRegion(new Texture("purchase/4mega.png"));
        purchaseultimatemcs = new TextureRegion(new Texture("purchase/5ultimate.png"));
        restore = new TextureRegion(new Texture("purchase/restore.png"));
        iapbutton = new TextureRegion(new Texture("purchase/iapbutton.png"));

        helpbutton = new TextureRegion(new Texture("helpbutton.png"));
        settingsbutton = new TextureRegion(new Texture("settingsbutton.png"));

        settingsBg = new TextureRegion(new Texture("settingsbg.png"));

        rewardimg = new TextureRegion(new Texture("rewardimg.png"));

        yesblue = new TextureRegion(new Texture("yesblue.png"));
        nored = new TextureRegion(new Texture("nored.png"));
        homepause = new TextureRegion(new Texture("homepause.png"));
        homeblue = new TextureRegion(new Texture("homeblue.png"));

        targetscore = new TextureRegion(new Texture("targetscore.png"));

        replay = new TextureRegion(new Texture("replay.png"));

        privacydialogbg = new TextureRegion(new Texture("privacydialogbg.png"));
        continueButton = new TextureRegion(new Texture("continuebutton.png"));
        privacyButton = new TextureRegion(new Texture("privacypolicybutton.png"));

        // Every Sound created here holds native audio resources until its dispose is called, which
        // disposeSounds does for all ten.
        eraseSound = Gdx.audio.newSound(Gdx.files.internal("sounds/erase.ogg"));
        errorSound = Gdx.audio.newSound(Gdx.files.internal("sounds/error.ogg"));
        successSound = Gdx.audio.newSound(Gdx.files.internal("sounds/success.ogg"));
        failSound = Gdx.audio.newSound(Gdx.files.internal("sounds/fail.ogg"));
        matchRedSound = Gdx.audio.newSound(Gdx.files.internal("sounds/matchred.ogg"));
        matchBlackSound = Gdx.audio.newSound(Gdx.files.internal("sounds/matchblack.ogg"));
        selectSound = Gdx.audio.newSound(Gdx.files.internal("sounds/select.ogg"));
        purchaseSound = Gdx.audio.newSound(Gdx.files.internal("sounds/purchasebutton.ogg"));
        iapSound = Gdx.audio.newSound(Gdx.files.internal("sounds/iapbutton.ogg"));
        bombSound = Gdx.audio.newSound(Gdx.files.internal("sounds/bomb.ogg"));

    }

    @Override
    public TextureRegion getYesBlue() {
        return yesblue;
    }

    @Override
    public TextureRegion getBestScoreIcon() {
        return bestScore;
    }

    @Override
    public TextureRegion getRewardImage() {
        return rewardimg;
    }

    @Override
    public void disposeSounds() {
        // The null checks let this run before loadAssets, or after a load that stopped partway,
        // without throwing. The fields are not cleared, so the getters keep returning the disposed
        // Sound objects.
        if (eraseSound != null) eraseSound.dispose();
        if (bombSound != null) bombSound.dispose();
        if (iapSound != null) iapSound.dispose();
        if (purchaseSound != null) purchaseSound.dispose();
        if (selectSound != null) selectSound.dispose();
        if (matchBlackSound != null) matchBlackSound.dispose();
        if (matchRedSound != null) matchRedSound.dispose();
        if (successSound != null) successSound.dispose();
        if (failSound != null) failSound.dispose();
        if (errorSound != null) errorSound.dispose();
    }

    @Override
    public TextureRegion getNoBlue() {
        return noblue;
    }

    /**
     * value 1 maps to slot 0 (puan1.png) and value 14 to slot 13. Values outside 1..14 throw, as
     * does calling this before loadAssets.
     */
    @Override
    public TextureRegion getScoreImage(int value) {
        return scoreImages[value - 1];
    }

    @Override
    public TextureRegion getSuccessMessage() {
        return successMessage;
    }

    @Override
    public TextureRegion getBomb() {
        return bomb;
    }

    @Override
    public TextureRegion getReplay() {
        return replay;
    }

    @Override
    public TextureRegion getRewardedAds() {
        return rewardedads;
    }

    @Override
    public TextureRegion getHelp() {
        return help;
    }

    @Override
    public Sound getMatchRedSound() {
        return matchRedSound;
    }

    @Override
    public TextureRegion getRate() {
        return rate;
    }

    @Override
    public Sound getBombSound() {
        return bombSound;
    }

    @Override
    public TextureRegion getMegaPurchase() {
        return purchasemegamcs;
    }

    @Override
    public Color getScoreColor() {
        return scoreColor;
    }

    @Override
    public boolean isSoundEnabled() {
        // Always returns a constant, so sound is reported as on regardless of any setting.
        return true;
    }

    @Override
    public TextureRegion getCellBase() {
        return cellBase;
    }

    @Override
    public TextureRegion getPlay() {
        return play;
    }

    @Override
    public Sound getErrorSound() {
        return errorSound;
    }

    @Override
    public TextureRegion getUndo() {
        return undo;
    }

    @Override
    public Sound getEraseSound() {
        return eraseSound;
    }

    @Override
    public TextureRegion getCellInvisible() {
        return cellInvisible;
    }

    @Override
    public TextureRegion getBack() {
        return back;
    }

    @Override
    public TextureRegion getSmallShapeImage(BitMask shape) {
        // Uses the same key rule as getShapeImage and returns null for any code that loadAssets
        // did not put in smallShapes.
        return smallShapes.get(shape.toString());
    }

    @Override
    public Sound getSuccessSound() {
        return successSound;
    }

    @Override
    public TextureRegion getBgOpening() {
        return bgOpening;
    }

    @Override
    public TextureRegion getHint() {
        return hint;
    }

    @Override
    public TextureRegion getIapButton() {
        return iapbutton;
    }

    @Override
    public TextureRegion getContinueButton() {
        return continueButton;
    }

    @Override
    public Sound getPurchaseSound() {
        return purchaseSound;
    }

    @Override
    public TextureRegion getGameName() {
        return gameName;
    }

    @Override
    public TextureRegion getCellBlocked() {
        return cellBlocked;
    }

    @Override
    public Sound getIapSound() {
        return iapSound;
    }

    @Override
    public TextureRegion getPrivacyButton() {
        return privacyButton;
    }

    @Override
    public TextureRegion getSuccessBonusMessage() {
        return successBonusMessage;
    }

    @Override
    public TextureRegion getHomePause() {
        return homepause;
    }

    @Override
    public TextureRegion getNoRed() {
        return nored;
    }

    @Override
    public void dispose() {

    }

    @Override
    public TextureRegion getTargetScoreIcon() {
        return targetscore;
    }

    @Override
    public TextureRegion getHelpButton() {
        return helpbutton;
    }

    @Override
    public TextureRegion getTotalScoreIcon() {
        return totalScore;
    }

    @Override
    public TextureRegion getPrivacyDialogBg() {
        return privacydialogbg;
    }

    @Override
    public TextureRegion getShare() {
        return share;
    }

    /**
     * Returns a two-element array of layout.width and layout.height. A new GlyphLayout is made on
     * every call, so nothing is shared between calls.
     */
    @Override
    public float[] measureText(String text, BitmapFont font) {
        GlyphLayout layout = new GlyphLayout();
        // Without a target width, setText does not wrap, so width is the widest line. Height grows
        // with each explicit newline in the text.
        layout.setText(font, text);
        return new float[] { layout.width, layout.height };
    }

    @Override
    public TextureRegion getHammer() {
        return hammer;
    }

    @Override
    public TextureRegion getExitButton() {
        return exitbutton;
    }



}
