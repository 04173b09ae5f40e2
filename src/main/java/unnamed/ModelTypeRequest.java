/*
 * Builds a ModelRequestBuilder whose resource type is fixed to StreamResource and whose result is
 * a DrawableResult. The static helper joins the stream and file-descriptor loaders into one
 * CombinedModelLoader, then pairs it with a transcoder and a decoder registry taken from the
 * ProviderRegistry. The constructor keeps both loaders and the provider factory in its own fields.
 */
package unnamed;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class ModelTypeRequest<ModelType> extends ModelRequestBuilder<ModelType> {
    private final RequestContext.ProviderFactory  providerFactory;
    private final ModelLoader<ModelType, InputStream> streamLoader;
    private final ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader;

    private static <A, Z, R> GenericLoadProvider<A, ImageSource, Z, R> buildLoadProvider(ProviderRegistry providerRegistry,
            ModelLoader<A, InputStream> streamLoader, ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader,
            Class<Z> resourceClass, Class<R> transcodedClass, ResourceTranscoder<Z, R> transcoder)  {
        // No load provider when neither loader is available.
        final GenericLoadProvider<A, ImageSource, Z, R> loadProvider;
        if (streamLoader != null || fileDescriptorLoader != null) {
            // A transcoder passed in wins; the constructor passes null, so the registry lookup for
            // StreamResource to DrawableResult is always used here.
            final ResourceTranscoder<Z, R> transcoderToUse = transcoder != null
                    ? transcoder : providerRegistry.getTranscoder(resourceClass, transcodedClass);
            final DecoderRegistry decoderRegistry = providerRegistry.getDecoderRegistry(ImageSource.class, resourceClass);
            // Either loader may be null here, as long as the check above found at least one of
            // them.
            final CombinedModelLoader combinedLoader =
                    new CombinedModelLoader<>(streamLoader, fileDescriptorLoader);
            loadProvider = new GenericLoadProvider<A, ImageSource, Z, R>(combinedLoader, transcoderToUse,
                    decoderRegistry);
        } else {
            loadProvider = null;
        }
        return loadProvider;
    }

    ModelTypeRequest(Class<ModelType> modelClass, ModelLoader<ModelType, InputStream> streamLoader,
            ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader, Context context,
            ProviderRegistry providerRegistry, LifecycleProvider lifecycleProvider,
            RequestManagerConfig requestManagerConfig, RequestContext.ProviderFactory providerFactory) {
        // buildLoadProvider is static because it must run before super; when both loaders are
        // null, the builder receives a null load provider.
        super(context, modelClass, buildLoadProvider(providerRegistry, streamLoader, fileDescriptorLoader,
                        StreamResource.class, DrawableResult.class, null),
                providerRegistry, lifecycleProvider, requestManagerConfig);
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
        this.providerFactory = providerFactory;
    }
}
