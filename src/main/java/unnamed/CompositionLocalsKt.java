/*
 * Holds one static composition local whose default factory yields the shared EmptyLocalDefault
 * instance; getProvider returns that same local.
 */
package unnamed;

public abstract class CompositionLocalsKt {
	public static final CompositionLocal defaultProvider = LocalFactory.staticLocalOf(CompositionLocalsKt::createDefaultValue);
	public static LocalDefault createDefaultValue() {
		return EmptyLocalDefault.INSTANCE;
	}
	public static final CompositionLocal getProvider() {
		return defaultProvider;
	}
}
