package unnamed;

// Fully qualified class name in the pay list feature
public abstract class PayListRoute {
    /**
     * This field is not final, so it can be reassigned at runtime.
     */
    public static String LIST_CLASS_NAME = "com.selsafen.feature.pay.list.PayListViewModel";
}
