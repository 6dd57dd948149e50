package app.screens;

/**
 * Layout values. Dialogs size their buttons and text from getCellSize and getWidth.
 */
public interface LayoutMetrics {
    int getWidth();
    int getHeight();
    float getOffsetX();
    float getOffsetY();
    float getScale();
    float getCellSize();
    BoardGrid getGameView();
    float getPadding();
    int getCellCount();
}
