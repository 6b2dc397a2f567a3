/*
 * Holds a one-element attribute array for android:orientation and a static index into it.
 */
package unnamed;

public abstract class OrientationAttrs {

    public static int[] orientationAttr = {android.R.attr.orientation};

    public static int orientationIndex;
}
