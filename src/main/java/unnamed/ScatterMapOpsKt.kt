package unnamed

/**
 * Map가 여러 값을 가질 수 있게 merge
 * - 이미 다른 값이 있으면 [ym4]로 변환하여 저장
 * - [ym4]가 이미 존재하면 add로만 추가
 * - 값이 하나일 때는 [ym4]로 저장하지 않고, 그대로 값 저장
 */
@Suppress("UNCHECKED_CAST")
fun <T> xm4<T, Any?>.addValue(key: T, value: Any?) {
    // The existing list is written back unchanged, so its earlier elements survive.
    val index = this.n(key)
    val prev = if (index >= 0) this.c[index] else null

    // A stored null counts the same as no entry, so the new value replaces it without forming a
    // list.
    val newValue = when (prev) {
        is ym4<*> -> {
            // 이미 ym4가 있으면 거기에 add
            (prev as ym4<Any?>).h(value)
            prev
        }
        null -> {
            // 이전 값이 없는 경우, 그냥 value 단일
            value
        }
        else -> {
            // 기존 값이 있는데, ym4가 아닌 경우
            // => 같은 객체가 아니면 새로 ym4를 만들어서 이전 값 + 새 값 담기
            if (prev !== value) {
                // The list keeps insertion order: the previous value first, then the new one.
                val newList = ym4<Any?>().apply {
                    h(prev)
                    h(value)
                }
                newList
            } else {
                // Adding the very same instance (===) again keeps one value instead of building a
                // two-element list.
                value
            }
        }
    }
    // 음수 인덱스는 새로 넣을 슬롯 위치를 비트 반전한 값
    if (index < 0) {
        // Example: an index of -4 inverts to slot 3.
        val i = index.inv()
        this.b[i] = key
        this.c[i] = newValue
    } else {
        this.c[index] = newValue
    }
}

/**
 * 전체 항목 제거
 */
fun xm4<*, *>.clear() = this.k()

/**
 * 맵을 그대로 반환
 */
fun <T, U : Any> identity(map: xm4<T, U>): xm4<T, U> = map

/**
 * ScatterMap 기본 생성
 */
fun <T, U : Any> createMapDefault(map: xm4<T, U> = si6.b()): xm4<T, U> =
    identity(map)

/**
 * 특정 키가 맵에 존재하는지
 */
fun <T> xm4<T, *>.hasKey(key: T): Boolean = this.c(key)

/**
 * 맵의 모든 키를 순회하는 함수
 */
@Suppress("UNCHECKED_CAST")
fun <T> xm4<T, *>.forEachKey(operation: (T) -> Unit) {
    val keys = this.b
    val metadata = this.a
    // With fewer than two metadata entries lastIndex is negative and no key is visited.
    val lastIndex = metadata.size - 2
    if (lastIndex >= 0) {
        var i = 0
        while (true) {
            var slot = metadata[i]
            // 8개 슬롯 묶음 중 사용 중인 슬롯이 있는지 확인
            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                // slotCount is 8 for every group before lastIndex and 7 at lastIndex: a negative i
                // - lastIndex inverts to a clear sign bit (0), while 0.inv() shifts down to 1.
                val slotCount = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until slotCount) {
                    // 상위 비트가 0이면 사용 중인 슬롯
                    if ((slot and 0xFFL) < 0x80L) {
                        // Group i, byte j maps to key (i shl 3) + j, so group 2, byte 5 is key 21.
                        operation(keys[(i shl 3) + j] as T)
                    }
                    // Shifting by 8 brings the next slot's byte into the low position.
                    slot = slot shr 8
                }
                // Only the last group is short, so iteration ends here.
                if (slotCount != 8) {
                    return
                }
            }
            if (i == lastIndex) {
                return
            }
            i++
        }
    }
}

/**
 * 맵의 모든 요소 개수
 */
fun xm4<*, *>.count(): Int = this.g()

/**
 * 특정 (key, value) 쌍이 일치하면 제거
 * - 값이 [ym4]인 경우, 그 안에서 value 제거
 * - 제거 후 비면 맵에서 key 제거
 * - 일반 값이면 값만 비교 후 제거
 */
@Suppress("UNCHECKED_CAST")
fun <T> xm4<T, Any?>.removeEntry(key: T, value: Any?): Boolean {
    // A null from this.e(key) ends the call with false and leaves the map unchanged.
    val prevValue = this.e(key) ?: return false
    return when (prevValue) {
        is ym4<*> -> {
            val lst = prevValue as ym4<Any?>
            val removed = lst.y(value)
            // The key is dropped only when this call removed an element and d() then reports true.
            if (removed && lst.d()) {
                this.u(key)
            }
            removed
        }
        else -> {
            // Single values match by equals here, unlike removeValue, which matches by identity.
            if (prevValue == value) {
                this.u(key)
                true
            } else {
                false
            }
        }
    }
}

/**
 * 값(value)과 같은 객체인 모든 entry 제거
 * - ym4 내부 요소에서도 해당 값 제거
 * - ym4가 비면 맵에서 해당 슬롯 삭제
 */
@Suppress("UNCHECKED_CAST")
fun <T> xm4<T, Any?>.removeValue(value: Any) {
    val metadata = this.a
    val lastIndex = metadata.size - 2
    if (lastIndex >= 0) {
        var i = 0
        while (true) {
            var slot = metadata[i]
            // 8개 슬롯 묶음 중 사용 중인 슬롯이 있는지 확인
            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                // Same group walk as forEachKey: 8 slots per group, 7 in the last.
                val slotCount = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until slotCount) {
                    // 상위 비트가 0이면 사용 중인 슬롯
                    if ((slot and 0xFFL) < 0x80L) {
                        val index = (i shl 3) + j
                        val currentValue = this.c[index]
                        when (currentValue) {
                            is ym4<*> -> {
                                val lst = currentValue as ym4<Any?>
                                // d() is checked whether or not y removed anything, so a list that
                                // d() reports on also loses its slot.
                                lst.y(value)
                                if (lst.d()) {
                                    this.v(index)
                                }
                            }
                            else -> {
                                // Plain values are removed only when they are the same instance,
                                // not merely equal.
                                if (currentValue === value) {
                                    this.v(index)
                                }
                            }
                        }
                    }
                    slot = slot shr 8
                }
                if (slotCount != 8) {
                    return
                }
            }
            if (i == lastIndex) {
                return
            }
            i++
        }
    }
}

/**
 * 단일값 직접 세팅
 * - 값을 여러개 체크 없이 [key], [value] 바로 세팅
 */
fun <T, U : Any> xm4<T, Any?>.putDirect(key: T, value: U) {
    // No merging into a ym4 happens here; the value goes straight to x(key, value).
    this.x(key, value)
}
