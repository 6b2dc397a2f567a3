package unnamed;

/**
 * Listens for results.
 */
public interface ResultCallback extends BaseCallback {
    /**
     * Called with a result.
     *
     * @param response the result
     */
    void onResult(ResultData response);
}
