package app.dialog;

import c.d.a.g.a.a.P;

public class PreferredSizeLabel extends P {
   public PreferredSizeLabel() {
   }

   public PreferredSizeLabel(float width, float height) {
      this.c(width);
      this.b(height);
   }

   /**
    * f and i hand back C and t unchanged.
    */
   @Override
   public float f() {
      return this.C();
   }

   @Override
   public float i() {
      return this.t();
   }
}
