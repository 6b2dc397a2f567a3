/*
 * Holds an argument array, an optional payload and an optional key, and compares by value.
 * Instances are made only through Builder, which collects the key and payload and then builds with
 * a copied argument array. Two instances are equal when their class, key, payload and every array
 * element match.
 */
package unnamed

internal class Tagged private constructor(
  val arguments : Array<out Any?>,
  val payload : Any?,
  val key : String?,
) {
  override fun equals(other : Any?) : Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false
    other as Tagged
    if (other.key != this.key) return false
    if (!arguments.contentEquals(other.arguments)) return false
    if (other.payload != payload) return false
    return true
  }

  /**
   * Mixes the same three parts as equals, with element-wise hashing for the array, so equal
   * instances hash alike.
   */
  override fun hashCode() : Int {
    var result = arguments.contentHashCode()
    result = 31 * result + (key?.hashCode() ?: 0)
    result = 31 * result + (payload?.hashCode() ?: 0)
    return result
  }

  /**
   * setKey and setPayload are optional. Without them, key and payload stay null in the built
   * instance.
   */
  internal class Builder internal constructor(vararg arguments : Any?) {
    private val arguments : Array<out Any?>
    private var key : String? = null
    private var payload : Any? = null
    fun setKey(key : String) : Builder {
      this.key = key
      return this
    }

    fun setPayload(payload : Any?) : Builder {
      this.payload = payload
      return this
    }

    fun build() : Tagged {
      // copyOf gives each built instance its own array, separate from the builder's.
      return Tagged(arguments.copyOf(), payload, key)
    }

    init {
      this.arguments = arguments
    }
  }

  companion object
}
