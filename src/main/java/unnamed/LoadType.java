/*
 * Three states for a load request: unknown, preload and full load.
 */
package unnamed;

public enum LoadType {
   UNKNOWN,
   PRELOAD,
   LOAD;
}
