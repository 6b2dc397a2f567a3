/*
 * Sends an element to a SendChannel from non-suspending code and reports success or failure as a
 * ChannelResult instead of throwing.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.runBlocking

/**
 * 向通道发送元素：先尝试非阻塞发送，失败时在 `runBlocking` 中挂起发送，
 * 并将结果统一包装为 `ChannelResult`。
 */
object SuspendCatching {
    /**
     * 发送元素并返回发送结果。
     *
     * @param element 要发送的数据。
     * @return 发送成功时为成功结果；挂起发送抛出异常时为携带该异常的关闭结果。
     */
    @OptIn(InternalCoroutinesApi::class)
    @JvmStatic
    fun <E> SendChannel<E>.runBlockingCatching(
        element: E
    ): ChannelResult<Unit> {

        // 1. 尝试非阻塞发送
        val trySendResult = trySend(element)
        // When trySend fails because the buffer is full or the channel is closed, runBlocking
        // blocks the calling thread until send finishes or throws.
        if (trySendResult.isSuccess) return ChannelResult.success(Unit)
        else return runBlocking {
            // 2. 尝试阻塞发送并包装结果
            val result = runCatching { send(element) }
            if (result.isSuccess) ChannelResult.success(Unit)
            else ChannelResult.closed(result.exceptionOrNull())
        }

    }
}
