package app.screens;

/**
 * Supplies the board state shown at a given animation frame index.
 */
public interface AnimationFrameSource {
    BoardState getFrame(int index);
}
