/*
 * Checks the play rules in the running game, through the same Harness helpers. It covers which
 * pairs are refused, matched, completed or folded, how each scores, and how undo reverses them. It
 * also checks when a level is lost and how retry lowers the target. The rest covers the save store
 * on missing, written and corrupt files, what paid and unpaid purchases grant, and how the grid
 * layout sizes and places the board for a given screen.
 */
package app.screens;

import static app.screens.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import java.io.File;
import java.util.List;
import org.junit.Test;

/** The rules the game's jobs rest on, in the running game. */
public class GameRulesTest {
    /**
     * Reads the screen's score field by name.
     */
    private static int score(PlayScreen screen) {
        return get(() -> field(screen, "score"));
    }

    private static void pair(PlayScreen screen, int first, int second) {
        tap(cell(screen, first));
        tap(cell(screen, second));
    }

    /**
     * Position -1 marks a removed cell, so its value is not checked; any checked cell must also be
     * left unselected.
     */
    private static void assertCell(PlayScreen screen, int id, int position, int value) {
        run(() -> {
            assertEquals(position, cell(screen, id).getPosition());
            if (position != -1) assertEquals(value, cell(screen, id).getMask().getValue());
            assertFalse(cell(screen, id).isSelected());
        });
    }

    @Test
    public void pairsMatchFoldOrAreBlockedAndUndoStepsBack() {
        menu(true, null);
        // Unlisted cells hold 14, as cell 42 shows below; 37 holds -1 as the empty target, and
        // cell 18 holds the 9 between 12 and 24.
        PlayScreen screen = play(0, board(14, 0, 5, 1, 5, 2, 5, 3, 10, 4, 3, 5, 5, 12, 7, 18, 9, 24, 7,
                13, 2, 26, 2, 30, 3, 31, 5, 36, 6, 37, -1, 38, 6), 30, 37);
        pair(screen, 12, 24); // a full cell between them
        pair(screen, 13, 26); // on no line
        pair(screen, 30, 31); // a target that neither matches nor completes
        // Every refused pair leaves both cells in place with their values, and the score stays at
        // 0.
        for (int[] c : new int[][] {{12, 7}, {24, 7}, {13, 2}, {26, 2}, {30, 3}, {31, 5}}) assertCell(screen, c[0], c[0], c[1]);
        assertEquals(0, score(screen));

        pair(screen, 36, 38); // equal, over an empty target cell
        assertCell(screen, 36, -1, 0);
        // Cell 42 falls one row into 36, and an equal pair scores its value, 6.
        assertCell(screen, 42, 36, 14);
        assertEquals(6, score(screen));
        pair(screen, 0, 1); // equal
        // Cell 6 falls into position 0, and the score becomes 6 + 5 = 11.
        assertCell(screen, 6, 0, 14);
        assertEquals(11, score(screen));
        pair(screen, 3, 2); // 1010 and 0101 complete each other; the smaller value scores
        // Completion removes cell 3 and adds the smaller of 10 and 5, making 16.
        assertCell(screen, 3, -1, 0);
        assertEquals(16, score(screen));
        pair(screen, 4, 5); // 0011 folds into 0101: 0110
        assertCell(screen, 4, -1, 0);
        // A fold scores nothing: cell 4 goes, and cell 5 keeps its place with 0011 XOR 0101 = 6.
        assertCell(screen, 5, 5, 6);
        assertEquals(16, score(screen));

        Button undo = button(screen.getRoot(), screen.resources.getUndo());
        // Each undo reverses one pair: first the fold, then the completion with its 5 points.
        tap(undo);
        assertCell(screen, 4, 4, 3);
        assertCell(screen, 5, 5, 5);
        tap(undo);
        assertCell(screen, 2, 2, 5);
        assertCell(screen, 3, 3, 10);
        assertEquals(11, score(screen));
    }

    @Test
    public void twoStuckCellsLeftLoseTheLevel() {
        menu(true, null);
        // After the 5s match, the two 3s at 20 (row 3, column 2) and 33 (row 5, column 3) share no
        // line, so the level is lost and the win panel stays hidden.
        PlayScreen screen = play(0, board(0, 0, 5, 1, 5, 20, 3, 33, 3));
        FailDialog fail = find(screen.getRoot(), FailDialog.class);
        LevelScreen won = find(screen.getRoot(), LevelScreen.class);
        pair(screen, 0, 1);
        waitFor(() -> fail.ascendantsVisible());
        assertFalse(shown(won));
    }

    @Test
    public void retryLowersTheTargetByHalfItsGapToTheLastScoreNotBelowZero() {
        menu(true, null);
        PlayScreen screen = play(0, board(14), 53);
        // Each row is target, last score, expected: 100 with 60 or with 140 gives 80, a gap of 40
        // either way, halved; 10 with 40 would fall to -5 and stays at 0.
        for (int[] c : new int[][] {{100, 60, 80}, {100, 140, 80}, {10, 40, 0}}) {
            run(() -> {
                game.getGameData().setTargetScore(c[0]);
                // Attempts reset to 0 for each case, and the result is checked both in the save
                // and in the screen's own field.
                game.getGameData().setAttempts(0);
                set(screen, "score", c[1]);
                screen.nextRound();
            });
            assertEquals(c[2], load(new File(SAVES, "shapequest")).getTargetScore());
            assertEquals(c[2], (int) get(() -> field(screen, "targetScore")));
        }
    }

