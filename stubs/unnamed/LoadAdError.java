// Stand-in for the ad SDK's error of a failed load; the stand-in never fails.
package unnamed;

public class LoadAdError extends AdError {
}
