/*
 * Contract for a container of one Value3 that can be read, replaced and cleared.
 */
package unnamed;

public interface ValueHolder {

   Value3 getValue();

   void setValue(Value3 value);

   void clear();
}
