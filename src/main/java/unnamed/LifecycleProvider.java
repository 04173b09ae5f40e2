package unnamed;

/** The owner (activity or fragment) of a request; requests run at once, so it asks nothing. */
public interface LifecycleProvider {
}
