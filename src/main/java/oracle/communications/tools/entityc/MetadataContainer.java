package oracle.communications.tools.entityc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entities of a model, shared by the compiler, its listeners and the generator.
 */
public class MetadataContainer {
    private Map<String, EntityDef> entities = new LinkedHashMap<String, EntityDef>();
    private Map<String, Object> otherCapabilities = new LinkedHashMap<String, Object>();

    /**
     * @return the entities keyed by schema type, in model order
     */
    public Map<String, EntityDef> getEntities() {
        return entities;
    }

    /**
     * @param schemaType the schema type, for example "ocim:InvGroupRef"
     * @return the entity, or null when the model has none of that type
     */
    public EntityDef getEntity(String schemaType) {
        return entities.get(schemaType);
    }

    /**
     * @return data that listeners keep for the whole model, by name
     */
    public Map<String, Object> getOtherCapabilities() {
        return otherCapabilities;
    }
}
