package unnamed;

/** What a SparseArrayConverter is created with. */
public interface ConverterDelegate {
}
