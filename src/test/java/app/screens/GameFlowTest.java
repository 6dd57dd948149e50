/*
 * Drives whole screens through the Harness helpers. Each test opens the main menu over a prepared
 * save, or jumps to a play screen with a chosen level, board and targets. It then taps buttons
 * found by their asset image and checks panel visibility, texts, counters, screen fields and the
 * save file read back. Flows covered are the menu, the welcome and privacy panels, help, quit and
 * shop, the bomb and area tools, undo and pause, the reward dialog with the back key, and losing
 * and winning a level.
 */
package app.screens;

import static app.screens.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.assets.Assets;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import java.io.File;
import java.util.List;
import org.junit.Test;

/** The game's jobs, one flow each, started as the desktop start joins it and driven by touches. */
public class GameFlowTest {
    /**
     * The save file the running game writes; tests load it to check what was persisted.
     */
    private static final File SAVE = new File(SAVES, "shapequest");

    @Test
    public void menuShowsTheSavedRowsAndItsGameButtonStartsTheSavedLevelOnTheBoard() {
        // The callback fills the save before the menu opens; level 3 shows as BEGINNER - 4 and
        // then Level 4, so the stored level counts from zero.
        MainMenuScreen menu = menu(true, data -> {
            data.setTotalScore(123);
            data.setBestScore(45);
            data.setLevel(3);
        });
        assertTrue(texts(menu.getRoot()).containsAll(List.of("123", "45", "BEGINNER - 4")));
        tap(button(menu.getRoot(), menu.resources.getGameImage()));
        PlayScreen screen = current();
        assertTrue(texts(screen.getRoot()).contains("Level 4"));
        run(() -> {
            List<BoardCell> cells = all(screen.getRoot(), BoardCell.class);
            // A board has 54 cells, ids 0 to 53, each starting at the position equal to its id.
            assertEquals(54, cells.size());
            LayoutMetrics m = screen.metrics;
            float step = m.getCellSize() + m.getGap();
            for (BoardCell c : cells) {
                assertEquals(c.getId(), c.getPosition());
                // Cells sit on a 6-column grid from the bottom left: id 13 is column 13 % 6 = 1
                // and row 13 / 6 = 2, so x = left + padding + step and y = bottom + padding + 2 *
                // step.
                assertEquals(m.getLeft() + m.getPadding() + c.getId() % 6 * step, c.getX(), 0.01f);
                assertEquals(m.getBottom() + m.getPadding() + c.getId() / 6 * step, c.getY(), 0.01f);
            }
            // Level 3 has four target cells (the generator's fixed cells).
            assertEquals(4, cells.stream().filter(c -> c.getState().isTarget()).count());
        });
    }

    @Test
    public void welcomePanelComesBackUntilContinueSavesAcceptance() {
        // With acceptance not saved, the welcome panel is shown at start.
        MainMenuScreen menu = menu(false, null);
        Assets a = menu.resources;
        WelcomeOverlay welcome = find(menu.getRoot(), WelcomeOverlay.class);
        PrivacyPolicyScreen policy = find(menu.getRoot(), PrivacyPolicyScreen.class);
        assertTrue(shown(welcome));
        // The privacy button opens the policy over the welcome panel, which stays shown beneath
        // it.
        tap(button(welcome, a.getPrivacyButton()));
        assertTrue(shown(policy) && shown(welcome));
        // The button drawn with the blocked-cell image closes each panel in these flows.
        tap(button(policy, a.getCellBlocked()));
        assertFalse(shown(policy));
        int quits = exits;
        // On the welcome panel that same image quits instead: the harness exit count rises by one.
        tap(button(welcome, a.getCellBlocked()));
        assertEquals(quits + 1, exits);
        // Showing the start again brings the panel back while acceptance is unsaved; only Continue
        // stores it and keeps the panel from returning.
        run(() -> GameManager.getInstance().showStart());
        assertTrue(shown(welcome));
        tap(button(welcome, a.getContinueButton()));
        assertFalse(shown(welcome));
        assertTrue(load(SAVE).isPrivacyAccepted());
        run(() -> GameManager.getInstance().showStart());
        assertFalse(shown(welcome));
    }

