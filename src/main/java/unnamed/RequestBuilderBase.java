/*
 * Stores a request's settings, then loads an image straight onto an ImageView on the calling
 * thread, with no background work. The into method shows the placeholder first and runs any
 * thumbnail request. It then takes the resource from the shared memory cache, or else loads the
 * model's data, decodes it and applies each transformation, caching the result. Finally it
 * transcodes the resource and sets it on the view, with the animation if one is set. Every outcome
 * goes to the listener, and errors are caught there rather than thrown to the caller.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Holds a request's settings; into runs it at once on the calling thread: placeholder, thumbnail,
 * then the model's data, decoded, transformed, transcoded and set on the view. The constructor only
 * stores its arguments (loadProvider may be null; into then fails) and calls nothing overridable.
 * Each setter sets its field only; subclasses route their builder methods here through super.
 */
public abstract class RequestBuilderBase<Model, Data, Resource, Transcode extends DrawableResult>
        implements Cloneable {
    final ImageLoader imageLoader = new ImageLoader();
    private final Context context;
    private final LoadProvider<Model, Data, Resource, Transcode> loadProvider;
    private final RequestManagerConfig config;
    private Model model;
    /**
     * Zero means no placeholder resource, because into only resolves ids other than 0.
     */
    private int placeholderId;
    private PlaceholderRequest placeholderRequest;
    private ThumbnailRequest<Data> thumbnail;
    private RequestListener<Data, Resource> listener;
    /**
     * Null means none set; into may then fill this through applyCenterCrop or applyFitCenter,
     * based on the view's scale type.
     */
    private ImageTransformation<Resource>[] transformations;
    private Animation animation;
    private boolean skipCache;
    /**
     * Values of 0 or less mean the view's own measured size is used instead.
     */
    private int width;
    private int height;

    // modelClass, transcodeClass, the registry (already used for loadProvider) and the lifecycle
    // are not kept: loading runs at once and nothing else asks for them.
    RequestBuilderBase(Context context, Class<Model> modelClass,
            LoadProvider<Model, Data, Resource, Transcode> loadProvider, Class<Transcode> transcodeClass,
            ProviderRegistry providerRegistry, LifecycleProvider lifecycleProvider,
            RequestManagerConfig requestManagerConfig) {
        this.context = context;
        this.loadProvider = loadProvider;
        this.config = requestManagerConfig;
    }

    public RequestBuilderBase<Model, Data, Resource, Transcode> loadModel(Model model) {
        this.model = model;
        return this;
    }

    public RequestBuilderBase<Model, Data, Resource, Transcode> loadResource(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestBuilderBase<Model, Data, Resource, Transcode> setPlaceholderRequest(PlaceholderRequest placeholderRequest) {
        this.placeholderRequest = placeholderRequest;
        return this;
    }

    public RequestBuilderBase<Model, Data, Resource, Transcode> setThumbnail(ThumbnailRequest<Data> thumbnailRequest) {
        thumbnail = thumbnailRequest;
        return this;
    }

    public RequestBuilderBase<Model, Data, Resource, Transcode> setListener(RequestListener<Data, Resource> requestListener) {
        listener = requestListener;
        return this;
    }

    public RequestBuilderBase<Model, Data, Resource, Transcode> setTransformations(ImageTransformation<Resource>[] transformations) {
        this.transformations = transformations;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RequestBuilderBase<Model, Data, Resource, Transcode> setTransformation(BitmapTransformation transformation) {
        // Replaces any array set earlier with one that holds only this transformation.
        transformations = new ImageTransformation[] {transformation};
        return this;
    }

    public RequestBuilderBase<Model, Data, Resource, Transcode> setAnimation(Animation animation) {
        this.animation = animation;
        return this;
    }

    public RequestBuilderBase<Model, Data, Resource, Transcode> setSkipCache(boolean skip) {
        skipCache = skip;
        return this;
    }

    public RequestBuilderBase<Model, Data, Resource, Transcode> overrideSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** A shallow copy: later setters on either leave the other alone. */
    @SuppressWarnings("unchecked")
    public RequestBuilderBase<Model, Data, Resource, Transcode> copyRequest() {
        try {
            return (RequestBuilderBase<Model, Data, Resource, Transcode>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Subclasses are expected to set transformations here; into calls these only while none are
     * set, so an explicit choice is never overridden.
     */
    abstract void applyFitCenter();

    abstract void applyCenterCrop();

    /**
     * Without transformations set, follows the view's scale type. Shapes to sizeOverride, else to
     * the view's size; a view not yet laid out (size 0) gets the image unshaped.
     */
    @SuppressWarnings("unchecked")
    public ViewTarget<Transcode> into(ImageView view) {
        ViewTarget<Transcode> target = new ViewTarget<>(view);
        if (transformations == null && view.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            applyCenterCrop();
        } else if (transformations == null && view.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            applyFitCenter();
        }
        // An explicit drawable takes precedence over a resource id; with neither set, the view
        // keeps whatever it showed before.
        Drawable placeholder = placeholderRequest != null ? placeholderRequest.drawable
                : placeholderId != 0 ? context.getDrawable(placeholderId) : null;
        if (placeholder != null) {
            target.setPlaceholder(placeholder);
        }
        if (thumbnail != null) {
            // The thumbnail runs its own complete request on the same view, synchronously, before
            // the main load; the main result then replaces it.
            thumbnail.request.into(view);
        }
        // For example, overrideSize(200, 0) on a 300x150 view gives w=200 and h=150.
        int w = width > 0 ? width : view.getWidth();
        int h = height > 0 ? height : view.getHeight();
        // The key names the model, the size and each transformation's class, for example
        // "a.jpg@200x150 com.x.Crop", so the same model at another size or shape is cached apart.
        StringBuilder key = new StringBuilder(model + "@" + w + "x" + h);
        for (int i = 0; transformations != null && i < transformations.length; i++) {
            key.append(' ').append(transformations[i].getClass().getName());
        }
        Data data = null;
        try {
            // skipCache bypasses both the lookup and the store; a cache hit leaves data null for
            // the listener.
            Resource resource = skipCache ? null : (Resource) config.memoryCache.get(key.toString());
            if (resource == null) {
                data = loadProvider == null ? null : loadProvider.getModelLoader().getData(model);
                if (data == null) {
                    throw new IOException("No data for " + model);
                }
                resource = loadProvider.getDecoder().decode(data);
                if (resource == null) {
                    throw new IOException("Not an image: " + model);
                }
                // Transformations run in array order, each on the previous output, and only when
                // both sizes are positive; an unlaid-out view gets the decoded image as it is.
                for (int i = 0; transformations != null && w > 0 && h > 0 && i < transformations.length; i++) {
                    resource = transformations[i].transform(resource, w, h);
                }
                // The cache holds the transformed resource before transcoding, so each hit is
                // transcoded anew.
                if (!skipCache) {
                    config.memoryCache.put(key.toString(), resource);
                }
            }
            target.setResource(loadProvider.getTranscoder().transcode(resource), animation);
            if (listener != null) {
                listener.onSuccess(resource, data);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(e, data);
            }
        }
        return target;
    }
}
