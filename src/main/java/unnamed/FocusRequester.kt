/*
 * Requests focus through each vd2 registered in the field a, searching below each one until some
 * je2 node accepts the direction. requestFocus refuses the companion instances c and d, and
 * refuses an instance whose a has no entries. Otherwise it walks qi4.c nodes using a stack of
 * branches, plus a second local stack for rh1 nodes with several matching delegates, and filters
 * nodes by the mask from gu4.a(1024).
 */
package unnamed

class FocusRequester {
    /**
     * Entries that requestFocus iterates; it starts with a count of 0, so until entries are added
     * every call prints the warning and returns false.
     */
    val a: hn4<vd2> = hn4(arrayOfNulls<vd2>(16), 0)

    fun requestFocus(focusDirection: Int = dc2.b.b()): Boolean {
        // These are identity checks: only the exact companion objects c and d are refused, while e
        // goes on to the normal path.
        if (this === c) {
            zl6.a("\n    Please check whether the focusRequester is FocusRequester.Cancel or FocusRequester.Default\n    before invoking any functions on the focusRequester.\n")
            return false
        }
        if (this === d) {
            zl6.a("\n    Please check whether the focusRequester is FocusRequester.Cancel or FocusRequester.Default\n    before invoking any functions on the focusRequester.\n")
            return false
        }
        if (a.o() == 0) {
            println("FocusRelatedWarning: \n   FocusRequester is not initialized. Here are some possible fixes:\n\n   1. Remember the FocusRequester: val focusRequester = remember { FocusRequester() }\n   2. Did you forget to add a Modifier.focusRequester() ?\n   3. Are you attempting to request focus during composition? Focus requests should be made in\n   response to some event. Eg Modifier.clickable { focusRequester.requestFocus() }\n")
            return false
        }
        val vector = a
        val content = vector.a
        val size = vector.o()
        var handled = false
        // A success under one entry only ends that entry's search; later entries are still
        // searched, and handled stays true once set.
        for (index in 0 until size) {
            val requesterNode = content[index] as vd2
            val mask = gu4.a(1024)
            if (!requesterNode.k().O1()) {
                ob3.b("visitChildren called on an unattached node")
            }
            // Depth-first walk below each requester node; stops at the first target that accepts focus.
            val branches = hn4(arrayOfNulls<qi4.c>(16), 0)
            val firstChild = requesterNode.k().F1()
            if (firstChild == null) {
                oh1.a(branches, requesterNode.k(), false)
            } else {
                branches.d(firstChild)
            }
            search@ while (branches.o() != 0) {
                val top = branches.u(branches.o() - 1)
                // A branch whose E1() lacks the mask bit is not inspected itself; oh1.a expands it
                // onto the stack instead.
                if ((top.E1() and mask) == 0) {
                    oh1.a(branches, top, false)
                    continue
                }
                var node: qi4.c? = top
                while (node != null) {
                    // Only the first node in the F1() chain whose J1() has the mask bit is
                    // processed; the break at the end of this block skips the rest of the chain.
                    if ((node.J1() and mask) != 0) {
                        var stack: hn4<qi4.c>? = null
                        while (node != null) {
                            if (node is je2) {
                                if (node.F(focusDirection)) {
                                    handled = true
                                    break@search
                                }
                            } else if ((node.J1() and mask) != 0 && node is rh1) {
                                // With exactly one matching delegate, it replaces node and is
                                // re-examined. With two or more, node and every later match are
                                // pushed onto the local stack. For example, with matches A and B,
                                // A first becomes node; then B arrives, so A and B are pushed and
                                // node becomes null.
                                var delegate = node.i2()
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.J1() and mask) != 0) {
                                        count++
                                        if (count == 1) {
                                            node = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = hn4(arrayOfNulls<qi4.c>(16), 0)
                                            }
                                            if (node != null) {
                                                stack.d(node)
                                                node = null
                                            }
                                            stack.d(delegate)
                                        }
                                    }
                                    delegate = delegate.F1()
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            // The next candidate comes from the local stack through oh1.b; the
                            // inner loop ends once that yields null.
                            node = oh1.b(stack)
                        }
                        break
                    }
                    node = node.F1()
                }
            }
        }
        return handled
    }

    companion object {
        val c = FocusRequester()
        val d = FocusRequester()
        val e = FocusRequester()
    }
}
