/*
 * Computes a node's offset from a density converter and a default; implementors need only define
 * computeOffset.
 */
package unnamed;

public interface OffsetProvider {

    default boolean isEnabled() {
        return true;
    }

    default boolean shouldSkip(PointerInputNode node) {
        return false;
    }

    long computeOffset(
        DensityConverter density,
        PointerInputNode node,
        long defaultOffset
    );
}
