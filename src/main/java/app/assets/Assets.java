/*
 * Declares what the game asks of its asset store. That covers texture regions for backgrounds,
 * cells, buttons, dialogs and purchase tiles, plus sound effects, per-shape, per-score and
 * per-rank images, text colors and FreeType font creation. In AssetsImpl every loaded asset is
 * null until loadAssets has run, and disposeSounds releases only the sound effects.
 */
package app.assets;

import app.screens.BitMask;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface Assets {

    // Game-specific assets
    TextureRegion getBackground();
    TextureRegion getCellBase();
    TextureRegion getYesBlue();
    TextureRegion getBoard();
    TextureRegion getCellBaseHighlighted();
    TextureRegion getTargetScoreIcon();
    TextureRegion getNoBlue();
    TextureRegion getTotalScoreIcon();
    TextureRegion getCellInvisible();
    TextureRegion getBestScoreIcon();
    TextureRegion getCellBlocked();
    TextureRegion getGameImage();
    TextureRegion getGameName();
    TextureRegion getBgOpening();
    TextureRegion getCloseButton();
    TextureRegion getPlay();
    TextureRegion getZone();
    TextureRegion getBack();
    TextureRegion getSelectBorder();
    TextureRegion getHint();
    TextureRegion getExitButton();
    TextureRegion getGameLogo();
    TextureRegion getUndo();
    TextureRegion getHammer();
    TextureRegion getBomb();
    TextureRegion getReplay();
    TextureRegion getRewardedAds();
    TextureRegion getBasket();
    TextureRegion getBasketDialog();
    TextureRegion getHelp();
    TextureRegion getRemoveAds();
    TextureRegion getStarterPurchase();
    TextureRegion getBigPurchase();
    TextureRegion getSuperPurchase();
    TextureRegion getMegaPurchase();
    TextureRegion getUltimatePurchase();
    TextureRegion getNoRed();
    TextureRegion getHomePause();
    TextureRegion getYesRed();
    TextureRegion getHomeBlue();
    TextureRegion getSuccessMessage();
    TextureRegion getSuccessBonusMessage();
    TextureRegion getRestorePurchase();
    TextureRegion getContinueButton();
    TextureRegion getPrivacyDialogBg();
    TextureRegion getPrivacyButton();
    TextureRegion getRewardImage();
    TextureRegion getShare();
    TextureRegion getRate();
    TextureRegion getIapButton();
    TextureRegion getHelpButton();
    TextureRegion getDialogBg();



    Sound getSelectSound();
    Sound getSuccessSound();
    Sound getErrorSound();
    Sound getFailSound();
    Sound getMatchRedSound();
    Sound getMatchBlackSound();
    Sound getEraseSound();
    Sound getBombSound();
    Sound getPurchaseSound();
    Sound getIapSound();

    /**
     * These return the full-size and the small image of one shape. AssetsImpl finds both by the
     * shape's toString(), so a shape with no loaded image yields null.
     */
    TextureRegion getShapeImage(BitMask shape);
    TextureRegion getSmallShapeImage(BitMask shape);
    /**
     * The value argument is 1-based and must lie in 1..14.
     */
    TextureRegion getScoreImage(int value);
    /**
     * AssetsImpl groups levelIndex in steps of 20 over 22 images. Levels 0..19 share the first
     * image, and every level from 420 upward shares the last.
     */
    TextureRegion getRankImage(int levelIndex);

    // Font creation
    BitmapFont createFont(String path, int size);
    /**
     * Gives {width, height} of the text as laid out in the given font.
     */
    float[] measureText(String text, BitmapFont font);

    /**
     * AssetsImpl returns a constant true here, so nothing in it switches sound off.
     */
    boolean isSoundEnabled();
    void dispose();

    void loadAssets();

    Color getScoreColor();
    Color getCounterColor();
    Color getTextColor();

    /**
     * Releases the ten sound effects only; textures are left as they are.
     */
    void disposeSounds();
}
