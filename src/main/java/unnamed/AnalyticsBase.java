package unnamed;

/**
 * Base of the analytics event groups.
 */
public abstract class AnalyticsBase {
}
