// Stand-in for the ad SDK's remote app-open ad manager: no network and no ad content. A load always
// succeeds and a show displays nothing; both report on the main thread, the show as shown, then
// dismissed.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzwc;

public class RemoteAdManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoadCallbackAdapter loadListener;

    public void setAdOptions(zzwc options) throws RemoteException {
    }

    public void setLoadListener(LoadCallbackAdapter loadListener) throws RemoteException {
        this.loadListener = loadListener;
    }

    public void loadAd(AdRequest request) throws RemoteException {
        mainHandler.post(() -> loadListener.callback.onLoaded(new AppOpenAdImpl(this)));
    }

    public void show(ObjectWrapper<?> activity, AppOpenAdImpl.CallbackHolder holder) throws RemoteException {
        mainHandler.post(() -> {
            holder.contentCallback.onShown();
            holder.contentCallback.onDismissed();
        });
    }
}
