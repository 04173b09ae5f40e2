package unnamed;

import android.util.LruCache;

/** What the requests of one manager share: the memory cache of finished resources. */
public class RequestManagerConfig {
    final LruCache<String, Object> memoryCache = new LruCache<>(20);
}
