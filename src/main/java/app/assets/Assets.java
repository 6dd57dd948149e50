package app.assets;

import app.screens.BitMask;

import q0.b_2;
import q0.l_2;

import l0.a_2;

/**
 * Implementations return the same stored objects on every call, so getters are only meaningful
 * after loadAssets has run.
 */
public interface Assets {

    // Game-specific assets
    l_2 getBackground();
    l_2 getCellBase();
    l_2 getYesBlue();
    l_2 getBoard();
    l_2 getCellBaseHighlighted();
    l_2 getTargetScore();
    l_2 getNoBlue();
    l_2 getTotalScore();
    l_2 getCellInvisible();
    l_2 getBestScore();
    l_2 getCellBlocked();
    l_2 getGameImage();
    l_2 getGameName();
    l_2 getBgOpening();
    l_2 getCloseButton();
    l_2 getPlay();
    l_2 getZone();
    l_2 getBack();
    l_2 getSelectBorder();
    l_2 getHint();
    l_2 getExitButton();
    l_2 getGameLogo();
    l_2 getUndo();
    l_2 getHammer();
    l_2 getBomb();
    l_2 getReplay();
    l_2 getRewardedAds();
    l_2 getBasket();
    l_2 getBasketDialog();
    l_2 getHelp();
    l_2 getRemoveAds();
    l_2 getStarterPurchase();
    l_2 getBigPurchase();
    l_2 getSuperPurchase();
    l_2 getMegaPurchase();
    l_2 getUltimatePurchase();
    l_2 getNoRed();
    l_2 getHomePause();
    l_2 getYesRed();
    l_2 getHomeBlue();
    l_2 getSuccessMessage();
    l_2 getSuccessBonusMessage();
    l_2 getRestorePurchase();
    l_2 getContinueButton();
    l_2 getPrivacyDialogBg();
    l_2 getPrivacyButton();
    l_2 getRewardImage();
    l_2 getShare();
    l_2 getRate();
    l_2 getIapButton();
    l_2 getHelpButton();
    l_2 getDialogBg();



    a_2 getSelectSound();
    a_2 getSuccessSound();
    a_2 getErrorSound();
    a_2 getFailSound();
    a_2 getMatchRedSound();
    a_2 getMatchBlackSound();
    a_2 getEraseSound();
    a_2 getBombSound();
    a_2 getPurchaseSound();
    a_2 getIapSound();

    /**
     * Both shape lookups return null for a mask whose string form has no loaded image.
     */
    l_2 getShapeImage(BitMask shape);
    l_2 getSmallShapeImage(BitMask shape);
    /**
     * The moves argument is 1-based and must lie in 1..14.
     */
    l_2 getScoreImage(int moves);
    /**
     * Levels are grouped twenty per image, with every level from 440 on sharing the last image.
     */
    l_2 getRankImage(int levelIndex);

    // Font creation
    b_2 createFont(String font, int size);
    float[] measureText(String text, b_2 font);

    // Names the game screen uses for the assets above.
    default b_2 getFont(String font, int size) { return createFont(font, size); }
    default l_2 getMaskDrawable(BitMask shape) { return getShapeImage(shape); }
    default l_2 getMaskCheckedDrawable(BitMask shape) { return getSmallShapeImage(shape); }
    default l_2 getPieceTexture(int moves) { return getScoreImage(moves); }
    default p0.b_2 getCounterColor() { return getColorB(); }
    default a_2 getClickSound() { return getSelectSound(); }

    boolean isSoundEnabled();
    void dispose();

    /**
     * Must run before any getter whose value is needed.
     */
    void loadAssets();

    p0.b_2 getColorA();
    p0.b_2 getColorB();
    p0.b_2 getColorC();

    /**
     * May be called before loadAssets, since unset sounds are skipped.
     */
    void disposeSounds();
}
