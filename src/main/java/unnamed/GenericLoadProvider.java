/*
 * An unchanging LoadProvider: the constructor stores a model loader, a transcoder and a decoder,
 * and each getter returns the one it was given, with no null checks.
 */
package unnamed;

/** A LoadProvider holding the three parts it is given. */
public class GenericLoadProvider<A, T, Z, R> implements LoadProvider<A, T, Z, R> {
    private final ModelLoader<A, T> modelLoader;
    private final ResourceTranscoder<Z, R> transcoder;
    private final DecoderRegistry<T, Z> decoder;

    /**
     * This constructor is package-private. Its arguments come in the order loader, transcoder,
     * decoder, which differs from the order of the getters.
     */
    GenericLoadProvider(ModelLoader<A, T> modelLoader, ResourceTranscoder<Z, R> transcoder,
            DecoderRegistry<T, Z> decoder) {
        this.modelLoader = modelLoader;
        this.transcoder = transcoder;
        this.decoder = decoder;
    }

    @Override
    public ModelLoader<A, T> getModelLoader() {
        return modelLoader;
    }

    @Override
    public DecoderRegistry<T, Z> getDecoder() {
        return decoder;
    }

    @Override
    public ResourceTranscoder<Z, R> getTranscoder() {
        return transcoder;
    }
}
