/*
 * Stateless FloatReader that reads one float from the stream source through StreamUtils and
 * multiplies it by the scale.
 */
package unnamed;

import java.io.EOFException;

public class FloatFieldReader implements FloatReader {

    public static final FloatFieldReader INSTANCE = new FloatFieldReader();

    @Override
    public Float readScaled(InputStreamSource streamSource, float scale) throws EOFException, StreamParseException {
        return StreamUtils.readFloat(streamSource) * scale;
    }
}
