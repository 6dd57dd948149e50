/*
 * Draws a texture region at the actor's size times its scale, centred within a fixed box whose
 * lower-left corner is the actor's position.
 */
package app.screens;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class FittedImage extends Actor {
    private float boxHeight;
    private float boxWidth;
    private float drawHeight;
    private float drawWidth;
    private float drawX;
    private float drawY;
    private TextureRegion texture;

    public FittedImage(TextureRegion texture, float boxWidth, float boxHeight) {
        this.texture = texture;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
    }

    // Draws the scaled texture centred inside the box.
    @Override
    public void draw(Batch batch, float alpha) {
        this.drawWidth = getWidth() * getScaleX();
        this.drawHeight = getHeight() * getScaleY();
        // Centres on the box, not on the actor's bounds. A box 100 wide holding 80 drawn pixels is
        // offset by 10, and content larger than the box gets a negative offset.
        this.drawX = getX() + ((this.boxWidth - this.drawWidth) * 0.5f);
        this.drawY = getY() + ((this.boxHeight - this.drawHeight) * 0.5f);
        batch.draw(this.texture, this.drawX, this.drawY, this.drawWidth, this.drawHeight);
    }

    public void setTexture(TextureRegion texture) {
        this.texture = texture;
    }
}
