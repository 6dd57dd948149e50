/*
 * Cell state changes in place: setters replace single flags or swap in a new mask object, while
 * reset empties the current mask and sets every flag to false.
 */
package app.screens;

/**
 * Flags for a BoardCell plus a shape mask. BoardCell draws the empty layer when the mask
 * is empty.
 */
public class CellFlags {
    private boolean target;
    private boolean locked;
    private boolean bombMode;
    /**
     * Only the constructor sets active and only reset clears it, since it has no setter.
     */
    private boolean active;
    /**
     * Kept by reference, so a BitMask given here or to setMask is shared with the caller.
     */
    private BitMask mask;

    public CellFlags(BitMask mask, boolean target, boolean unused, boolean locked, boolean bombMode, boolean active) {
        this.mask = mask;
        this.target = target;
        this.locked = locked;
        this.bombMode = bombMode;
        this.active = active;
    }

    public BitMask getMask() {
        return this.mask;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isBombMode() {
        return this.bombMode;
    }

    public boolean isTarget() {
        return this.target;
    }
    public boolean isActive() {
        return this.active;
    }

    /**
     * Clears the mask in place rather than replacing it, so the mask must be non-null, and the
     * change reaches every holder of that BitMask.
     */
    public void reset() {
        this.mask.clear();
        this.target = false;
        this.locked = false;
        this.bombMode = false;
        this.active = false;
    }

    public void setMask(BitMask mask) {
        this.mask = mask;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setBombMode(boolean bombMode) {
        this.bombMode = bombMode;
    }

    public void setTarget(boolean target) {
        this.target = target;
    }
}
