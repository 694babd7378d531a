// Stand-in for the ad SDK's mediation adapter factory; there is no mediation here.
package unnamed;

public class AdapterCreator {
}
