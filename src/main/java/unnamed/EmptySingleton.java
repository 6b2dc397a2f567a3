/*
 * Class with no members, reached through one shared INSTANCE field.
 */
package unnamed;

// 空单例
public final class EmptySingleton {
    public static final EmptySingleton INSTANCE = new EmptySingleton();
}
