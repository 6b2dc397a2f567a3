/*
 * Holds a camera capture session together with an untyped state callback, and hands the session
 * out through the CaptureSessions.Accessor contract.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

public abstract class CameraSessionWrapper implements CaptureSessions.Accessor {
    public final CameraCaptureSession session;
    public final Object stateCallback;

    public CameraSessionWrapper(CameraCaptureSession session, Object stateCallback) {
        // The session goes through Guards.checkNotNull before it is stored.
        this.session = (CameraCaptureSession) Guards.checkNotNull(session);
        this.stateCallback = stateCallback;
    }

    @Override
    public CameraCaptureSession getSession() {
        return this.session;
    }
}
