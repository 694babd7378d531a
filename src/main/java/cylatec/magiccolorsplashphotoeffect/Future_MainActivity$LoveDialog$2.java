/*
 * A view click listener whose onClick throws a NullPointerException on every click.
 */
package cylatec.magiccolorsplashphotoeffect;

import android.view.View;

public class Future_MainActivity$LoveDialog$2 implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        throw null;
    }
}
