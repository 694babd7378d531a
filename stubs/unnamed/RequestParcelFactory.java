// Stand-in for the ad SDK's conversion of a request into what the remote manager loads: the request
// itself.
package unnamed;

import android.content.Context;

public final class RequestParcelFactory {
    public static AdRequest create(Context context, AdRequest request) {
        return request;
    }
}
