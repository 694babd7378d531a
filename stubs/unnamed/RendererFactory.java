// Stand-in for the colour-picker library's renderers: the flower wheel's dots grow from the centre
// to the rim, the circle wheel's are all one size.
package unnamed;

import com.flask.colorpicker.ColorPickerView;

public final class RendererFactory {
    public static ColorPickerView.Renderer getRenderer(ColorPickerView.WHEEL_TYPE type) {
        if (type == ColorPickerView.WHEEL_TYPE.FLOWER) {
            return (ring, maxRadius) -> maxRadius * (0.4f + 0.6f * ring);
        }
        return (ring, maxRadius) -> maxRadius * 0.8f;
    }
}