    @Test
    public void menuOpensAndClosesHelpQuitAndShop() {
        MainMenuScreen menu = menu(true, null);
        Assets a = menu.resources;
        HelpScreen help = find(menu.getRoot(), HelpScreen.class);
        // The help button shows the help panel and its close button hides it again.
        tap(button(menu.getRoot(), a.getHelpButton()));
        assertTrue(shown(help));
        tap(button(help, a.getCellBlocked()));
        assertFalse(shown(help));

        QuitDialog quit = find(menu.getRoot(), QuitDialog.class);
        tap(button(menu.getRoot(), a.getExitButton()));
        assertTrue(shown(quit));
        // No only hides the quit dialog; Yes raises the exit count by one and hides it as well.
        tap(button(quit, a.getNoBlue()));
        assertFalse(shown(quit));
        tap(button(menu.getRoot(), a.getExitButton()));
        int quits = exits;
        tap(button(quit, a.getYesRed()));
        assertEquals(quits + 1, exits);
        assertFalse(shown(quit));

        ShopScreen shop = find(menu.getRoot(), ShopScreen.class);
        tap(button(menu.getRoot(), a.getBasket()));
        assertTrue(shown(shop));
        // The shop lists six packs; the test waits until every pack is enabled and reads TEST
        // before tapping one.
        List<PackButton> packs = all(shop, PackButton.class);
        assertEquals(6, packs.size());
        waitFor(() -> packs.stream().allMatch(p -> !p.isDisabled() && p.getText().toString().equals("TEST")));
        PackButton starter = packs.get(1);
        // The second pack carries the starter product id in its productId field.
        assertEquals("shapequest_starter_pack", field(starter, "productId"));
        tap(starter);
        // The purchase is logged as asked and then answered unpaid, so the counters stay at their
        // defaults of 5 and ad-free stays unset.
        assertTrue(logs.containsAll(List.of("IAP: purchase asked: shapequest_starter_pack",
                "IAP: purchase answered unpaid: shapequest_starter_pack")));
        GameData data = game.getGameData();
        run(() -> {
            assertEquals(List.of(5, 5, 5), List.of(data.getBombs(), data.getMoves(), data.getStars()));
            assertFalse(data.isAdFree());
        });
        tap(button(shop, a.getCellBlocked()));
        assertFalse(shown(shop));
    }

    @Test
    public void bombAndAreaToolsSpendTheirCountersAndOpenTheShopAtZero() {
        // Each tool starts with a single use, so one tap spends it and the next tap opens the
        // shop.
        menu(true, data -> {
            data.setBombs(1);
            data.setMoves(1);
        });
        // Block 0 (positions 0-2, 6-8, 12-14) holds a pair of 3s and a pair of 5s; 53 is a target.
        PlayScreen screen = play(0, board(14, 0, 3, 1, 3, 2, 3, 6, 5, 7, 5, 8, 1, 12, 2, 13, 4, 14, 12, 40, 7), 53);
        Assets a = screen.resources;
        Button bomb = button(screen.getRoot(), a.getBomb());
        Button area = button(screen.getRoot(), a.getHammer());
        assertEquals("1", counter(bomb));
        assertEquals("1", counter(area));

        // A bomb on cell 40 removes it and scores 7, and cell 46, one row above, falls into
        // position 40.
        tap(bomb);
        tap(cell(screen, 40));
        assertEquals("0", counter(bomb));
        run(() -> {
            assertEquals(7, (int) field(screen, "score"));
            assertEquals(-1, cell(screen, 40).getPosition());
            assertEquals(40, cell(screen, 46).getPosition());
            assertEquals(0, game.getGameData().getBombs());
        });

        tap(area);
        // The area tool is aimed by tapping the block marker with index 0.
        tap(all(screen.getRoot(), IndexedTextureActor.class).stream().filter(c -> c.getIndex() == 0).findFirst().get());
        assertEquals("0", counter(area));
        // Clearing those nine cells adds 3 + 5 to the 7, making 15; the wait holds until cell 18
        // has fallen three rows into position 0.
        waitFor(() -> cell(screen, 18).getPosition() == 0);
        run(() -> {
            assertEquals(7 + 3 + 5, (int) field(screen, "score"));
            for (int id : new int[] {0, 1, 2, 6, 7, 8, 12, 13, 14}) assertEquals(-1, cell(screen, id).getPosition());
            assertEquals(0, game.getGameData().getMoves());
        });

        // With both counters at 0, either tool now opens the shop instead of acting.
        ShopScreen shop = find(screen.getRoot(), ShopScreen.class);
        tap(bomb);
        assertTrue(shown(shop));
        tap(button(shop, a.getCellBlocked()));
        assertFalse(shown(shop));
        tap(area);
        assertTrue(shown(shop));
    }

