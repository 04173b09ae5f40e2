package unnamed;

/** Reshapes a resource to the target size. */
public interface ImageTransformation<Z> {
    Z transform(Z resource, int width, int height);
}
