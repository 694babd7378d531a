// Stand-in for the colour-picker library's OK-button wrapper: it hands the wheel's selected colour to
// the ColorPickerClickListener.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

import unnamed.ColorPickerBuilder;

public class ColorPickerDialogBuilder$1 implements DialogInterface.OnClickListener {
    public final ColorPickerBuilder builder;
    public final ColorPickerClickListener listener;

    public ColorPickerDialogBuilder$1(ColorPickerBuilder builder, ColorPickerClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        builder.initialColors[0] = builder.pickerView.getSelectedColor();
        listener.onClick(dialog, builder.initialColors[0], builder.initialColors);
    }
}
