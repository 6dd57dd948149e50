package app.screens;

public class FittedImage extends y0.b_2 {
    private float boxHeight;
    private float boxWidth;
    private float drawHeight;
    private float drawWidth;
    private float drawX;
    private float drawY;
    private q0.l_2 texture;

    /**
     * Box size is fixed here; the drawn size can change with each frame.
     */
    public FittedImage(q0.l_2 texture, float boxWidth, float boxHeight) {
        this.texture = texture;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
    }

    // Draws the scaled texture centred inside the box.
    @Override
    public void s(q0.a_2 batch, float alpha) {
        this.drawWidth = L() * G();
        this.drawHeight = z() * H();
        // When drawWidth exceeds boxWidth, the offset goes negative and the overflow is split
        // evenly. Box 100 with draw 80 gives an offset of 10.
        this.drawX = M() + ((this.boxWidth - this.drawWidth) * 0.5f);
        this.drawY = O() + ((this.boxHeight - this.drawHeight) * 0.5f);
        batch.C(this.texture, this.drawX, this.drawY, this.drawWidth, this.drawHeight);
    }

    public void setTexture(q0.l_2 texture) {
        this.texture = texture;
    }
}
