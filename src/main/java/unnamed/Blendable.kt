package unnamed

/**
 * For objects that can be linearly interpolated between two values.
 */
interface Blendable {
  /**
   * Interpolates between this object and `other` for `fraction` in the range 0.0..1.0.
   *
   *  * When `fraction` is 0.0, the returned value matches the receiver.
   *  * When `fraction` is 1.0, the returned value matches `other`.
   *  * Otherwise, the returned value matches a value in-between.
   */
  fun blend(other : Any?, fraction : Float) : Any

  companion object Lerp {
    fun lerp(start : Any?, end : Any?, t : Float) : Any? {
      // Equal endpoints need no interpolation, so either one is returned.
      if (start == end) {
        return if (t < 0.5f) start else end
      }
      var result : Any? = null
      if (start is Blendable) {
        result = start.blend(end, t)
      }
      // If start cannot blend, end blends toward start with the fraction reversed. For example, t
      // = 0.25 becomes 0.75.
      if (result == null && end is Blendable) {
        result = end.blend(start, 1.0f - t)
      }
      if (result != null) {
        return result
      }
      // When neither endpoint can blend, the value switches from start to end at t = 0.5.
      return if (t < 0.5f) start else end
    }
  }
}
