package oracle.imt.lib.logger;

/**
 * Opaque token returned by addContext and passed back to removeContext to name one added context.
 */
public interface IContextHandle {
    // no methods
}
