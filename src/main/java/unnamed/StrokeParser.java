/*
 * Reads one stroke shape object into a ShapeStroke, filling one local per key matched against
 * shapeKeys. Entries in the dash array typed d or g go into the dash list in order, and one typed
 * o becomes the offset. Unknown keys are skipped. A missing opacity, line cap or line join falls
 * back to 100, BUTT or MITER, while the miter limit stays 0 and hidden stays false.
 */
package unnamed;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class StrokeParser {
    /**
     * Each key's position here is its case number in the switch of parse, so reordering keys would
     * change which field each value fills.
     */
    public static final InputStreamSource.Options shapeKeys = InputStreamSource.Options.of("nm", "c", "w", "o", "lc", "lj", "ml", "hd", "d");
    /**
     * Keys inside each dash array entry: case 0 is the entry type, case 1 its value.
     */
    public static final InputStreamSource.Options pointKeys = InputStreamSource.Options.of("n", "v");

    public static ShapeStroke parse(InputStreamSource reader, Composition composition) throws EOFException, StreamParseException {
        String shapeName = null;
        AnimatableFloatValue offset = null;
        AnimatableColorValue color = null;
        AnimatableFloatValue width = null;
        float miterLimit = 0.0f;
        ShapeStroke.LineCapType lineCap = null;
        ShapeStroke.LineJoinType lineJoin = null;
        AnimatableIntegerValue opacity = null;
        boolean hidden = false;
        List list = new ArrayList();

        // Reads keys until the current object ends, so the caller must already have entered the
        // object.
        while (reader.hasNext()) {
            switch (reader.selectName(shapeKeys)) {
                case 0:
                    shapeName = reader.nextString();
                    break;

                case 1:
                    color = AnimatableValueParser.parseColor(reader, composition);
                    break;

                case 2:
                    width = AnimatableValueParser.parseFloat(reader, composition);
                    break;

                case 3:
                    opacity = AnimatableValueParser.parseInteger(reader, composition);
                    break;

                case 4:
                    // Stored values are 1-based: 1 selects the first LineCapType constant, and 0
                    // or a value past the last throws ArrayIndexOutOfBoundsException; line join
                    // uses the same mapping.
                    lineCap = ShapeStroke.LineCapType.values()[reader.nextInt() - 1];
                    break;

                case 5:
                    lineJoin = ShapeStroke.LineJoinType.values()[reader.nextInt() - 1];
                    break;

                case 6:
                    miterLimit = (float) reader.nextDouble();
                    break;

                case 7:
                    hidden = reader.nextBoolean();
                    break;

                case 8:
                    // Dash array: a list of objects, each holding a type string and an animatable
                    // float.
                    reader.beginArray();

                    while (reader.hasNext()) {
                        reader.beginObject();
                        AnimatableFloatValue animatableValue = null;
                        String type = null;

                        while (reader.hasNext()) {
                            int index = reader.selectName(pointKeys);
                            if (index != 0) {
                                if (index != 1) {
                                    reader.skipName();
                                    reader.skipValue();
                                } else {
                                    animatableValue = AnimatableValueParser.parseFloat(reader, composition);
                                }
                            } else {
                                type = reader.nextString();
                            }
                        }

                        reader.endObject();
                        // d and g values are appended in array order, a later o replaces an
                        // earlier offset, and any other type is parsed and dropped.
                        switch (type) {
                            case "d":
                            case "g":
                                // Marks the composition as having a dash pattern as soon as one d
                                // or g entry appears.
                                composition.setHasDashPattern(true);
                                list.add(animatableValue);
                                break;
                            case "o":
                                offset = animatableValue;
                                break;
                            default:
                                break;
                        }
                    }

                    reader.endArray();
                    // A lone dash value is added twice so the list holds a pair; [4] becomes [4,
                    // 4].
                    if (list.size() == 1) {
                        list.add(list.get(0));
                    }
                    break;

                default:
                    reader.skipValue();
            }
        }

        AnimatableIntegerValue opacityValue = opacity;

        if (opacity == null) {
            // A missing opacity becomes a constant single-keyframe value of 100.
            opacityValue = new AnimatableIntegerValue(Collections.singletonList(new Keyframe(100)));
        }

        if (lineCap == null) {
            lineCap = ShapeStroke.LineCapType.BUTT;
        }

        ShapeStroke.LineCapType shapeLineCap = lineCap;
        if (lineJoin == null) {
            lineJoin = ShapeStroke.LineJoinType.MITER;
        }

        // A missing name, color, width or offset is passed through as null.
        return new ShapeStroke(shapeName, offset, list, color, opacityValue, width, shapeLineCap, lineJoin, miterLimit, hidden);
    }

}
