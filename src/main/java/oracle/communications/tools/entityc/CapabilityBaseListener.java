package oracle.communications.tools.entityc;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * The base of the capability listeners. The compiler hands each capability element of an
 * <entity> to every listener, and the generator lets every listener plug code into what it
 * writes. The hooks write nothing here: a listener overrides those it needs.
 */
public abstract class CapabilityBaseListener {
    private MetadataContainer metadata;

    /**
     * @return the metadata of the model being compiled
     */
    public MetadataContainer getMetadata() {
        return metadata;
    }

    /**
     * @param metadata the metadata of the model being compiled
     */
    public void setMetadata(MetadataContainer metadata) {
        this.metadata = metadata;
    }

    /**
     * Read a capability element of an entity.
     * @param def the entity holding the element
     * @param root the capability element
     * @throws SemanticError when the element breaks a rule of the capability
     */
    public abstract void parseCapability(EntityDef def, Element root) throws SemanticError;

    /**
     * Write extra declarations into an entity's interface, once for each capability of the entity.
     */
    public void pluginMethodsForInterface( EntityGenerator generator, PrintWriter writer, EntityDef entity, String capabilityName, Object capabilityValue ) {
    }

    /**
     * Write extra methods into an entity's class, once for each capability of the entity.
     */
    public void pluginMethods( EntityGenerator generator, PrintWriter writer, EntityDef entity, String capabilityName, Object capabilityValue ) {
    }

    /**
     * Write field declarations into the type registry class.
     */
    public void pluginTypeRegistryAttribute( PrintWriter writer ) {
    }

    /**
     * Write statements into the body of the type registry's constructor.
     */
    public void pluginTypeRegistryAttributeInit( PrintWriter writer ) {
    }

    /**
     * Write the methods that the constructor's statements call into the type registry class.
     */
    public void pluginTypeRegistryAttributeInitMethod( PrintWriter writer, MetadataContainer metadata ) {
    }

    /**
     * Write methods into the type registry class.
     */
    public void pluginTypeRegistryAttributeGetterMethod( PrintWriter writer ) {
    }

    /**
     * Write method declarations into the type registry interface.
     */
    public void pluginTypeRegistryAttributeGetterMethodInterface( PrintWriter writer ) {
    }
}
