/*
 * Single-method callback that is handed a SetPwdVerifyIdentityFragment instance.
 */
package unnamed;

import com.welvefen.safesky.feature.me.password.SetPwdVerifyIdentityFragment;

public interface VerifyIdentityCallback {
    void verifyIdentity(SetPwdVerifyIdentityFragment setPwdVerifyIdentityFragment);
}
