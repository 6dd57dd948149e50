package app.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BoardState {
    private Map<Integer, Integer> counts;
    private List<Integer> order;
    private int level;

    public BoardState(Map<Integer, Integer> counts, List<Integer> order, int level) {
        new ArrayList<>();
        this.counts = counts;
        this.order = order;
        this.level = level;
    }

    public List<Integer> getTargets() {
        return order;
    }

    public Map<Integer, Integer> getCells() {
        return counts;
    }

    public int getTargetScore() {
        return level;
    }

    public void setTargetScore(int level) {
        this.level = level;
    }
}
