// Stand-in for the ad SDK's factory of the remote app-open ad manager.
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzvt;

public class AdManagerCreator {
    public AdManagerCreator(ClientApi clientApi, Context context, zzvt adSize, String adUnitId,
                            AdapterCreator adapterCreator) {
    }

    public RemoteAdManager create(Context context, boolean remote) {
        return new RemoteAdManager();
    }
}
