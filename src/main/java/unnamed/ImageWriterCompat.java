/*
 * Static entry points for creating and closing an ImageWriter on a Surface and for dequeuing and
 * queuing its Images; each call is forwarded unchanged to the matching j83 method.
 */
package unnamed;

import android.media.Image;
import android.media.ImageWriter;
import android.view.Surface;

public abstract class ImageWriterCompat {
    public static final ImageWriter newInstance(Surface surface, int maxImages) {
        return j83.c(surface, maxImages);
    }

    public static final void close(ImageWriter writer) {
        j83.a(writer);
    }

    public static final Image dequeueInputImage(ImageWriter writer) {
        return j83.b(writer);
    }

    public static final void queueInputImage(ImageWriter writer, Image image) {
        j83.d(writer, image);
    }
}
