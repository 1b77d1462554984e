package oracle.communications.tools.entityc;

/**
 * Raised when a model breaks a rule of a capability. The message is the path of the offending
 * element, for example "/package/entity/groupenabled".
 */
public class SemanticError extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * @param path the path of the offending element
     */
    public SemanticError(String path) {
        super(path);
    }
}
