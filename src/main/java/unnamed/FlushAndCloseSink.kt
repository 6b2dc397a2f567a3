/*
 * Writes one value to a file: prepare, open and buffer the path's sink, let the writer serialize
 * the value, then flush both layers before closing.
 */
package unnamed

internal class FlushAndCloseSink(
    fileSystem: FileSystem,
    path: Path,
    sinkWriter: SinkWriter,
) : AbstractSink(fileSystem, path, sinkWriter), SuspendSink {
    override suspend fun writeAndClose(value: Any?) {
        prepare()
        fileSystem.sink(path).use { suspendSink ->
            buffer(suspendSink.openSink()).use { source ->
                writer.write(value, source)
                source.flush()
                suspendSink.flush()
            }
        }
    }
}
