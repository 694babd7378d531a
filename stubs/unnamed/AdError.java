// Stand-in for the ad SDK's error of a failed show; the stand-in never fails.
package unnamed;

public class AdError {
}
