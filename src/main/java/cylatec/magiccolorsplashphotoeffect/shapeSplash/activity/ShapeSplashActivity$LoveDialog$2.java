/*
 * A second View.OnClickListener whose onClick also throws on every click rather than returning
 * normally.
 */
package cylatec.magiccolorsplashphotoeffect.shapeSplash.activity;

import android.view.View;

    public class ShapeSplashActivity$LoveDialog$2 implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }
