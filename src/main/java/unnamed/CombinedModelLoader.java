/*
 * Gets a model's data as an ImageSource. The stream loader is tried first, and the file-descriptor
 * loader only when no stream came back. Null is returned when neither loader gives anything.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

/** Asks the stream loader first, then the file-descriptor loader; either may be null. */
public class CombinedModelLoader<M> implements ModelLoader<M, ImageSource> {
    private final ModelLoader<M, InputStream> streamLoader;
    private final ModelLoader<M, ParcelFileDescriptor> fileDescriptorLoader;

    CombinedModelLoader(ModelLoader<M, InputStream> streamLoader,
            ModelLoader<M, ParcelFileDescriptor> fileDescriptorLoader) {
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
    }

    @Override
    public ImageSource getData(M model) throws IOException {
        InputStream stream = streamLoader != null ? streamLoader.getData(model) : null;
        // The descriptor loader is never called once a stream exists, so the ImageSource holds at
        // most one non-null source.
        ParcelFileDescriptor fd = stream == null && fileDescriptorLoader != null
                ? fileDescriptorLoader.getData(model) : null;
        // Null when both results are null or both loaders are missing, which matches ModelLoader's
        // meaning of "no data".
        return stream == null && fd == null ? null : new ImageSource(stream, fd);
    }
}
