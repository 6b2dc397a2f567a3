/*
 * A layer tagged "raster-particle" whose id is its name; it attaches slotName at construction, and
 * setSlot adds a "slot" property and returns the same instance.
 */
package unnamed

class RasterParticleElement(private val name: String, private val slotName: String) : Layer() {

    override val id: String
        get() = name

    override val tagName: String
        get() = "raster-particle"

    companion object {
    }

    override fun setSlot(slot: String): RasterParticleElement = this.apply { addProperty(Property("slot", slot)) }

    init {
        attachSlotName(slotName)
    }
}
