// Stand-in for the colour-picker library's listener of a tapped colour.
package unnamed;

public interface ColorSelectedListener {
    void onColorSelected(int selectedColor);
}
