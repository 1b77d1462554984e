package oracle.communications.tools.entityc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A relationship of an entity to another entity: a single reference, or a collection of them.
 */
public class RelationshipDef {
    private String name;
    private String collectionType;
    private boolean inverse;
    private String schemaType;
    private String javaInterface;
    private String attribute;
    private boolean dependent;
    private Map<String, Object> capabilities = new LinkedHashMap<String, Object>();

    /**
     * @return the relationship name, for example "groups"
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the relationship name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the collection class, for example "java.util.HashSet", or null for a single reference
     */
    public String getCollectionType() {
        return collectionType;
    }

    /**
     * @param collectionType the collection class, or null for a single reference
     */
    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    /**
     * @param inverse true when this is the inverse side of the pair
     */
    public void setInverse(boolean inverse) {
        this.inverse = inverse;
    }

    /**
     * @return the schema type of the related entity, for example "ocim:InvGroupRef"
     */
    public String getSchemaType() {
        return schemaType;
    }

    /**
     * @param schemaType the schema type of the related entity
     */
    public void setSchemaType(String schemaType) {
        this.schemaType = schemaType;
    }

    /**
     * @return the Java interface of the related entity, or null to take it from the schema type
     */
    public String getJavaInterface() {
        return javaInterface;
    }

    /**
     * @param javaInterface the Java interface of the related entity, or null
     */
    public void setJavaInterface(String javaInterface) {
        this.javaInterface = javaInterface;
    }

    /**
     * @param attribute the name of the relationship that points back on the related entity
     */
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /**
     * @param dependent true when the related entities belong to this one
     */
    public void setDependent(boolean dependent) {
        this.dependent = dependent;
    }

    /**
     * Set a capability of this relationship.
     * @param name the capability name
     * @param value the capability value
     */
    public void setCapability(String name, Object value) {
        capabilities.put(name, value);
    }

    /**
     * @param name the capability name
     * @return the capability value, or null when it is not set
     */
    public Object getCapability(String name) {
        return capabilities.get(name);
    }
}
