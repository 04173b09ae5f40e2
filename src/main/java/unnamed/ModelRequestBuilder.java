package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * Request builder that loads a model into a {@link DrawableResult}.
 *
 * @param <ModelType> The type of model representing the resource.
 */
public class ModelRequestBuilder<ModelType> extends RequestBuilderBase<ModelType, ImageSource, StreamResource, DrawableResult> {
    ModelRequestBuilder(Context context, Class<ModelType> modelClass,
            LoadProvider<ModelType, ImageSource, StreamResource, DrawableResult> loadProvider, ProviderRegistry providerRegistry,
            LifecycleProvider lifecycleProvider, RequestManagerConfig requestManagerConfig) {
        // The resource class is fixed to DrawableResult, the type every request from this builder
        // produces.
        super(context, modelClass, loadProvider, DrawableResult.class, providerRegistry, lifecycleProvider, requestManagerConfig);

        // Default to animating.
        crossFade();
    }

    /**
     * Sets the listener for this request.
     *
     * @param requestListener The listener or null.
     * @return This request builder.
     */
    public ModelRequestBuilder<ModelType> listener(
            RequestListener<ImageSource, StreamResource> requestListener) {
        // Must call super.setListener: this class overrides setListener to call listener, so an
        // unqualified call would recurse until the stack overflows. The same pairing holds for
        // every builder method below and its overriding setter.
        super.setListener(requestListener);
        return this;
    }

    /**
     * Applies the center crop transformation.
     *
     * @return This request builder.
     */
    public ModelRequestBuilder<ModelType> centerCrop() {
        return transform(imageLoader.getCenterCropTransformation());
    }

    /**
     * Applies the fit center transformation.
     *
     * @return This request builder.
     */
    public ModelRequestBuilder<ModelType> fitCenter() {
        return transform(imageLoader.getFitCenterTransformation());
    }

    /**
     * Sets the {@link ImageTransformation}s to apply to the resource.
     *
     * @param transformations The transformations to apply.
     * @return This builder.
     */
    public ModelRequestBuilder<ModelType> transform(ImageTransformation<StreamResource>... transformations) {
        super.setTransformations(transformations);
        return this;
    }

    /**
     * Applies a cross fade animation.
     *
     * @return This request builder.
     */
    public final ModelRequestBuilder<ModelType> crossFade() {
        // Final because the constructor calls it; a subclass override would run before that
        // subclass's fields, such as those of ModelTypeRequest, are assigned.
        super.setAnimation(new CrossFadeAnimation());
        return this;
    }

    /**
     * Sets an Android resource id to use as placeholder.
     *
     * @param resourceId The id of the placeholder resource.
     * @return This request builder.
     */
    public ModelRequestBuilder<ModelType> placeholderResource(int resourceId) {
        super.loadResource(resourceId);
        return this;
    }

    /**
     * Applies a {@link BitmapTransformation}.
     *
     * @param transformation The transformation to apply.
     * @return This builder.
     */
    public ModelRequestBuilder<ModelType> transformBitmap(BitmapTransformation transformation) {
        super.setTransformation(transformation);
        return this;
    }

    /**
     * Sets whether to skip the memory cache for the resource being loaded.
     *
     * @param skip {@code true} to skip saving in memory.
     * @return This builder.
     */
    public ModelRequestBuilder<ModelType> skipMemoryCache(boolean skip) {
        super.setSkipCache(skip);
        return this;
    }

    /**
     * Overrides the size of the loaded resource.
     *
     * @param width  The width in pixels to override.
     * @param height The height in pixels to override.
     * @return This request builder.
     */
    public ModelRequestBuilder<ModelType> sizeOverride(int width, int height) {
        super.overrideSize(width, height);
        return this;
    }

    /**
     * Sets the {@link ThumbnailRequest} for this request.
     *
     * @param thumbnailRequest The thumbnail request.
     * @return This request builder.
     */
    public ModelRequestBuilder<ModelType> thumbnail(
            ThumbnailRequest<ImageSource> thumbnailRequest) {
        super.setThumbnail(thumbnailRequest);
        return this;
    }

    /**
     * Sets a {@link PlaceholderRequest} for this request.
     *
     * @param placeholderRequest The placeholder request.
     * @return This request builder.
     */
    public ModelRequestBuilder<ModelType> placeholder(
            PlaceholderRequest placeholderRequest) {
        super.setPlaceholderRequest(placeholderRequest);
        return this;
    }

    /**
     * Sets the model to load.
     *
     * @param model The model to load.
     * @return This request builder.
     */
    public ModelRequestBuilder<ModelType> load(ModelType model) {
        super.loadModel(model);
        return this;
    }

    @SuppressWarnings("unchecked")
    public ModelRequestBuilder<ModelType> copy() {
        // copy, clone and copyRequest all end here in super.copyRequest; calling copyRequest
        // without super would loop through copy forever.
        return (ModelRequestBuilder<ModelType>) super.copyRequest();
    }

    @Override
    public ViewTarget<DrawableResult> into(ImageView view) {
        return super.into(view);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public RequestBuilderBase copyRequest() {
        return copy();
    }

    /**
     * Lets the base class ask for fit center or center crop; both go through transform, like
     * direct calls.
     */
    @Override
    void applyFitCenter() {
        fitCenter();
    }

    @Override
    void applyCenterCrop() {
        centerCrop();
    }

    @Override
    public RequestBuilderBase loadResource(int resourceId) {
        return placeholderResource(resourceId);
    }

    @Override
    public RequestBuilderBase overrideSize(int width, int height) {
        return sizeOverride(width, height);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestBuilderBase loadModel(Object model) {
        // Unchecked because of erasure: a model of another type passes this cast and fails only
        // where it is later used as ModelType.
        return load((ModelType) model);
    }

    @Override
    public RequestBuilderBase setThumbnail(ThumbnailRequest thumbnailRequest) {
        return thumbnail(thumbnailRequest);
    }

    @Override
    public RequestBuilderBase setPlaceholderRequest(PlaceholderRequest placeholderRequest) {
        return placeholder(placeholderRequest);
    }

    @Override
    public RequestBuilderBase setListener(RequestListener requestListener) {
        return listener(requestListener);
    }

    @Override
    public RequestBuilderBase setTransformation(BitmapTransformation transformation) {
        return transformBitmap(transformation);
    }

    @Override
    public RequestBuilderBase setSkipCache(boolean skip) {
        return skipMemoryCache(skip);
    }

    /**
     * Receives the raw array form; the varargs transform accepts it unchanged.
     */
    @Override
    public RequestBuilderBase setTransformations(ImageTransformation[] transformations) {
        return transform(transformations);
    }
}
