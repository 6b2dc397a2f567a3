/*
 * Fourteen static int layout ids, set in a static initializer when the class is first used.
 */
package unnamed;

public abstract class LayoutIds4 {
    /**
     * The fields are public and not final, so any code can overwrite them after the initializer
     * has run, and every reader then sees the new value.
     */
    public static int layoutIdA;
    public static int layoutIdB;
    public static int layoutIdC;
    public static int layoutIdD;
    public static int layoutIdE;
    public static int layoutIdF;
    public static int layoutIdG;
    public static int layoutIdH;
    public static int layoutIdI;
    public static int layoutIdJ;
    public static int layoutIdK;
    public static int layoutIdL;
    public static int layoutIdM;
    public static int layoutIdN;

    static {
        layoutIdA = 2131558478;
        layoutIdB = 2131558479;
        layoutIdC = 2131558480;
        layoutIdD = 2131558481;
        layoutIdE = 2131558482;
        layoutIdF = 2131558483;
        layoutIdG = 2131558491;
        layoutIdH = 2131558492;
        layoutIdI = 2131558612;
        layoutIdJ = 2131558613;
        layoutIdK = 2131558639;
        layoutIdL = 2131558650;
        layoutIdM = 2131558651;
        layoutIdN = 2131558652;
    }
}
