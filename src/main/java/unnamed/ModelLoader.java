package unnamed;

import java.io.IOException;

/** Opens the data of a model; null when it has none. */
public interface ModelLoader<M, D> {
    D getData(M model) throws IOException;
}
