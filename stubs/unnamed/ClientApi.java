// Stand-in for the ad SDK's client-side API handle; it carries nothing.
package unnamed;

public class ClientApi {
}
