/*
 * Converts between px, dp and sp using the density each implementer returns from getDensity: dp to
 * px multiplies by it, px to dp divides by it. Packed sizes keep width as float bits in the high
 * 32 bits and height in the low 32, and an unspecified size maps to the other unit's unspecified
 * value.
 */
package unnamed;

public interface DensityConverter extends FontScaleConversions {
   // 9205357640488583168L is the packed value of an unspecified size.
   default long toDpSize(long size) {
      return size != 9205357640488583168L
         ? DpSizes.of(this.pxToDp(Float.intBitsToFloat((int)(size >> 32))), this.pxToDp(Float.intBitsToFloat((int)(size & 4294967295L))))
         : PackedDpSize.Companion.unspecified();
   }

   default float pxToDp(float px) {
      return DpUnit.of(px / this.getDensity());
   }

   default long pxToSp(float px) {
      return this.dpToSp(this.pxToDp(px));
   }

   default float dpToPx(float dp) {
      return this.getDensity() * dp;
   }

   default int roundDpToPx(float dp) {
      float px = this.dpToPx(dp);
      // Both infinities give Integer.MAX_VALUE; otherwise, for example, density 2.5 and 3dp give
      // 7.5px, which rounds to 8.
      if (Float.isInfinite(px)) {
         return Integer.MAX_VALUE;
      }
      return Math.round(px);
   }

   default long toPxSize(long size) {
      return size != 9205357640488583168L
         ? PackedSize.of((long) Float.floatToRawIntBits(this.dpToPx(PackedDpSize.width(size))) << 32 | (long) Float.floatToRawIntBits(this.dpToPx(PackedDpSize.height(size))) & 4294967295L)
         : PackedSize.Companion.unspecified();
   }

   float getDensity();

   default float spToPx(long value) {
      // Any unit kind other than sp goes to Checks.fail before the sp to dp to px chain.
      if (!TextUnitKind.same(TextUnits.kind(value), TextUnitKind.Companion.sp())) {
         Checks.fail("Only Sp can convert to Px");
      }

      return this.dpToPx(this.spToDp(value));
   }
}
