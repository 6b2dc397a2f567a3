/*
 * Joins the Named, Identified and Described contracts into one type, adding no members.
 */
package unnamed;

public interface CompositeSpec2 extends Named, Identified, Described {
}
