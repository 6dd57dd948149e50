package app.screens;

/**
 * One cell as the undo stack keeps it. Values are fixed at construction since there are no
 * setters. Note that the constructor takes position before mask.
 */
public class CellState {

   private int id;
   private BitMask mask;
   private int position;
   private boolean target;
   private boolean locked;

   public CellState(int id, int position, BitMask mask, boolean target, boolean locked) {
      this.id = id;
      this.mask = mask;
      this.position = position;
      this.target = target;
      this.locked = locked;
   }

   public int getPosition() {
      return position;
   }

   public BitMask getMask() {
      return mask;
   }

   public int getId() {
      return id;
   }

   public boolean isLocked() {
      return locked;
   }

   public boolean isTarget() {
      return target;
   }

}
