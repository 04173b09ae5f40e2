package unnamed;

/** Hears how a request ended; data is null when none was found or the resource came from memory. */
public interface RequestListener<T, Z> {
    void onSuccess(Z resource, T data);

    void onFailure(Exception e, T data);
}
