/*
 * Creates a DefaultHelper from the five settings fields, passed straight to its constructor in
 * order.
 */
package unnamed;

public final class ConfigFactory implements Helper.Factory {

  @Override
  public Helper create(Helper.Settings params) {
    return new DefaultHelper(
        params.owner,
        params.name,
        params.callback,
        params.option,
        params.extraOption
    );
  }
}
