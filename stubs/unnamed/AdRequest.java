// Stand-in for the ad SDK's ad request (the ad service is not rebuilt here): it only carries the
// test device ids.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public final List<String> testDeviceIds;

    public AdRequest(Builder builder) {
        testDeviceIds = builder.params.testDeviceIds;
    }

    public static class Builder {
        public final Params params = new Params();
    }

    public static class Params {
        public final List<String> testDeviceIds = new ArrayList<>();
    }
}
