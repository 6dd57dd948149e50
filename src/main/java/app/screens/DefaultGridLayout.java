/*
 * Computes, once at construction, the pixel geometry of a 6-column by 9-row board from the current
 * screen size and exposes it through LayoutMetrics. A unit of one three-hundredth of the screen
 * width drives the margins and the spacing between cells. Cell size is first fitted to the width.
 * When the board would leave too little room below, it is refitted to the height and the board is
 * centred horizontally.
 */
package app.screens;

import com.badlogic.gdx.Gdx;

public class DefaultGridLayout implements LayoutMetrics {
    private float boardWidth;
    private float boardHeight;
    private BoardGrid boardGrid;
    private float cellSize;
    private int columns;
    private float gap;
    private int height;
    private float leftMargin;
    private float margin;
    private int rows;
    private float smallGap;
    private float boardBottom;
    private float unit;
    private int width;

    private void computeLayout() {
        this.width = Gdx.graphics.getWidth();
        this.height = Gdx.graphics.getHeight();
        this.unit = this.width / 300.0f;
        this.margin = 4.0f * this.unit;
        this.leftMargin = 5.0f * this.unit;
        // For a 1080-wide screen: unit 3.6, margin 14.4 and leftMargin 18, so cellSize = (1080 -
        // 36 - 18 - 28.8) / 6 = 166.2. The five units match the five spaces between six columns.
        this.cellSize = ((this.width - (this.leftMargin * 2.0f)) - (5.0f * this.unit)) - (this.margin * 2.0f);
        this.cellSize /= 6.0f;
        this.boardWidth = ((this.margin * 2.0f) + (this.cellSize * 6.0f)) + (5.0f * this.unit);
        this.boardHeight = ((this.margin * 2.0f) + (this.cellSize * 9.0f)) + (8.0f * this.unit);
        this.boardBottom = 2.0f * this.cellSize;
        // Shrink the cells when the board does not fit the screen height.
        if (this.height - (this.boardHeight + this.boardBottom) < this.cellSize * 1.5f) {
            // 13.5 = 9 rows + boardBottom of 3 + 1.5 cells spare, so the space left below is exactly
            // 1.5 cells.
            this.cellSize = (this.height - (8.0f * this.unit)) - (this.margin * 2.0f);
            // For 1080×1920, the width-fitted board needs 1553.4 + 332.4 pixels, leaving 34.2 <
            // 249.3. cellSize therefore becomes (1920 - 28.8 - 28.8) / 13.5 ≈ 137.96.
            this.cellSize /= 13.5f;
            this.boardWidth = ((this.margin * 2.0f) + (this.cellSize * 6.0f)) + (5.0f * this.unit);
            this.boardHeight = ((this.margin * 2.0f) + (this.cellSize * 9.0f)) + (8.0f * this.unit);
            this.boardBottom = 3.0f * this.cellSize;
            // Recentres the narrower board, with the left margin taking half of the spare width.
            this.leftMargin = (this.width - this.boardWidth) * 0.5f;
        }
        this.gap = this.cellSize * 1.5f;
        this.smallGap = this.cellSize * 0.8f;
    }

    public DefaultGridLayout() {
        this.columns = 6;
        this.rows = 9;
        computeLayout();
        this.boardGrid = new BoardGrid();
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public float getGap() {
        // Returns unit, the width/300 spacing, not the gap field.
        return this.unit;
    }

    @Override
    public float getPadding() {
        return this.margin;
    }

    @Override
    public float getLeft() {
        return this.leftMargin;
    }

    @Override
    public float getCellSize() {
        return this.cellSize;
    }

    @Override
    public BoardGrid getBoardGrid() {
        return this.boardGrid;
    }

    @Override
    public float getBottom() {
        return this.boardBottom;
    }

    @Override
    public int getColumns() {
        return this.columns;
    }
}
