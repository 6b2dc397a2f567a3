package unnamed;

/**
 * Supplies a string value.
 */
public interface ValueSource2 {
    String getValue();
}
