// Stand-in for the ad SDK's wrapper of an object handed to the remote side.
package unnamed;

public class ObjectWrapper<T> {
    public final T wrapped;

    public ObjectWrapper(T wrapped) {
        this.wrapped = wrapped;
    }
}
