/*
 * Abstract holder of a public byte array and a flag byte, with an abstract update hook.
 */
package unnamed;

public abstract class BinaryBlock
{
    public byte[] data;
    
    public byte flags;

    public abstract void update();
}
