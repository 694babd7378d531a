// Stand-in for the ad SDK's registry of its client API.
package unnamed;

public class ClientRegistry {
    public static final ClientRegistry instance = new ClientRegistry();
    public final ClientApi clientApi = new ClientApi();
}
