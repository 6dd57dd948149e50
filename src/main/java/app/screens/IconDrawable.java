/*
 * Actor that draws one texture region stretched to its current position, width and height. Scale,
 * rotation and the actor's colour are not applied.
 */
package app.screens;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class IconDrawable extends Actor {

   private TextureRegion texture;

   public IconDrawable(TextureRegion texture) {
      this.texture = texture;
   }

   @Override
   public void draw(Batch batch, float alpha) {
      super.draw(batch, alpha);
      batch.draw(this.texture, this.getX(), this.getY(), this.getWidth(), this.getHeight());
   }

}
