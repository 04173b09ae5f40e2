package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/** A model's data: a stream, or else a file descriptor (the other is null). */
public class ImageSource {
    final InputStream stream;
    final ParcelFileDescriptor fileDescriptor;

    ImageSource(InputStream stream, ParcelFileDescriptor fileDescriptor) {
        this.stream = stream;
        this.fileDescriptor = fileDescriptor;
    }
}
