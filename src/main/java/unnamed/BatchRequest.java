/*
 * Describes a batch of request tasks with a parallel flag and a timeout, run by a subclass against
 * an ApiHost.Client. The nested Builder collects the tasks, the parallel flag (default true), the
 * timeout (default 0) and a required executor. build passes the builder itself and those values to
 * BuilderBatchRequest, and the static getExecutor reads the builder's executor.
 */
package unnamed;

public abstract class BatchRequest {
  public BatchRequest(RequestTask[] tasks, boolean parallel, int timeout) {
    this.tasks = tasks;
    // Parallel counts only when tasks were given. With no setTasks call, tasks stays null and
    // active is false. setTasks() with no arguments gives an empty array, so active then equals
    // parallel.
    this.active = tasks != null && parallel;
    this.timeout = timeout;
  }

  public static class Builder {
    public RequestExecutor executor;
    public RequestTask[] tasks;
    public boolean parallel = true;
    public int timeout = 0;

    public Builder(BuilderToken token) {
    }

    public Builder setTasks(RequestTask... tasks) {
      this.tasks = tasks;
      return this;
    }

    public Builder setParallel(boolean parallel) {
      this.parallel = parallel;
      return this;
    }

    public Builder setTimeout(int timeout) {
      this.timeout = timeout;
      return this;
    }

    public Builder setExecutor(RequestExecutor executor) {
      this.executor = executor;
      return this;
    }

    public BatchRequest build() {
      // Only the executor is checked, so tasks may still be null when the batch is built.
      Checks.checkArgument(executor != null, "execute parameter required");
      return new BuilderBatchRequest(this, tasks, parallel, timeout);
    }

    public static RequestExecutor getExecutor(Builder builder) {
      return builder.executor;
    }
  }

  public static Builder newBuilder() {
    return new Builder(null);
  }

  public final RequestTask[] tasks;
  public final boolean active;
  public final int timeout;

  public abstract void execute(ApiHost.Client client, ResultCallback callback);
  public boolean isActive() {
    return active;
  }


  public final int getTimeout() {
    return timeout;
  }

  public final RequestTask[] getTasks() {
    return tasks;
  }
}
