/*
 * Mutable map over a persistent hash trie: each write replaces root with the result of a mutable
 * node operation that receives this map, and size changes go through updateSize, which also bumps
 * modCount.
 */
package unnamed

@Suppress("EqualsOrHashCode")
internal abstract class MutablePersistentMap<K, V>(baseMap: PersistentHashMap<K, V>) :
  AbstractMutableMap<K, V>() {

  /** A cache of the last mutated value that will be returned from [put] and [remove] */
  private var value: V? = null

  var initialMap: PersistentHashMap<K, V> = baseMap

  /** Root node of the hash trie holding the entries. */
  var root: HashNode<K, V> = baseMap.node
    private set

  var ownership = OwnershipToken()
  override var size = baseMap.size
  var modCount = 0

  override val keys get() = KeySetView(this)
  override val values get() = ValuesView(this)
  override val entries get() = EntrySetView(this)

  abstract val baseMap: PersistentHashMap<K, V>

  override fun clear() {
    root = HashNode.empty()
    updateSize(0)
  }

  override fun containsKey(key: K): Boolean = root.containsKey(key.hashCode(), key, 0)

  override operator fun get(key: K) = root.get(key.hashCode(), key, 0)

  fun setValue(value: V?) {
    this.value = value
  }

  open fun updateSize(newSize: Int) {
    size = newSize
    modCount++
  }

  override fun put(key: K, value: V): V? {
    this.value = null
    // The previous value comes back only if the node operation stored it via setValue; otherwise
    // the result is null.
    root = root.mutablePut(key.hashCode(), key, value, 0, this)
    @Suppress("UNCHECKED_CAST")
    return this.value
  }

  override fun putAll(from: Map<out K, V>) {
    var map: PersistentHashMap<K, V>? = from as? PersistentHashMap<K, V>
    if (map == null) {
      map = (from as? MutablePersistentMap<K, V>)?.baseMap
    }
    if (map != null) {
      val counter = CounterHolder()
      val oldSize = size
      // Fast path merges tries directly; counter.count is subtracted as keys already present, e.g.
      // 5 existing plus 3 incoming with 1 shared gives 7.
      this.root = this.root.mutablePutAll(map.node, 0, counter, this)
      val newSize = oldSize + map.size - counter.count
      if (oldSize != newSize) {
        updateSize(newSize)
      }
    } else {
      // Other maps fall back to a put per entry.
      super.putAll(from)
    }
  }

  final override fun remove(key: K, value: V): Boolean {
    val oldSize = size
    // A null node result means the trie emptied, so root is reset to an empty node; success is
    // read from a change in size.
    this.root = this.root.mutableRemoveEntry(key.hashCode(), key, value, 0, this) ?: HashNode.empty()
    @Suppress("UNCHECKED_CAST")
    return (oldSize != this.size)
  }

  override fun remove(key: K): V? {
    this.value = null
    this.root = this.root.mutableRemove(key.hashCode(), key, 0, this) ?: HashNode.empty()
    @Suppress("UNCHECKED_CAST")
    return this.value
  }
}
