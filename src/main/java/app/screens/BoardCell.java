/*
 * Draws one board cell as stacked images and tracks its id, current position and selection. A
 * CellFlags object holds the state that draw() reads to pick layers; setState swaps that object
 * out, while setMask and reset change the current one in place. Equality and hashing use position
 * only, so two cells at the same position compare equal whatever their ids. blink() shakes the
 * cell sideways on a timer, posting each step to the render thread.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One cell of the board: its id, board position and layered frame images. Its CellFlags decide
 * which layers are drawn.
 */
public class BoardCell extends Actor {
    /**
     * Drawn first, behind every other layer, and enlarged by scale on each side.
     */
    public TextureRegion background;
    public TextureRegion frame;
    public TextureRegion highlightFrame;
    public TextureRegion lockedFrame;
    public TextureRegion bombModeFrame;
    public TextureRegion emptyFrame;
    /**
     * Top layer, drawn only for an active cell that is unlocked and has a non-empty mask.
     */
    private TextureRegion focusFrame;

    /**
     * Assigned only by setShapeImages. draw() uses the small one for a target cell and the other
     * one otherwise, for each unlocked cell with a non-empty mask.
     */
    private TextureRegion shapeTexture;
    private TextureRegion smallShapeTexture;

    /**
     * Used as a border width added around the background, not as a multiplier. draw() shifts x and
     * y back by it and adds twice its value to the size.
     */
    private float scale;
    /**
     * Every flag starts false, with an all-false mask.
     */
    private CellFlags state = new CellFlags(new BitMask(false, false, false, false), false, false, false, false, false);
    private int mode = 1;
    private boolean selected;
    private int id;
    private int position;
    /**
     * Milliseconds counted by blink() ticks. Each blink() sets it back to 0.
     */
    private long animationElapsed;
    /**
     * Width last passed to setBounds. draw() scales this value rather than getWidth().
     */
    private float baseWidth;
    /**
     * These four are recomputed on every draw and only hold the values from the last draw.
     */
    private float scaledWidth;
    private float scaledHeight;
    private float offsetX;
    private float offsetY;

    public BoardCell(int id, TextureRegion backgroundImage, TextureRegion frameImage, TextureRegion highlightImage, TextureRegion lockedImage, TextureRegion bombModeImage, TextureRegion emptyImage, TextureRegion focusImage, float scale) {
        this.id = id;
        position = id;
        background = backgroundImage;
        frame = frameImage;
        highlightFrame = highlightImage;
        lockedFrame = lockedImage;
        bombModeFrame = bombModeImage;
        emptyFrame = emptyImage;
        focusFrame = focusImage;
        this.scale = scale;
        // Starts unselected, with state flags cleared and position at id.
        reset();
    }

    public CellFlags getState() {
        return this.state;
    }

    public int getMode() {
        return this.mode;
    }

    public BitMask getMask() {
        return this.state.getMask();
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Clears the current CellFlags in place rather than replacing it, so another holder of the
     * same object sees the cleared flags.
     */
    public void reset() {
        this.selected = false;
        this.state.reset();
        position = this.id;
    }
    /**
     * Changes equals and hashCode. A cell stored in a hash set, or used as a map key, must be
     * removed before this call and added again after it.
     */
    public void setPosition(int newValue) {
        position = newValue;
    }
    public void setState(CellFlags state) {
        this.state = state;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Writes into the current CellFlags, so any caller holding the result of getState sees the new
     * mask.
     */
    public void setMask(BitMask mask) {
        this.state.setMask(mask);
    }

    public void setShapeImages(TextureRegion shapeTexture, TextureRegion smallShapeTexture) {
        this.shapeTexture = shapeTexture;
        this.smallShapeTexture = smallShapeTexture;
    }

    // Start animation
    public void blink() {
        // Ticks every 100 ms on the Timer's own thread, starting immediately, and each tick runs
        // on the render thread. Ticks at 0, 100 and 200 ms step by moveAmount; at 300 ms the timer
        // is cancelled and endX is applied. Each call creates a new Timer.
        this.animationElapsed = 0L;
        final float endX = getX();
        // With width 50 and x 200, moveAmount is 10 and the ticks set x to 190, 200, 190 and then
        // 200 when the timer stops.
        final float moveAmount = getWidth() * 0.2f;
        // A second blink() while one is running captures the shifted x as endX and resets the
        // shared animationElapsed, so the two timers share one counter.
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Gdx.app.postRunnable(() -> {
                    float newX;
                    if (animationElapsed < 300L) {
                        if (getX() < endX) {
                            newX = getX() + moveAmount;
                        } else {
                            newX = getX() - moveAmount;
                        }
                    } else {
                        // Steps already posted to the render thread may still run after the
                        // cancel. They land in this branch again and only set endX once more.
                        timer.cancel();
                        newX = endX;
                    }
                    setX(newX);
                    animationElapsed += 100L; // 100ms interval
                });
            }
        }, 0, 100);
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        // baseWidth keeps the unscaled width, and draw() derives the drawn width from it.
        baseWidth = width;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            BoardCell other = (BoardCell) obj;
            // Only position is compared, matching hashCode.
            return this.position == other.position;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Because 31 is odd, multiplying by it is one-to-one even on overflow, so distinct
        // positions always give distinct hashes.
        return 31 * this.position;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // baseWidth 100 and getScaleX() 0.8 give scaledWidth 80 and offsetX 0.5 * 0.2 * 80 = 8,
        // which centres the smaller image.
        this.scaledWidth = this.baseWidth * this.getScaleX();
        this.scaledHeight = this.getHeight() * this.getScaleY();
        this.offsetX = 0.5f * (1.0f - this.getScaleX()) * this.scaledWidth;
        this.offsetY = 0.5f * (1.0f - this.getScaleY()) * this.scaledHeight;
        // With scale 4 and scaledWidth 80, the background is 88 wide and starts 4 left of x plus
        // offsetX.
        batch.draw(this.background, this.getX() - this.scale + this.offsetX, this.getY() - this.scale + this.offsetY, this.scaledWidth + this.scale * 2.0f, this.scaledHeight + this.scale * 2.0f);
        batch.draw(this.frame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
        // The locked state draws the locked layer, adds the bomb-mode layer in bomb mode, and
        // draws nothing else.
        if (this.state.isLocked()) {
            batch.draw(this.lockedFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            if (!this.state.isBombMode()) {
                return;
            }
            batch.draw(this.bombModeFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
        } else if (this.state.getMask().isEmpty()) {
            batch.draw(this.emptyFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
        } else {
            // Each later layer is drawn on top of the one before: frame or highlight, then the
            // shape, then bomb mode, then focus.
            if (this.selected) {
                batch.draw(this.highlightFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            } else {
                batch.draw(this.frame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            }
            if (this.getState().isTarget()) {
                batch.draw(this.smallShapeTexture, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            } else {
                batch.draw(this.shapeTexture, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            }
            if (this.state.isBombMode()) {
                batch.draw(this.bombModeFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            }
            if (!this.state.isActive()) {
                return;
            }
            batch.draw(this.focusFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
        }
    }

    @Override
    public String toString() {
        // Shows the position, not the id.
        return "" + this.position;
    }

    public int getPosition() {
        return this.position;
    }

    public int getId() {
        return this.id;
    }
}
