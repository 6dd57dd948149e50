package app.screens;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextureActor extends Actor {
    private TextureRegion texture;
    private boolean selected = false;

    public TextureActor(TextureRegion texture) {
        super();
        this.texture = texture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
    }
    public boolean isInUse() {
        return selected;
    }

    public void setInUse(boolean selected) {
        this.selected = selected;
    }
}
