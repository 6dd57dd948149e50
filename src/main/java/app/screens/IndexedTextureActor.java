/*
 * Actor that pairs an integer index with a texture and draws the texture at the actor's scale,
 * centred in a fixed target area whose lower-left corner is the actor's position. getIndex returns
 * the index given at construction.
 */
package app.screens;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class IndexedTextureActor extends Actor {

   private int index;

   private TextureRegion texture;

   private float drawWidth, drawHeight;

   private float drawX, drawY;

   private float targetWidth, targetHeight;

   public IndexedTextureActor(int index, TextureRegion texture, float targetW, float targetH) {
      super();
      this.index = index;
      this.texture = texture;
      this.targetWidth = targetW;
      this.targetHeight = targetH;
   }

   // Draws the scaled texture centred inside the target area
   @Override
   public void draw(Batch batch, float alpha) {
      drawWidth = getWidth() * getScaleX();
      drawHeight = getHeight() * getScaleY();

      // A smaller scale leaves equal margins on both sides. With width 100, scale 0.5 and target
      // 100, it draws 50 wide at x + 25.
      drawX = getX() + (targetWidth - drawWidth) * 0.5f;
      drawY = getY() + (targetHeight - drawHeight) * 0.5f;

      batch.draw(texture, drawX, drawY, drawWidth, drawHeight);
   }

   public int getIndex() {
      return index;
   }

}
