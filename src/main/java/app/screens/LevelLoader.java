package app.screens;

/**
 * Supplies the board state of a given level.
 */
public interface LevelLoader {
    BoardState getLevel(int level);
}
