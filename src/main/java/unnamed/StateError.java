/*
 * Immutable error value pairing an int code with an optional cause, compared by code and cause
 * against any DeviceState.ErrorInfo.
 */
package unnamed;

public final class StateError extends DeviceState.ErrorInfo {
    public final int code;
    public final Throwable cause;

    public StateError(int code, Throwable cause) {
        this.code = code;
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares through the ErrorInfo getters, so it can equal another implementation with the
        // same code and cause; null causes match only each other.
        if (obj instanceof DeviceState.ErrorInfo) {
            DeviceState.ErrorInfo other = (DeviceState.ErrorInfo) obj;
            if (code == other.getCode()) {
                Throwable error = cause;
                if (error == null ? other.getCause() == null : error.equals(other.getCause())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies code XOR 1000003 by 1000003, then XORs in the cause's hash, or 0 when there
        // is no cause.
        int i = (code ^ 1000003) * 1000003;
        Throwable error = cause;
        return i ^ (error == null ? 0 : error.hashCode());
    }

    @Override
    public String toString() {
        return "StateError{code=" + code + ", cause=" + cause + "}";
    }
}