    @Test
    public void undoAndThePausePanel() {
        menu(true, null);
        // Matching the two 5s at ids 0 and 1 removes cell 0; undo restores both positions, cell
        // 1's value 5 and a score of 0.
        PlayScreen screen = play(0, board(14, 0, 5, 1, 5), 53);
        Assets a = screen.resources;
        tap(cell(screen, 0));
        tap(cell(screen, 1));
        run(() -> assertEquals(-1, cell(screen, 0).getPosition()));
        tap(button(screen.getRoot(), a.getUndo()));
        run(() -> {
            assertEquals(0, cell(screen, 0).getPosition());
            assertEquals(1, cell(screen, 1).getPosition());
            assertEquals(5, cell(screen, 1).getMask().getValue());
            assertEquals(0, (int) field(screen, "score"));
        });

        PauseOverlay pause = find(screen.getRoot(), PauseOverlay.class);
        // The back button opens the pause panel, and its close button hides it.
        Button menuButton = button(screen.getRoot(), a.getBack());
        tap(menuButton);
        assertTrue(shown(pause));
        tap(button(pause, a.getCellBlocked()));
        assertFalse(shown(pause));

        tap(menuButton);
        // The pause panel's shop button swaps the pause panel for the shop.
        tap(button(pause, a.getBasketDialog()));
        ShopScreen shop = find(screen.getRoot(), ShopScreen.class);
        assertTrue(shown(shop) && !shown(pause));
        tap(button(shop, a.getCellBlocked()));
        tap(cell(screen, 0));
        tap(cell(screen, 1));
        tap(menuButton);
        // Replay after a second match hides the panel, counts one attempt and restores the board:
        // cell 1 is back at 1 and cell 0 is back at 5.
        tap(button(pause, a.getReplay()));
        assertFalse(shown(pause));
        run(() -> {
            assertEquals(1, game.getGameData().getAttempts());
            assertEquals(1, cell(screen, 1).getPosition());
            assertEquals(5, cell(screen, 0).getMask().getValue());
        });

        tap(menuButton);
        // The pause panel's home button makes the main menu current again.
        tap(button(pause, a.getHomePause()));
        assertTrue(current() instanceof MainMenuScreen);
    }

