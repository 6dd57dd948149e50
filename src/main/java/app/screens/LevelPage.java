package app.screens;

import java.util.ArrayList;
import java.util.List;

public class LevelPage {

   private List<LevelEntry> levels = new ArrayList<LevelEntry>();
   private int pageIndex;

   /**
    * Keeps the given list itself, not a copy, and getLevels returns that same list.
    */
   public LevelPage(List<LevelEntry> levels, int index) {
      this.levels = levels;
      this.pageIndex = index;
   }

   public List<LevelEntry> getCells() {
      return levels;
   }

   public int getScore() {
      return pageIndex;
   }

}
