/*
 * Lets a caller switch a feature on or off through one boolean setter.
 */
package unnamed;

/**
 * 启用或禁用功能
 */
public interface Enableable {

    void setEnabled(boolean enabled);
}
