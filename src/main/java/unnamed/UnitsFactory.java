/*
 * Static helper that turns a float into a Dimension through Dimensions.of.
 */
package unnamed;

public abstract class UnitsFactory {
  public static final Dimension toDimension(float val) {
     return Dimensions.of(val);
  }
}
