package app.screens;

public class LevelButton extends a1.k_2 {

   private final String levelKey;
   private ShapeQuestGame progress;
   private ShopListener toggle;
   private boolean lockable;

   public LevelButton(String key, a1.k_2.a_2 style, ShapeQuestGame progress, ShopListener toggle, boolean lockable) {
      super("", style);
      this.levelKey = key;
      this.progress = progress;
      this.toggle = toggle;
      this.lockable = lockable;
      m(new b1.c_2() {
         @Override
         public void b(b1.c_2.a_2 event, y0.b_2 actor) {
            LevelButton.this.startLevel();
         }
      });
      m(new b1.d_2() {
         @Override
         public void l(y0.f_2 event, float x, float y) {
            // Non-lockable buttons always pass true; lockable ones pass true only when the game is
            // not ad-free.
            toggle.onAdsChanged(lockable ? !progress.getGameData().isAdFree() : true);
         }
      });
   }

   private void startLevel() {
      progress.showMessage(levelKey);
   }

   // Shows the status text for this key, or disables the button when none is available
   public void refreshStatus() {
      w0.d_2 status = progress.messageBox.b(levelKey);
      String text;
      // A null status and the h value fall into the same branch. Null is tested first, so equals
      // is never called on null.
      if (status != null && !status.equals(w0.d_2.h)) {
         u1(false);
         text = status.a();
      } else {
         u1(true);
         text = "Bilgi yok";
      }
      y1(text);
   }

}
