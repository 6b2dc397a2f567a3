/*
 * A BaseTask with an enabled flag fixed at construction; the other four arguments go unchanged to
 * BaseTask.
 */
package unnamed;

public class FlaggedTask extends BaseTask {
   public final boolean enabled;

   public FlaggedTask(String name, TaskCategory category, TaskCallback callback, TaskListener listener, boolean enabled) {
      super(name, category, callback, listener);
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