    @Test
    public void saveStoreReadsAMissingASavedAndACorruptSave() {
        game();
        GameData missing = load(new File(SAVES, "missing"));
        // A missing file reads as defaults: level 0, total 0, 5 moves, privacy not accepted.
        assertEquals(List.of(0, 0, 5), List.of(missing.getLevel(), missing.getTotalScore(), missing.getMoves()));
        assertFalse(missing.isPrivacyAccepted());

        File file = new File(SAVES, "saved");
        run(() -> {
            // saves points at the file only while this store is built and is cleared right after.
            saves = new Lwjgl3Preferences(new FileHandle(file));
            GameDataStore store = new GameDataStore(game);
            saves = null;
            GameData data = store.getData();
            data.setLevel(7);
            data.setTotalScore(321);
            data.setBestScore(99);
            data.setMoves(8);
            data.setPrivacyAccepted(true);
            // setData writes the changed fields, and reading the file back gives every one of
            // them.
            store.setData(data);
        });
        GameData saved = load(file);
        assertEquals(List.of(7, 321, 99, 8), List.of(saved.getLevel(), saved.getTotalScore(), saved.getBestScore(), saved.getMoves()));
        assertTrue(saved.isPrivacyAccepted());

        File corrupt = new File(SAVES, "corrupt");
        run(() -> {
            Preferences prefs = new Lwjgl3Preferences(new FileHandle(corrupt));
            // A value under the game's key that does not parse reads as level 0 instead of
            // failing.
            prefs.putString("SHAPE_QUEST_GAME_DATA", "{not a save");
            prefs.flush();
        });
        assertEquals(0, load(corrupt).getLevel());
    }

    @Test
    public void paidPurchasesGrantTheirPacksAndUnpaidOnesNothing() {
        MainMenuScreen menu = menu(true, null);
        tap(button(menu.getRoot(), menu.resources.getBasket()));
        GameData data = game.getGameData();
        // Starting a purchase grants nothing; a paid starter pack adds 10 to moves, stars and
        // bombs, and the ad-removal pack adds 5 to moves and stars, sets ad-free and is saved.
        run(() -> game.purchase("shapequest_starter_pack"));
        run(() -> assertEquals(List.of(5, 5, 5), List.of(data.getMoves(), data.getStars(), data.getBombs())));
        run(() -> store.completePaidPurchase("shapequest_starter_pack"));
        run(() -> assertEquals(List.of(15, 15, 15), List.of(data.getMoves(), data.getStars(), data.getBombs())));
        run(() -> store.completePaidPurchase("shapequest_remove_ads"));
        run(() -> {
            assertEquals(List.of(20, 20, 15), List.of(data.getMoves(), data.getStars(), data.getBombs()));
            assertTrue(data.isAdFree());
        });
        assertTrue(load(new File(SAVES, "shapequest")).isAdFree());
    }

    @Test
    public void boardShrinksAndCentresWhenItDoesNotFitTheHeight() {
        game();
        DefaultGridLayout tall = layout(540, 1400);
        // unit = 540 / 300 = 1.8, so on the tall screen a cell is (540 - 41.4) / 6 = 83.1 and the
        // board starts 9 from the left.
        float unit = 540 / 300f;
        assertEquals((540 - 10 * unit - 5 * unit - 8 * unit) / 6, tall.getCellSize(), 0.001f);
        assertEquals(5 * unit, tall.getLeft(), 0.001f);

        DefaultGridLayout low = layout(540, 900);
        // On 540 x 900 the height sets the size: (900 - 28.8) / 13.5, about 64.53 per cell, which
        // makes the board 410.6 wide and centred at left 64.7.
        float cell = (900 - 8 * unit - 8 * unit) / 13.5f;
        assertEquals(cell, low.getCellSize(), 0.001f);
        float boardWidth = 8 * unit + 6 * cell + 5 * unit;
        assertEquals((540 - boardWidth) / 2, low.getLeft(), 0.001f);
        // 1.5 cells stay free above the nine rows and their three-cell offset.
        assertEquals(900 - 1.5f * cell, low.getBottom() + 8 * unit + 9 * cell + 8 * unit, 0.01f);
    }

    /**
     * Builds a layout while Gdx.graphics answers the given width and height and returns PASS from
     * the handler for every other method; the real graphics are restored in finally, even if
     * construction throws.
     */
    private static DefaultGridLayout layout(int width, int height) {
        return get(() -> {
            Graphics real = Gdx.graphics;
            Gdx.graphics = wrap(Graphics.class, real, (name, args) ->
                    name.equals("getWidth") ? width : name.equals("getHeight") ? height : PASS);
            try {
                return new DefaultGridLayout();
            } finally {
                Gdx.graphics = real;
            }
        });
    }
}
