package unnamed;

/** Holds the factory type ModelTypeRequest keeps. */
public interface RequestContext {
    /** Kept by ModelTypeRequest; nothing asks it for anything yet. */
    interface ProviderFactory {
    }
}
