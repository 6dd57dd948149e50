package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drawn toggle with an int value and layered frame images. Its ButtonState decides which layers
 * are drawn.
 */
public class ToggleButton extends Actor {
    public TextureRegion background;
    public TextureRegion frame;
    public TextureRegion pressedFrame;
    public TextureRegion selectedFrame;
    public TextureRegion checkedFrame;
    public TextureRegion disabledFrame;
    private TextureRegion focusFrame;

    private TextureRegion upTexture;
    private TextureRegion downTexture;

    private float scale;
    private ButtonState state = new ButtonState(new BitMask(false, false, false, false), false, false, false, false, false);
    private int mode = 1;
    private boolean pressed;
    private int initialValue;
    private int value;
    private long animationElapsed;
    private float baseWidth;
    private float scaledWidth;
    private float scaledHeight;
    private float offsetX;
    private float offsetY;

    public ToggleButton(int defaultValue, TextureRegion backgroundImage, TextureRegion frameImage, TextureRegion pressedImage, TextureRegion selectedImage, TextureRegion checkedImage, TextureRegion disabledImage, TextureRegion focusImage, float scale) {
        initialValue = defaultValue;
        value = defaultValue;
        background = backgroundImage;
        frame = frameImage;
        pressedFrame = pressedImage;
        selectedFrame = selectedImage;
        checkedFrame = checkedImage;
        disabledFrame = disabledImage;
        focusFrame = focusImage;
        this.scale = scale;
        // Starts with pressed off, state flags cleared and value at defaultValue.
        reset();
    }

    public ButtonState getState() {
        return this.state;
    }

    public int B0() {
        return this.mode;
    }

    public BitMask getMask() {
        return this.state.getMask();
    }

    public boolean isSelected() {
        return this.pressed;
    }

    /**
     * value returns to the constructor's default, not to the last setValue.
     */
    public void reset() {
        this.pressed = false;
        this.state.reset();
        value = this.initialValue;
    }
    public void setPosition(int newValue) {
        value = newValue;
    }
    public void setState(ButtonState stateFlags) {
        this.state = stateFlags;
    }

    public void H0(int mode) {
        this.mode = mode;
    }

    public void setSelected(boolean pressed) {
        this.pressed = pressed;
    }

    public void setMask(BitMask subState) {
        this.state.setDetail(subState);
    }

    public void setDrawables(TextureRegion upTexture, TextureRegion downTexture) {
        this.upTexture = upTexture;
        this.downTexture = downTexture;
    }

    // Start animation
    public void blink() {
        // Ticks every 100 ms on the Timer's own thread, starting immediately, and each tick runs
        // on the render thread. Ticks at 0, 100 and 200 ms step by moveAmount; at 300 ms the timer
        // is cancelled and endX is applied. Each call creates a new Timer.
        this.animationElapsed = 0L;
        final float endX = getX();
        final float moveAmount = getWidth() * 0.2f;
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
            ToggleButton other = (ToggleButton) obj;
            return this.value == other.value;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return 31 * this.value;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // baseWidth 100 and getScaleX() 0.8 give scaledWidth 80 and offsetX 0.5 * 0.2 * 80 = 8,
        // which centres the smaller image.
        this.scaledWidth = this.baseWidth * this.getScaleX();
        this.scaledHeight = this.getHeight() * this.getScaleY();
        this.offsetX = 0.5f * (1.0f - this.getScaleX()) * this.scaledWidth;
        this.offsetY = 0.5f * (1.0f - this.getScaleY()) * this.scaledHeight;
        // The background is enlarged by scale on every side, so it shows as a border around the
        // frame.
        batch.draw(this.background, this.getX() - this.scale + this.offsetX, this.getY() - this.scale + this.offsetY, this.scaledWidth + this.scale * 2.0f, this.scaledHeight + this.scale * 2.0f);
        batch.draw(this.frame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
        // The hovered state draws the selected layer, adds the checked layer when pressed, and
        // draws nothing else.
        if (this.state.isLocked()) {
            batch.draw(this.selectedFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            if (!this.state.isBombMode()) {
                return;
            }
            batch.draw(this.checkedFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
        } else if (this.state.getMask().isEmpty()) {
            batch.draw(this.disabledFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
        } else {
            if (this.pressed) {
                batch.draw(this.pressedFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            } else {
                batch.draw(this.frame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            }
            // The up or down texture depends on the selected flag. The checked and focus layers go
            // on top when pressed or active.
            if (this.getState().isTarget()) {
                batch.draw(this.downTexture, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            } else {
                batch.draw(this.upTexture, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            }
            if (this.state.isBombMode()) {
                batch.draw(this.checkedFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
            }
            if (!this.state.isActive()) {
                return;
            }
            batch.draw(this.focusFrame, this.getX() + this.offsetX, this.getY() + this.offsetY, this.scaledWidth, this.scaledHeight);
        }
    }

    @Override
    public String toString() {
        return "" + this.value;
    }

    public int getPosition() {
        return this.value;
    }

    public int getId() {
        return this.initialValue;
    }
}
