// Stand-in for the colour-picker library's dialog builder (com.flask.colorpicker is not served): the
// dialog's title and buttons are set on dialogBuilder.params; build() makes an AlertDialog around
// pickerView, which starts on initialColors[0].
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerBuilder {
    public final Context context;
    public final DialogBuilder dialogBuilder = new DialogBuilder();
    public final Integer[] initialColors = {Color.WHITE};
    public final ColorPickerView pickerView;

    public ColorPickerBuilder(Context context) {
        this.context = context;
        pickerView = new ColorPickerView(context);
    }

    public AlertDialog build() {
        pickerView.setSelectedColor(initialColors[0]);
        Params p = dialogBuilder.params;
        return new AlertDialog.Builder(context).setTitle(p.title).setView(pickerView)
                .setPositiveButton(p.positiveButtonText, p.positiveButtonListener)
                .setNegativeButton(p.negativeButtonText, p.negativeButtonListener).create();
    }

    public static class DialogBuilder {
        public final Params params = new Params();
    }

    public static class Params {
        public CharSequence title, positiveButtonText, negativeButtonText;
        public DialogInterface.OnClickListener positiveButtonListener, negativeButtonListener;
    }
}
