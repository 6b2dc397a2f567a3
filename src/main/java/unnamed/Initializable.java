/*
 * One-method contract for objects that need a separate initialize step.
 */
package unnamed;

public interface Initializable {
  void initialize();
}
