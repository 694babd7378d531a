// Stand-in for the colour-picker library's dialog builder (com.flask.colorpicker is not served): the
// dialog's title and buttons are set on dialogBuilder.params (f title, i/j OK text and listener, k/l
// cancel text and listener); build() makes an AlertDialog around pickerView, which starts on
// initialColors[0].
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
        return new AlertDialog.Builder(context).setTitle(p.f).setView(pickerView)
                .setPositiveButton(p.i, p.j).setNegativeButton(p.k, p.l).create();
    }

    public static class DialogBuilder {
        public final Params params = new Params();
    }

    public static class Params {
        public CharSequence f, i, k;
        public DialogInterface.OnClickListener j, l;
    }
}