    @Test
    public void rewardDialogAndTheBackKey() {
        menu(true, null);
        PlayScreen screen = play(0, board(14), 53);
        Assets a = screen.resources;
        RewardDialog reward = find(screen.getRoot(), RewardDialog.class);
        Button hint = button(screen.getRoot(), a.getHint());
        // The hint button opens the reward dialog; its close button hides it without granting
        // anything.
        tap(hint);
        assertTrue(shown(reward));
        tap(button(reward, a.getCloseButton()));
        assertFalse(shown(reward));
        tap(hint);
        tap(button(reward, a.getRewardedAds()));
        assertFalse(shown(reward));
        // The grant arrives later, so the test waits on stars before it checks bombs and moves;
        // each goes from its default 5 to 6.
        waitFor(() -> game.getGameData().getStars() == 6);
        assertEquals(6, game.getGameData().getBombs());
        assertEquals(6, game.getGameData().getMoves());
        assertEquals("6", counter(button(screen.getRoot(), a.getBomb())));
        assertEquals("6", counter(button(screen.getRoot(), a.getHammer())));
        // All three tool counters and the saved file show the new 6.
        assertEquals("6", counter(button(screen.getRoot(), a.getUndo())));
        GameData saved = load(SAVE);
        assertEquals(List.of(6, 6, 6), List.of(saved.getBombs(), saved.getMoves(), saved.getStars()));

        ExitConfirmDialog exit = find(screen.getRoot(), ExitConfirmDialog.class);
        // Key code 111 opens the exit confirmation; No closes it, and Yes returns to the main
        // menu.
        run(() -> screen.keyDown(111));
        assertTrue(shown(exit));
        tap(button(exit, a.getNoRed()));
        assertFalse(shown(exit));
        run(() -> screen.keyDown(111));
        tap(button(exit, a.getYesBlue()));
        assertTrue(current() instanceof MainMenuScreen);
    }

    @Test
    public void losingShowsTheReasonAndRetryLowersTheTarget() {
        menu(true, null);
        // Level 11 sets a target score of at least 90, and matching the two 1s at targets 0 and 1
        // scores only 1, so the fail dialog shows its reason.
        PlayScreen screen = play(11, board(14, 0, 1, 1, 1), 0, 1);
        Assets a = screen.resources;
        int target = game.getGameData().getTargetScore();
        assertTrue(target >= 90);
        FailDialog fail = find(screen.getRoot(), FailDialog.class);
        tap(cell(screen, 0));
        tap(cell(screen, 1));
        waitFor(() -> fail.ascendantsVisible());
        assertTrue(texts(fail).contains("Score is less than target score."));

        tap(button(fail, a.getReplay()));
        assertFalse(shown(fail));
        // Retry lowers the target by half its gap to the score of 1: a target of 100 would become
        // 100 - 99 / 2 = 51.
        assertEquals(target - (target - 1) / 2, game.getGameData().getTargetScore());
        // After retry the board is restored, with cell 1 back at position 1.
        run(() -> assertEquals(1, cell(screen, 1).getPosition()));

        tap(cell(screen, 0));
        tap(cell(screen, 1));
        waitFor(() -> fail.ascendantsVisible());
        // A second loss, then the fail dialog's home button returns to the main menu.
        tap(button(fail, a.getHomePause()));
        assertTrue(current() instanceof MainMenuScreen);
    }

    @Test
    public void winningShowsTheLevelPanelAndTheSaveKeepsTheProgress() {
        menu(true, data -> data.setTotalScore(100));
        // Matching the 5s at targets 0 and 1 wins level 0 and saves level 1, a total of 100 + 5 =
        // 105 and a best of 5.
        PlayScreen screen = play(0, board(14, 0, 5, 1, 5), 0, 1);
        Assets a = screen.resources;
        LevelScreen panel = find(screen.getRoot(), LevelScreen.class);
        tap(cell(screen, 0));
        tap(cell(screen, 1));
        waitFor(() -> panel.ascendantsVisible());
        GameData saved = load(SAVE);
        assertEquals(1, saved.getLevel());
        assertEquals(105, saved.getTotalScore());
        assertEquals(5, saved.getBestScore());

        // Play moves to the next level on the same screen, titled Level 2; winning it and going
        // home leaves level 2 in the save.
        tap(button(panel, a.getPlay()));
        assertFalse(shown(panel));
        assertTrue(texts(screen.getRoot()).contains("Level 2"));
        tap(cell(screen, 0));
        tap(cell(screen, 1));
        waitFor(() -> panel.ascendantsVisible());
        tap(button(panel, a.getHomeBlue()));
        assertTrue(current() instanceof MainMenuScreen);
        assertEquals(2, load(SAVE).getLevel());
    }
}
