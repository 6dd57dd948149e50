package app.screens;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drawn toggle with an int value and layered frame images. Its ButtonState decides which layers
 * are drawn.
 */
public class ToggleButton extends y0.b_2 {
    public q0.l_2 background;
    public q0.l_2 frame;
    public q0.l_2 pressedFrame;
    public q0.l_2 selectedFrame;
    public q0.l_2 checkedFrame;
    public q0.l_2 disabledFrame;
    private q0.l_2 focusFrame;

    private q0.l_2 upTexture;
    private q0.l_2 downTexture;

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

    public ToggleButton(int defaultValue, q0.l_2 backgroundImage, q0.l_2 frameImage, q0.l_2 pressedImage, q0.l_2 selectedImage, q0.l_2 checkedImage, q0.l_2 disabledImage, q0.l_2 focusImage, float scale) {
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

    public void setDrawables(q0.l_2 upTexture, q0.l_2 downTexture) {
        this.upTexture = upTexture;
        this.downTexture = downTexture;
    }

    // Start animation
    public void blink() {
        // Ticks every 100 ms on the Timer's own thread, starting immediately, and each tick runs
        // on the render thread. Ticks at 0, 100 and 200 ms step by moveAmount; at 300 ms the timer
        // is cancelled and endX is applied. Each call creates a new Timer.
        this.animationElapsed = 0L;
        final float endX = M();
        final float moveAmount = L() * 0.2f;
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                k0.i_2.a.l(() -> {
                    float newX;
                    if (animationElapsed < 300L) {
                        if (M() < endX) {
                            newX = M() + moveAmount;
                        } else {
                            newX = M() - moveAmount;
                        }
                    } else {
                        timer.cancel();
                        newX = endX;
                    }
                    q0(newX);
                    animationElapsed += 100L; // 100ms interval
                });
            }
        }, 0, 100);
    }

    @Override
    public void c0(float x, float y, float width, float height) {
        super.c0(x, y, width, height);
        // baseWidth keeps the unscaled width, and s() derives the drawn width from it.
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
    public void s(q0.a_2 batch, float parentAlpha) {
        // baseWidth 100 and G() 0.8 give scaledWidth 80 and offsetX 0.5 * 0.2 * 80 = 8, which
        // centres the smaller image.
        this.scaledWidth = this.baseWidth * this.G();
        this.scaledHeight = this.z() * this.H();
        this.offsetX = 0.5f * (1.0f - this.G()) * this.scaledWidth;
        this.offsetY = 0.5f * (1.0f - this.H()) * this.scaledHeight;
        // The background is enlarged by scale on every side, so it shows as a border around the
        // frame.
        batch.C(this.background, this.M() - this.scale + this.offsetX, this.O() - this.scale + this.offsetY, this.scaledWidth + this.scale * 2.0f, this.scaledHeight + this.scale * 2.0f);
        batch.C(this.frame, this.M() + this.offsetX, this.O() + this.offsetY, this.scaledWidth, this.scaledHeight);
        // The hovered state draws the selected layer, adds the checked layer when pressed, and
        // draws nothing else.
        if (this.state.isLocked()) {
            batch.C(this.selectedFrame, this.M() + this.offsetX, this.O() + this.offsetY, this.scaledWidth, this.scaledHeight);
            if (!this.state.isBombMode()) {
                return;
            }
            batch.C(this.checkedFrame, this.M() + this.offsetX, this.O() + this.offsetY, this.scaledWidth, this.scaledHeight);
        } else if (this.state.getMask().isEmpty()) {
            batch.C(this.disabledFrame, this.M() + this.offsetX, this.O() + this.offsetY, this.scaledWidth, this.scaledHeight);
        } else {
            if (this.pressed) {
                batch.C(this.pressedFrame, this.M() + this.offsetX, this.O() + this.offsetY, this.scaledWidth, this.scaledHeight);
            } else {
                batch.C(this.frame, this.M() + this.offsetX, this.O() + this.offsetY, this.scaledWidth, this.scaledHeight);
            }
            // The up or down texture depends on the selected flag. The checked and focus layers go
            // on top when pressed or active.
            if (this.getState().isTarget()) {
                batch.C(this.downTexture, this.M() + this.offsetX, this.O() + this.offsetY, this.scaledWidth, this.scaledHeight);
            } else {
                batch.C(this.upTexture, this.M() + this.offsetX, this.O() + this.offsetY, this.scaledWidth, this.scaledHeight);
            }
            if (this.state.isBombMode()) {
                batch.C(this.checkedFrame, this.M() + this.offsetX, this.O() + this.offsetY, this.scaledWidth, this.scaledHeight);
            }
            if (!this.state.isActive()) {
                return;
            }
            batch.C(this.focusFrame, this.M() + this.offsetX, this.O() + this.offsetY, this.scaledWidth, this.scaledHeight);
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
