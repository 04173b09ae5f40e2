package unnamed;

import java.io.IOException;

/** Decodes data to a resource; null when the data is not an image. */
public interface DecoderRegistry<T, Z> {
    Z decode(T data) throws IOException;
}
