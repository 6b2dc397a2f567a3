/*
 * Reads one JSON tree from the source using default parser settings and the result adapter, and
 * wraps that tree with the same serializer registry in a JsonResult.
 */
package unnamed;

import java.io.EOFException;

public abstract class JsonResultReader {
    public static JsonResult read(InputStreamSource reader, SerializerRegistry serializers) throws EOFException, StreamParseException {
        JsonTree result;
        // Peeks without consuming, so the parser still sees this token; the flag is true only when
        // it begins an object.
        boolean optionalArg = reader.peek() == InputStreamSource.Token.BEGIN_OBJECT;
        result = JsonTreeParser.parse(reader, serializers, ParserSettings.defaults(), ResultAdapter.INSTANCE, optionalArg, false);
        return new JsonResult(serializers, result);
    }
}
