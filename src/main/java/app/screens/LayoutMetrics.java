/*
 * Supplies the screen size, the board geometry and the BoardGrid that screens and dialogs read to
 * place their actors.
 */
package app.screens;

public interface LayoutMetrics {
    int getWidth();
    int getHeight();
    float getLeft();
    float getBottom();
    float getGap();
    float getCellSize();
    BoardGrid getBoardGrid();
    float getPadding();
    int getColumns();
}
