/*
 * Builds, on each call, a new decoder and a new transcoder for requests. The decoder reads an
 * ImageSource into a bitmap held in a StreamResource. The transcoder wraps that bitmap in a
 * BitmapDrawable made with the app's Resources and hands it back in a DrawableResult. The
 * Resources object is taken once from the Context, in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

/**
 * The decoder and transcoder requests use. The app registers one pair only, ImageSource to
 * StreamResource (BitmapFactory) and StreamResource to DrawableResult (BitmapDrawable), so the
 * classes asked for are not looked up.
 */
public class ProviderRegistry {
    private final Resources resources;

    public ProviderRegistry(Context context) {
        resources = context.getResources();
    }

    @SuppressWarnings("unchecked")
    <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> resourceClass, Class<R> transcodedClass) {
        ResourceTranscoder<StreamResource, DrawableResult> transcoder = new ResourceTranscoder<StreamResource, DrawableResult>() {
            @Override
            public DrawableResult transcode(StreamResource resource) {
                return new DrawableResult(new BitmapDrawable(resources, resource.bitmap));
            }
        };
        // The cast is unchecked, so callers must ask for StreamResource and DrawableResult; other
        // classes get this same pair back.
        return (ResourceTranscoder<Z, R>) transcoder;
    }

    @SuppressWarnings("unchecked")
    <T, Z> DecoderRegistry<T, Z> getDecoderRegistry(Class<T> dataClass, Class<Z> resourceClass) {
        DecoderRegistry<ImageSource, StreamResource> decoder = new DecoderRegistry<ImageSource, StreamResource>() {
            @Override
            public StreamResource decode(ImageSource data) throws IOException {
                // Try-with-resources closes the stream and the descriptor after decoding, even
                // when decoding throws; a null resource is simply not closed.
                try (InputStream stream = data.stream;
                        ParcelFileDescriptor fd = data.fileDescriptor) {
                    // The stream wins when both are set; the descriptor is read only when the
                    // stream is null.
                    Bitmap bitmap = stream != null ? BitmapFactory.decodeStream(stream)
                            : BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
                    // BitmapFactory answers null for bytes it cannot decode; the null is passed
                    // on, and into turns it into an IOException.
                    return bitmap == null ? null : new StreamResource(bitmap);
                }
            }
        };
        return (DecoderRegistry<T, Z>) decoder;
    }
}
