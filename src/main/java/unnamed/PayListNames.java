package unnamed;

/**
 * Holds a class name as a string.
 */
public abstract class PayListNames {
    /**
     * Public and not final, so any caller can reassign this name at runtime.
     */
    public static String listClassName = "com.selsafen.feature.pay.list.PayListViewModel";
}
