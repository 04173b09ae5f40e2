package unnamed;

/** Turns a decoded resource into the type a request shows. */
public interface ResourceTranscoder<Z, R> {
    R transcode(Z resource);
}
