/*
 * Draws a texture region stretched to the actor's position and size, and carries an inUse flag for
 * callers that has no effect on drawing.
 */
package app.screens;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextureActor extends Actor {
    private TextureRegion texture;
    private boolean inUse = false;

    public TextureActor(TextureRegion texture) {
        super();
        this.texture = texture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
    }
    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean selected) {
        this.inUse = selected;
    }
}
