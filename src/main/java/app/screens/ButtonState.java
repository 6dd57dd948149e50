package app.screens;

/**
 * Flags for a ToggleButton plus a detail mask. ToggleButton draws the disabled layer when the mask
 * is empty.
 */
public class ButtonState {
    private boolean selected;
    private boolean hovered;
    private boolean pressed;
    private boolean active;
    private BitMask detail;

    public ButtonState(BitMask bitmask, boolean zone, boolean subMask, boolean defaultState, boolean flag1, boolean flag2) {
        // Arguments map as zone to selected, defaultState to hovered, flag1 to pressed and flag2
        // to active.
        this.detail = bitmask;
        this.selected = zone;
        this.hovered = defaultState;
        this.pressed = flag1;
        this.active = flag2;
    }

    public BitMask getMask() {
        return this.detail;
    }

    public boolean isLocked() {
        return this.hovered;
    }

    public boolean isBombMode() {
        return this.pressed;
    }

    public boolean isTarget() {
        return this.selected;
    }
    public boolean isActive() {
        return this.active;
    }

    public void reset() {
        // The same mask object is cleared and kept, not replaced.
        this.detail.clear();
        this.selected = false;
        this.hovered = false;
        this.pressed = false;
        this.active = false;
    }

    public void setDetail(BitMask detail) {
        this.detail = detail;
    }

    public void setLocked(boolean hovered) {
        this.hovered = hovered;
    }

    public void setBombMode(boolean pressed) {
        this.pressed = pressed;
    }

    public void setTarget(boolean zoneIntent) {
        this.selected = zoneIntent;
    }
}
