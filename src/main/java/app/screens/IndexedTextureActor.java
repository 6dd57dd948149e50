package app.screens;

public class IndexedTextureActor extends y0.b_2 {

   private int index;

   private q0.l_2 texture;

   private float drawWidth, drawHeight;

   private float drawX, drawY;

   private float targetWidth, targetHeight;

   public IndexedTextureActor(int index, q0.l_2 texture, float targetW, float targetH) {
      super();
      this.index = index;
      this.texture = texture;
      this.targetWidth = targetW;
      this.targetHeight = targetH;
   }

   // Draws the scaled texture centred inside the target area
   @Override
   public void s(q0.a_2 batch, float alpha) {
      drawWidth = L() * G();
      drawHeight = z() * H();

      // When the drawn size exceeds the target, the offset goes negative and the overflow is split
      // evenly. For example, target 100 and drawn 80 give an offset of 10.
      drawX = M() + (targetWidth - drawWidth) * 0.5f;
      drawY = O() + (targetHeight - drawHeight) * 0.5f;

      batch.C(texture, drawX, drawY, drawWidth, drawHeight);
   }

   public int getIndex() {
      return index;
   }

}
