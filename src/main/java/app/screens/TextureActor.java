package app.screens;

public class TextureActor extends y0.b_2 {
    private q0.l_2 texture;
    private boolean selected = false;

    public TextureActor(q0.l_2 texture) {
        super();
        this.texture = texture;
    }

    @Override
    public void s(q0.a_2 batch, float parentAlpha) {
        batch.C(texture, M(), O(), L(), z());
    }
    public boolean isInUse() {
        return selected;
    }

    public void setInUse(boolean selected) {
        this.selected = selected;
    }
}
