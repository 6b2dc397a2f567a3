/*
 * Relays the outcome of a font request to a TypefaceCallback. Success forwards the retrieved
 * typeface, and failure forwards the fallback typeface given at construction, which may be null.
 * Both paths go through notifyCallback, which drops the result once cancel has been called.
 */
package unnamed;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FontResultHandler extends FontCallback {
   @Nullable
   public final Typeface typeface;
   /**
    * Set by cancel and never reset, so a cancelled handler stays silent.
    */
   public boolean cancelled;
   @NonNull
   public final TypefaceCallback callback;

   public FontResultHandler(@NonNull TypefaceCallback callback, @Nullable Typeface typeface) {
      this.typeface = typeface;
      this.callback = callback;
   }

   // Falls back to the typeface given at construction.
   @Override
   public void onFailed(int reason) {
      this.notifyCallback(this.typeface);
   }

   @Override
   public void onRetrieved(@NonNull Typeface typeface, boolean synchronous) {
      this.notifyCallback(typeface);
   }

   public void cancel() {
      this.cancelled = true;
   }

   public final void notifyCallback(@Nullable Typeface typeface) {
      if (!this.cancelled) {
         this.callback.onTypefaceReady(typeface);
      }
   }

   public interface TypefaceCallback {
      void onTypefaceReady(@Nullable Typeface typeface);
   }
}
