package app.screens;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class PackButton extends TextButton {

   private final String productId;
   private ShapeQuestGame game;
   private ShopListener shopListener;
   private boolean lockable;

   public PackButton(String productId, TextButton.TextButtonStyle style, ShapeQuestGame game, ShopListener shopListener, boolean lockable) {
      super("", style);
      this.productId = productId;
      this.game = game;
      this.shopListener = shopListener;
      this.lockable = lockable;
      addListener(new ChangeListener() {
         @Override
         public void changed(ChangeListener.ChangeEvent event, Actor actor) {
            PackButton.this.purchase();
         }
      });
      addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            // Non-lockable buttons always pass true; lockable ones pass true only when the game is
            // not ad-free.
            shopListener.onPurchaseResult(lockable ? !game.getGameData().isAdFree() : true);
         }
      });
   }

   private void purchase() {
      game.purchase(productId);
   }

   // Shows the status text for this key, or disables the button when none is available
   public void refreshStatus() {
      Information status = game.purchaseManager.getInformation(productId);
      String text;
      // A null status and UNAVAILABLE fall into the same branch. Null is tested first, so equals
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
