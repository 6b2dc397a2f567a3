/*
 * Describes a ScrollNode by its connection and optional dispatcher. createState() builds a new
 * node from the two, and setState() pushes them into an existing node through applyTo(). equals()
 * and hashCode() use both fields, so factories holding the same pair compare equal.
 */
package unnamed

internal class ConnectionNodeFactory(
    val connection: ScrollConnection,
    val dispatcher: ScrollDispatcher?
) : ShapeHolder() {

    override fun createState(): ScrollNode {
        return ScrollNode(this.connection, this.dispatcher)
    }

    override fun setState(state: ScrollNode) {
        this.applyTo(state)
    }

    override fun hashCode(): Int {
        var result = connection.hashCode()
        // A null dispatcher contributes 0, matching equals(), where two null dispatchers count as
        // equal.
        result = 31 * result + (if (dispatcher != null) dispatcher.hashCode() else 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ConnectionNodeFactory) {
            return false
        }
        if (other.connection != this.connection) {
            return false
        }
        if (other.dispatcher != this.dispatcher) {
            return false
        }
        return true
    }

    fun applyTo(node: ScrollNode) {
        node.updateNode(connection, dispatcher)
    }
}
