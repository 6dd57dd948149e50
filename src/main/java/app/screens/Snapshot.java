package app.screens;

import java.util.ArrayList;
import java.util.List;

public class Snapshot {

   private List<CellState> cells = new ArrayList<CellState>();
   private int score;

   /**
    * Keeps the given list itself, not a copy, and getCells returns that same list.
    */
   public Snapshot(List<CellState> cells, int score) {
      this.cells = cells;
      this.score = score;
   }

   public List<CellState> getCells() {
      return cells;
   }

   public int getScore() {
      return score;
   }

}
