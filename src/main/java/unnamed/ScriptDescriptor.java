package unnamed;

public interface ScriptDescriptor {
    String getName();
    Object getValue();
    /**
     * The Unicode blocks associated with this descriptor.
     */
    Character.UnicodeBlock[] getUnicodeBlocks();
}
