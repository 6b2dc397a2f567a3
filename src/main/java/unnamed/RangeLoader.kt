package unnamed

/**
 * Subclasses supply fetch, store and find; load is built only on find and store.
 */
abstract class RangeLoader {
    abstract suspend fun fetch(range: Long)
    abstract suspend fun store(entity: AppUpdateAttitudeEntity)
    abstract suspend fun find(range: Long): AppUpdateAttitudeEntity?

    // Falls back to a new entity for the range, which is stored before it is returned.
    open suspend fun load(range: Long): AppUpdateAttitudeEntity =
        find(range) ?: AppUpdateAttitudeEntity(range).also { store(it) }
}
