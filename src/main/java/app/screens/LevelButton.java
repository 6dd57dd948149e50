package app.screens;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LevelButton extends TextButton {

   private final String levelKey;
   private ShapeQuestGame progress;
   private ShopListener toggle;
   private boolean lockable;

   public LevelButton(String key, TextButton.TextButtonStyle style, ShapeQuestGame progress, ShopListener toggle, boolean lockable) {
      super("", style);
      this.levelKey = key;
      this.progress = progress;
      this.toggle = toggle;
      this.lockable = lockable;
      addListener(new ChangeListener() {
         @Override
         public void changed(ChangeListener.ChangeEvent event, Actor actor) {
            LevelButton.this.startLevel();
         }
      });
      addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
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
      Information status = progress.messageBox.getInformation(levelKey);
      String text;
      // A null status and the h value fall into the same branch. Null is tested first, so equals
      // is never called on null.
      if (status != null && !status.equals(Information.UNAVAILABLE)) {
         setDisabled(false);
         text = status.getLocalPricing();
      } else {
         setDisabled(true);
         text = "Bilgi yok";
      }
      setText(text);
   }

}
