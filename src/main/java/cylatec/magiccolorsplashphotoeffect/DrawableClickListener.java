/*
 * Callback that receives which of four drawable positions was clicked.
 */
package cylatec.magiccolorsplashphotoeffect;

public interface DrawableClickListener {
    void onClick(DrawablePosition target);

    public static enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}
}
