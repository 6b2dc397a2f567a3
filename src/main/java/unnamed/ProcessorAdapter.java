package unnamed;

/** What a SparseArrayProcessor is created with. */
public interface ProcessorAdapter {
}
