/*
 * Closes a dialog for a presenter: it first detaches the presenter's owner through DialogSupport,
 * then dismisses the dialog only if it is still showing.
 */
package unnamed;

import android.app.Dialog;

public final class DialogCloser extends DialogTask {
    public final DialogPresenter presenter;
    public final Dialog dialog;

    public DialogCloser(DialogPresenter presenter, Dialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public final void dismissDialog() {
        DialogSupport.detach(this.presenter.owner);
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
