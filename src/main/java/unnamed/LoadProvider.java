package unnamed;

/** What a request loads with: model to data, data to resource, resource to result. */
public interface LoadProvider<A, T, Z, R> {
    ModelLoader<A, T> getModelLoader();

    DecoderRegistry<T, Z> getDecoder();

    ResourceTranscoder<Z, R> getTranscoder();
}
