package app.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds a 54-cell board, 6 cells per row. Fixed cells get any value except 9. Every other cell
 * gets a random value, and hint cells also avoid the values already around them.
 */
public class RandomBoardGenerator implements LevelLoader {
    private Map<Integer, Integer> cellValues;
    private List<Integer> fixedCells;

    public RandomBoardGenerator() {
        this.cellValues = new HashMap<>();
        this.fixedCells = new ArrayList<>();
    }

    private List<Integer> chooseHints(int level) {
        List<Integer> result = new ArrayList<>();
        // calc runs 10..128 and drops below 11 only when level % 119 is 0, which gives no hints.
        // For level 5, calc is 15 and hintCount is (5-1)/2+1 = 3.
        int calc = (level % 119) + 10;
        if (calc < 11) {
            return result;
        }
        int hintCount = ((level % 119) - 1) / 2;
        hintCount++;
        // The cap of 12 matches the fixed pool. Below level 10 there are level+1 fixed cells, and
        // hintCount never exceeds that, so get(i) stays in range.
        if (hintCount > 12) {
            hintCount = 12;
        }
        // Shuffles fixedCells in place, which reorders the list getLevel later hands to
        // BoardState.
        Collections.shuffle(this.fixedCells);
        for (int i = 0; i < hintCount; i++) {
            result.add(this.fixedCells.get(i));
        }
        if (calc < 35) {
            return result;
        }
        // Extra hints from non-fixed cells start once level % 119 reaches 25. For level 30, idx is
        // 5, giving 5/2+1 = 3 extra, capped at the number of free cells.
        int idx = calc - 35;
        int availableCount = 54 - this.fixedCells.size();
        hintCount = idx / 2;
        int extraCount = hintCount + 1;
        if (availableCount <= extraCount) {
            hintCount = availableCount;
        } else {
            hintCount = extraCount;
        }
        List<Integer> available = new ArrayList<>();
        for (int cell = 0; cell < 54; cell++) {
            if (!this.fixedCells.contains(cell)) {
                available.add(cell);
            }
        }
        Collections.shuffle(available);
        for (int i = 0; i < hintCount; i++) {
            result.add(available.get(i));
        }
        return result;
    }

    // Values at the eight offsets around a cell; board rows are 6 cells wide.
    private List<Integer> neighbours(int idx) {
        List<Integer> list = new ArrayList<>();
        List<Integer> checkList = new ArrayList<>();
        checkList.add(valueAt(idx - 1));
        checkList.add(valueAt(idx + 1));
        checkList.add(valueAt(idx + 6));
        checkList.add(valueAt(idx - 6));
        checkList.add(valueAt(idx + 5));
        checkList.add(valueAt(idx + 7));
        checkList.add(valueAt(idx - 7));
        checkList.add(valueAt(idx - 5));
        Iterator it = checkList.iterator();
        while (it.hasNext()) {
            Integer value = (Integer) it.next();
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }

    private int randomOther(int avoid) {
        int r;
        do {
            r = GameScreen.randomInRange(1, 14);
        } while (r == avoid);
        return r;
    }

    private int randomUnused(List<Integer> banned) {
        int r;
        do {
            r = GameScreen.randomInRange(1, 14);
        } while (banned.contains(r));
        return r;
    }

    /**
     * Indices outside 0..53 and cells not yet in the map both give null.
     */
    private Integer valueAt(int idx) {
        if (idx < 0 || idx >= 54) {
            return null;
        }
        return this.cellValues.get(idx);
    }

    /**
     * Shuffles source in place. count must not exceed source.size().
     */
    private List<Integer> pickRandom(int count, List<Integer> source) {
        Collections.shuffle(source);
        List<Integer> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            picked.add(source.get(i));
        }
        return picked;
    }

    /**
     * Below level 10, level+1 cells are drawn at random from the twelve. From level 10 on, all
     * twelve are fixed.
     */
    private void setupFixed(int level) {
        this.fixedCells.clear();
        List<Integer> pool = new ArrayList<>();
        pool.add(6);
        pool.add(8);
        pool.add(10);
        pool.add(19);
        pool.add(21);
        pool.add(23);
        pool.add(30);
        pool.add(32);
        pool.add(34);
        pool.add(43);
        pool.add(45);
        pool.add(47);
        if (level < 10) {
            for (Integer cell : pickRandom(level + 1, pool)) {
                this.fixedCells.add(cell);
            }
            return;
        }
        this.fixedCells.add(6);
        this.fixedCells.add(8);
        this.fixedCells.add(10);
        this.fixedCells.add(19);
        this.fixedCells.add(21);
        this.fixedCells.add(23);
        this.fixedCells.add(30);
        this.fixedCells.add(32);
        this.fixedCells.add(34);
        this.fixedCells.add(43);
        this.fixedCells.add(45);
        this.fixedCells.add(47);
    }

    @Override
    public BoardState getLevel(int level) {
        // The same map is refilled on every call, so old values must go first.
        this.cellValues.clear();
        setupFixed(level);
        for (int i = 0; i < this.fixedCells.size(); i++) {
            this.cellValues.put(this.fixedCells.get(i), randomOther(9));
        }
        // Must follow setupFixed, because chooseHints reads and shuffles fixedCells.
        List<Integer> hints = chooseHints(level);
        for (int cell = 0; cell < 54; cell++) {
            if (!this.fixedCells.contains(cell)) {
                int roll;
                if (hints.contains(cell)) {
                    // Cells are filled in ascending order, so only fixed cells and lower-index
                    // cells count as neighbours here. Row ends are not checked, so cell 6's -1
                    // offset reads cell 5.
                    roll = randomUnused(neighbours(cell));
                } else {
                    roll = randomUnused(new ArrayList<>());
                }
                this.cellValues.put(cell, roll);
            }
        }
        return new BoardState(this.cellValues, this.fixedCells, 0);
    }
}
