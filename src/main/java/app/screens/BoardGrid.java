/*
 * Lists, for a cell index, the cells that lie in a straight line from it in each of eight
 * directions, nearest first and without the start cell. Each method steps by a fixed amount (1
 * along a row, 6 along a column, 5 or 7 diagonally). It stops at the top or bottom row, or when
 * the column wraps to the opposite edge. The list is copied into an int array, and no method
 * touches the fields.
 */
package app.screens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Cell indices on a board 6 columns wide and 9 rows high, counted row by row
public class BoardGrid {

   private Map<Integer, Object> cache = new HashMap<Integer, Object>();
   private List<Integer> pending = new ArrayList<Integer>();
   private List<Integer> marked = new ArrayList<Integer>();
   private List<Integer> visited = new ArrayList<Integer>();
   private List<Integer> selected = new ArrayList<Integer>();

   public int[] rowRight(int index) {
      List<Integer> indices = new ArrayList<Integer>();
      // Column 0 is the first cell of the next row, so this test also stops the walk at the last
      // cell. From 8 this yields 9, 10, 11; from 53 it yields nothing.
      for (int i = index + 1; i % 6 != 0; i++) {
         indices.add(i);
      }
      int[] result = new int[indices.size()];
      for (int i = 0; i < indices.size(); i++) {
         result[i] = indices.get(i);
      }
      return result;
   }

   public int[] columnUp(int index) {
      List<Integer> indices = new ArrayList<Integer>();
      // Adds 6 each step until the row (i / 6) reaches 9. From 40 this yields 46 and 52.
      for (int i = index + 6; i / 6 < 9; i += 6) {
         indices.add(i);
      }
      int[] result = new int[indices.size()];
      for (int i = 0; i < indices.size(); i++) {
         result[i] = indices.get(i);
      }
      return result;
   }

   public int[] diagonalUpRight(int index) {
      List<Integer> indices = new ArrayList<Integer>();
      int i = index + 7;
      int row = i / 6;
      while (true) {
         int col = i % 6;
         // A step of 7 moves one row and one column to the right, and column 0 means the walk
         // wrapped past the right edge. From 8: 15, 22, 29, then 36 stops.
         if (col == 0 || row >= 9) {
            break;
         }
         indices.add(i);
         i += 7;
         row = i / 6;
      }
      int[] result = new int[indices.size()];
      for (int j = 0; j < indices.size(); j++) {
         result[j] = indices.get(j);
      }
      return result;
   }

   public int[] diagonalUpLeft(int index) {
      List<Integer> indices = new ArrayList<Integer>();
      int i = index + 5;
      int row = i / 6;
      while (true) {
         int col = i % 6;
         // A step of 5 moves one row and one column to the left, and column 5 means it wrapped
         // past the left edge. From 8: 13, 18, then 23 stops.
         if (col == 5 || row >= 9) {
            break;
         }
         indices.add(i);
         i += 5;
         row = i / 6;
      }
      int[] result = new int[indices.size()];
      for (int j = 0; j < indices.size(); j++) {
         result[j] = indices.get(j);
      }
      return result;
   }

   public int[] columnDown(int index) {
      List<Integer> indices = new ArrayList<Integer>();
      // From 20 this yields 14, 8, 2 and stops once the index goes negative.
      for (int i = index - 6; i > -1; i -= 6) {
         indices.add(i);
      }
      int[] result = new int[indices.size()];
      for (int i = 0; i < indices.size(); i++) {
         result[i] = indices.get(i);
      }
      return result;
   }

   public int[] diagonalDownRight(int index) {
      List<Integer> indices = new ArrayList<Integer>();
      int i = index - 5;
      int row = i / 6;
      int col = i % 6;
      // Column 0 means the step of -5 wrapped past the right edge. From 20: 15, 10, 5, then 0
      // stops.
      while (i > -1 && col != 0) {
         indices.add(i);
         i -= 5;
         col = i % 6;
         row = i / 6;
      }
      int[] result = new int[indices.size()];
      for (int j = 0; j < indices.size(); j++) {
         result[j] = indices.get(j);
      }
      return result;
   }

   public int[] diagonalDownLeft(int index) {
      List<Integer> indices = new ArrayList<Integer>();
      int i = index - 7;
      int row = i / 6;
      int col = i % 6;
      // A negative index has a negative Java remainder, never 5, so i > -1 is what ends the walk
      // at the bottom. From 20: 13, 6, then -1 stops.
      while (col != 5 && i > -1) {
         indices.add(i);
         i -= 7;
         col = i % 6;
         row = i / 6;
      }
      int[] result = new int[indices.size()];
      for (int j = 0; j < indices.size(); j++) {
         result[j] = indices.get(j);
      }
      return result;
   }

   public int[] rowLeft(int index) {
      List<Integer> indices = new ArrayList<Integer>();
      // Column 5 means the walk wrapped to the previous row. From 8 this yields 7, 6; from 0 it
      // yields nothing, because -1 fails the bound.
      for (int i = index - 1; i % 6 != 5 && i > -1; i--) {
         indices.add(i);
      }
      int[] result = new int[indices.size()];
      for (int i = 0; i < indices.size(); i++) {
         result[i] = indices.get(i);
      }
      return result;
   }

}
