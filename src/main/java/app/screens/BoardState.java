/*
 * Holds one board's setup: the given cell map and target list, kept as passed and handed back by
 * the getters, plus a target score that setTargetScore can replace after construction.
 */
package app.screens;

import java.util.List;
import java.util.Map;

public class BoardState {
    private Map<Integer, Integer> cells;
    private List<Integer> targets;
    private int targetScore;

    public BoardState(Map<Integer, Integer> cells, List<Integer> targets, int targetScore) {
        this.cells = cells;
        this.targets = targets;
        this.targetScore = targetScore;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public Map<Integer, Integer> getCells() {
        return cells;
    }

    public int getTargetScore() {
        return targetScore;
    }

    public void setTargetScore(int level) {
        this.targetScore = level;
    }
}
