package unnamed;

public abstract class AppSettingsHolder implements InstanceFactory {
    public static AppCoroutineContext appSettings() {
        // The provided value goes through checkProvided before the cast. A value of another type
        // fails with ClassCastException.
        return (AppCoroutineContext) ProvidedChecks.checkProvided(AppSettingsModule.INSTANCE.provideContext());
    }
}
