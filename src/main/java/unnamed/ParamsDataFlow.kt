/*
 * Wraps an upstream source so each collected value passes through ParamsCollector before reaching
 * the caller's emitter.
 */
package unnamed

private class ParamsDataFlow(
    private val upstream: ValueSource,
    private val repository: WeatherRepository,
) : ValueSource {

    override suspend fun collect(emitter: ValueEmitter) {
        upstream.collect(ParamsCollector(emitter, repository))
    }
}
