/*
 * Combines child specs into one spec whose start and end come from Boundary.combine over every
 * child's boundaries, printed by name or as innermostOf(...).
 */
package unnamed

class CompositeSpec(private val name: String?, private val children: Array<Spec>) : Spec {
    override val start: Boundary = Boundary.combine(*children.map { it.start }.toTypedArray())
    override val end: Boundary = Boundary.combine(*children.map { it.end }.toTypedArray())

    override fun toString(): String {
        return name ?: children.joinToString(prefix = "innermostOf(", postfix = ")")
    }
}
