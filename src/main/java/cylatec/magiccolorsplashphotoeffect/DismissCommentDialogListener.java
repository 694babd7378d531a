/*
 * Click handler that only dismisses the dialog it was built with; MainActivity attaches it to the
 * comment dialog's no button.
 */
package cylatec.magiccolorsplashphotoeffect;

import android.app.Dialog;
import android.view.View;

public class DismissCommentDialogListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public DismissCommentDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
