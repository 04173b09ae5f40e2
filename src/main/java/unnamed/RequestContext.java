package unnamed;

public interface RequestContext {
    /** Kept by ModelTypeRequest; nothing asks it for anything yet. */
    interface ProviderFactory {
    }
}
