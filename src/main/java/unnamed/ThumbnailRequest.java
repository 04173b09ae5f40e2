package unnamed;

/** A smaller request, on data of the same type, shown on the view before the full one. */
public class ThumbnailRequest<T> {
    final RequestBuilderBase<?, T, ?, ?> request;

    public ThumbnailRequest(RequestBuilderBase<?, T, ?, ?> request) {
        this.request = request;
    }
}
