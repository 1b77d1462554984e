package oracle.communications.tools.entityc;

/**
 * An attribute of an entity: a field of the generated class, with its getter and setter.
 */
public class AttributeDef {
    private String name;
    private String javaType;
    private String defaultValue;

    /**
     * @return the attribute name, for example "isLogicalDeviceAllowed"
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the attribute name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the Java type of the field, for example "boolean"
     */
    public String getJavaType() {
        return javaType;
    }

    /**
     * @param javaType the Java type of the field
     */
    public void setJavaType(String javaType) {
        this.javaType = javaType;
    }

    /**
     * @return the Java expression the field starts with, or null for the type's default
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @param defaultValue the Java expression the field starts with
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
