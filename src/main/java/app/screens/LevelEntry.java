package app.screens;

/**
 * Values are fixed at construction since there are no setters. Note that the constructor takes
 * stars before kind.
 */
public class LevelEntry {

   private int number;
   private BitMask kind;
   private int stars;
   private boolean locked;
   private boolean completed;

   public LevelEntry(int number, int stars, BitMask kind, boolean locked, boolean completed) {
      this.number = number;
      this.kind = kind;
      this.stars = stars;
      this.locked = locked;
      this.completed = completed;
   }

   public int getPosition() {
      return stars;
   }

   public BitMask getMask() {
      return kind;
   }

   public int getId() {
      return number;
   }

   public boolean isLocked() {
      return completed;
   }

   public boolean isTarget() {
      return locked;
   }

}
