/*
 * BaseEntity subclass that adds a mutable, publicly writable name with a getter and setter.
 */
package unnamed;

public class NameHolder extends BaseEntity {
    public String name;
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
