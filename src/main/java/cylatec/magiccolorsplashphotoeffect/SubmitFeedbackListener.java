/*
 * Click handler for the comment dialog's yes button. It shows a thank-you toast with the activity
 * as context, then dismisses the dialog.
 */
package cylatec.magiccolorsplashphotoeffect;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

public class SubmitFeedbackListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public SubmitFeedbackListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, "Thnank For Submit Feedback", Toast.LENGTH_LONG).show();

        dialog.dismiss();
    }
}
