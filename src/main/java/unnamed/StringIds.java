package unnamed;

public abstract class StringIds {
    /**
     * A single style resource id, set by its field initializer and not final.
     */
    public static int styleRes = 2132017373;
}
