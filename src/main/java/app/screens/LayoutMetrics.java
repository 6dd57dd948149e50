package app.screens;

/**
 * Layout values. Dialogs size their buttons and text from getCellSize and getWidth.
 */
public interface LayoutMetrics {
    int getWidth();
    int getHeight();
    float getLeft();
    float getBottom();
    float getGap();
    float getCellSize();
    BoardGrid getGameView();
    float getPadding();
    int getColumns();

    // The screens size their controls by the cell: a unit of one cell, and the gap between cells.
    default float getUnit() { return getCellSize(); }
    default float getUnitSize() { return getCellSize(); }
    default float unit() { return getCellSize(); }
    default float gap() { return getGap(); }
    default int getScreenWidth() { return getWidth(); }
    default int getScreenHeight() { return getHeight(); }
    default int width() { return getWidth(); }
    default int height() { return getHeight(); }
}
