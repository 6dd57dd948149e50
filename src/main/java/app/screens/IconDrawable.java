package app.screens;

/**
 * The texture is fixed at construction, and this class offers no way to swap it.
 */
public class IconDrawable extends y0.b_2 {

   private q0.l_2 texture;

   public IconDrawable(q0.l_2 texture) {
      this.texture = texture;
   }

   @Override
   public void s(q0.a_2 batch, float alpha) {
      super.s(batch, alpha);
      batch.C(this.texture, this.M(), this.O(), this.L(), this.z());
   }

}
