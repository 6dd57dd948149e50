/*
 * Checks the board model without any screen. It covers BitMask parsing, equality, combining and
 * copying. It covers BoardGrid line lookups over ids 0 to 53, laid out as id = row * 6 + column,
 * where going up adds a row. It also covers what RandomBoardGenerator guarantees for levels 0 to
 * 129: target count and pool, the value range, and the neighbour rule for hint cells.
 */
package app.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** The board's own rules: masks, lines and the level generator. */
public class BoardRulesTest {
    @Test
    public void bitMaskReadsFourDigitsCombinesByXorAndComparesByBits() {
        // Digits are read most significant first: 0101 is 0*8 + 1*4 + 0*2 + 1 = 5, and 1010 is 10.
        BitMask five = new BitMask("0101");
        assertEquals(5, five.getValue());
        assertEquals(10, new BitMask("1010").getValue());
        assertEquals(new BitMask(false, true, false, true), five);
        assertEquals(new BitMask("0101").hashCode(), five.hashCode());
        assertNotEquals(new BitMask("0100"), five);
        // Only the digit 1 sets a bit, so 2020 reads as 0000; the constructor indexes four
        // characters, so a two-digit string throws.
        assertEquals(new BitMask("0000"), new BitMask("2020"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> new BitMask("01"));

        // 0011 combined with 0101 leaves 0110 = 6 in the receiver, while the returned value
        // reports empty; combining with an equal mask leaves 5 unchanged.
        BitMask three = new BitMask("0011");
        assertTrue(three.combine(five).isEmpty());
        assertEquals(6, three.getValue());
        five.combine(new BitMask("0101"));
        assertEquals(5, five.getValue());

        // clone gives an independent copy: clearing the original leaves the copy at 5.
        BitMask copy = five.clone();
        five.clear();
        assertEquals(5, copy.getValue());
        assertTrue(five.isEmpty());
    }

    @Test
    public void boardLinesRunEachWayAndStopAtTheEdges() {
        // Each line lists the ids walked from the start cell, nearest first, without the start
        // itself; a start on the edge the line heads toward gives an empty array.
        BoardGrid grid = new BoardGrid();
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, grid.rowRight(0));
        assertArrayEquals(new int[] {}, grid.rowRight(5));
        assertArrayEquals(new int[] {10, 9, 8, 7, 6}, grid.rowLeft(11));
        assertArrayEquals(new int[] {}, grid.rowLeft(6));
        assertArrayEquals(new int[] {}, grid.rowLeft(0));
        // Vertical steps are 6 ids, so from 5 the column runs up to 53 in the top row; 48 is
        // already on the top row.
        assertArrayEquals(new int[] {11, 17, 23, 29, 35, 41, 47, 53}, grid.columnUp(5));
        assertArrayEquals(new int[] {}, grid.columnUp(48));
        assertArrayEquals(new int[] {44, 38, 32, 26, 20, 14, 8, 2}, grid.columnDown(50));
        assertArrayEquals(new int[] {}, grid.columnDown(5));
        // Up-right adds 7 and stops at column 5 (0, 7, ..., 35); up-left adds 5 and stops at
        // column 0; down-right subtracts 5; down-left subtracts 7.
        assertArrayEquals(new int[] {7, 14, 21, 28, 35}, grid.diagonalUpRight(0));
        assertArrayEquals(new int[] {}, grid.diagonalUpRight(11));
        assertArrayEquals(new int[] {}, grid.diagonalUpRight(49));
        assertArrayEquals(new int[] {10, 15, 20, 25, 30}, grid.diagonalUpLeft(5));
        assertArrayEquals(new int[] {}, grid.diagonalUpLeft(6));
        assertArrayEquals(new int[] {43, 38, 33, 28, 23}, grid.diagonalDownRight(48));
        assertArrayEquals(new int[] {}, grid.diagonalDownRight(11));
        assertArrayEquals(new int[] {}, grid.diagonalDownRight(3));
        assertArrayEquals(new int[] {46, 39, 32, 25, 18}, grid.diagonalDownLeft(53));
        assertArrayEquals(new int[] {}, grid.diagonalDownLeft(12));
        assertArrayEquals(new int[] {}, grid.diagonalDownLeft(4));
    }

    @Test
    public void generatorFixesTargetsByLevelAndKeepsHintCellsApartFromTheirNeighbours() {
        RandomBoardGenerator generator = new RandomBoardGenerator();
        List<Integer> pool = List.of(6, 8, 10, 19, 21, 23, 30, 32, 34, 43, 45, 47);
        // Levels 0 to 9 get level + 1 distinct targets, later levels 12: level 3 has 4, level 9
        // has 10, and level 10 jumps to 12.
        for (int level = 0; level < 130; level++) {
            BoardState board = generator.getLevel(level);
            List<Integer> fixed = board.getTargets();
            Map<Integer, Integer> values = board.getCells();
            assertEquals(level < 10 ? level + 1 : 12, new HashSet<>(fixed).size());
            assertTrue(pool.containsAll(fixed));
            assertEquals(54, values.size());
            // Every one of the 54 cells holds a value from 1 to 14, and no target cell holds 9.
            for (int i = 0; i < 54; i++) assertTrue(values.get(i) >= 1 && values.get(i) <= 14);
            for (int cell : fixed) assertNotEquals(9, (int) values.get(cell));
        }
        // From level 118 on every free cell is a hint: it repeats no value already placed around it.
        BoardState board = generator.getLevel(118);
        for (int i = 0; i < 54; i++) {
            if (board.getTargets().contains(i)) continue;
            // Offsets are raw id differences for the eight neighbours; with no column check, -1
            // and +1 also pair a row's end with the next row's start.
            for (int offset : new int[] {-1, 1, -6, 6, -5, 5, -7, 7}) {
                int n = i + offset;
                // A neighbour is compared only if its id is lower or it is a target, whatever its
                // id.
                if (n >= 0 && n < 54 && (n < i || board.getTargets().contains(n))) {
                    assertNotEquals(board.getCells().get(n), board.getCells().get(i));
                }
            }
        }
    }
}
