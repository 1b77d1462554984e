package oracle.communications.tools.entityc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity of the model: one generated interface and one generated class.
 */
public class EntityDef {
    private String name;
    private String schemaType;
    private String javaInterface;
    private Map<String, Object> capabilities = new LinkedHashMap<String, Object>();
    private List<AttributeDef> attributes = new ArrayList<AttributeDef>();
    private List<RelationshipDef> relationships = new ArrayList<RelationshipDef>();
    private List<String> superinterfaces = new ArrayList<String>();

    /**
     * @return the entity name, for example "LogicalDevice"
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the entity name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the schema type, for example "ocim:LogicalDevice"
     */
    public String getSchemaType() {
        return schemaType;
    }

    /**
     * @param schemaType the schema type
     */
    public void setSchemaType(String schemaType) {
        this.schemaType = schemaType;
    }

    /**
     * @return the fully qualified name of the generated interface
     */
    public String getJavaInterface() {
        return javaInterface;
    }

    /**
     * @param javaInterface the fully qualified name of the generated interface
     */
    public void setJavaInterface(String javaInterface) {
        this.javaInterface = javaInterface;
    }

    /**
     * @return the capabilities of this entity by name, in the order they were set
     */
    public Map<String, Object> getCapabilities() {
        return capabilities;
    }

    /**
     * @return the attributes of this entity
     */
    public List<AttributeDef> getAttributes() {
        return attributes;
    }

    /**
     * @return the relationships of this entity
     */
    public List<RelationshipDef> getRelationships() {
        return relationships;
    }

    /**
     * @return the fully qualified names of the interfaces the generated interface extends
     */
    public List<String> getSuperinterfaces() {
        return superinterfaces;
    }
}
