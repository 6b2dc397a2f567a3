/*
 * Holds a one-element array of attribute ids and a separate int index field.
 */
package unnamed;

public abstract class AttrIds {
    public static int attrIndex;
    public static int[] attrIds = new int[]{2130970087};
}
