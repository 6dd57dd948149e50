package app.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BoardState {
    private Map<Integer, Integer> cells;
    private List<Integer> targets;
    private int targetScore;

    public BoardState(Map<Integer, Integer> counts, List<Integer> order, int level) {
        new ArrayList<>();
        this.cells = counts;
        this.targets = order;
        this.targetScore = level;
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
