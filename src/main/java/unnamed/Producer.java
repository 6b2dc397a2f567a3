/*
 * Single-method source of Product values; it can be supplied as a lambda.
 */
package unnamed;

public interface Producer {
    Product produce();
}
