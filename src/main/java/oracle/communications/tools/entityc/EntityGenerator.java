package oracle.communications.tools.entityc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

/**
 * Writes the Java sources of a model: an interface and a class for each entity, and the type
 * registry. Every listener plugs its code into what is written.
 */
public class EntityGenerator {
    private String packageName;
    private MetadataContainer metadata;
    private List<CapabilityBaseListener> listeners;

    /**
     * @param packageName the Java package of the written sources
     * @param metadata the entities to write
     * @param listeners the listeners that plug into the written sources
     */
    public EntityGenerator(String packageName, MetadataContainer metadata, List<CapabilityBaseListener> listeners) {
        this.packageName = packageName;
        this.metadata = metadata;
        this.listeners = listeners;
    }

    /**
     * Write the sources under <code>outDir</code>, in the folder of their package.
     * @param outDir the root folder of the written sources
     * @throws IOException when a file cannot be written
     */
    public void generate(File outDir) throws IOException {
        File dir = new File(outDir, packageName.replace('.', File.separatorChar));
        dir.mkdirs();
        for (EntityDef def : metadata.getEntities().values()) {
            writeInterface(dir, def);
            writeClass(dir, def);
        }
        writeTypeRegistry(dir);
        writeTypeRegistryImpl(dir);
    }

    private void writeInterface(File dir, EntityDef def) throws IOException {
        PrintWriter writer = open(dir, def.getName());
        String superinterfaces = "";
        if (!def.getSuperinterfaces().isEmpty())
            superinterfaces = " extends " + String.join(", ", def.getSuperinterfaces());
        writer.println("public interface " + def.getName() + superinterfaces + " {");
        for (AttributeDef attr : def.getAttributes())
            writeAccessors(writer, attr.getJavaType(), attr.getName(), false);
        for (RelationshipDef rel : def.getRelationships())
            writeAccessors(writer, typeOf(rel), rel.getName(), false);
        writer.println();
        for (Map.Entry<String, Object> capability : def.getCapabilities().entrySet())
            for (CapabilityBaseListener listener : listeners)
                listener.pluginMethodsForInterface(this, writer, def, capability.getKey(), capability.getValue());
        writer.println("}");
        writer.close();
    }

    private void writeClass(File dir, EntityDef def) throws IOException {
        PrintWriter writer = open(dir, def.getName() + "Impl");
        writer.println("public class " + def.getName() + "Impl implements " + def.getName() + " {");
        for (AttributeDef attr : def.getAttributes()) {
            String init = attr.getDefaultValue() == null ? "" : " = " + attr.getDefaultValue();
            writer.println("    private " + attr.getJavaType() + " " + attr.getName() + init + ";");
        }
        for (RelationshipDef rel : def.getRelationships()) {
            // A collection starts empty, a single reference starts null.
            String init = rel.getCollectionType() == null ? "" : " = new " + typeOf(rel) + "()";
            writer.println("    private " + typeOf(rel) + " " + rel.getName() + init + ";");
        }
        writer.println();
        for (AttributeDef attr : def.getAttributes())
            writeAccessors(writer, attr.getJavaType(), attr.getName(), true);
        for (RelationshipDef rel : def.getRelationships())
            writeAccessors(writer, typeOf(rel), rel.getName(), true);
        writer.println();
        for (Map.Entry<String, Object> capability : def.getCapabilities().entrySet())
            for (CapabilityBaseListener listener : listeners)
                listener.pluginMethods(this, writer, def, capability.getKey(), capability.getValue());
        writer.println("}");
        writer.close();
    }

    private void writeTypeRegistry(File dir) throws IOException {
        PrintWriter writer = open(dir, "TypeRegistry");
        writer.println("public interface TypeRegistry {");
        writer.println("   /**");
        writer.println("    * Get the generated entity interface of the given class.");
        writer.println("    * @param entityType an entity interface or class");
        writer.println("    * @return the type itself when it is an interface, the entity interface of an entity class, else null");
        writer.println("    */");
        writer.println("   public Class interfaceFor(Class entityType);");
        writer.println();
        for (CapabilityBaseListener listener : listeners)
            listener.pluginTypeRegistryAttributeGetterMethodInterface(writer);
        writer.println("}");
        writer.close();
    }

    private void writeTypeRegistryImpl(File dir) throws IOException {
        PrintWriter writer = open(dir, "TypeRegistryImpl");
        writer.println("import java.util.Map;");
        writer.println();
        writer.println("public class TypeRegistryImpl implements TypeRegistry {");
        for (CapabilityBaseListener listener : listeners)
            listener.pluginTypeRegistryAttribute(writer);
        writer.println();
        writer.println("    public TypeRegistryImpl() {");
        for (CapabilityBaseListener listener : listeners)
            listener.pluginTypeRegistryAttributeInit(writer);
        writer.println("    }");
        writer.println();
        for (CapabilityBaseListener listener : listeners)
            listener.pluginTypeRegistryAttributeInitMethod(writer, metadata);
        writer.println("    public Class interfaceFor(Class entityType) {");
        writer.println("        if (entityType.isInterface()) return entityType;");
        for (EntityDef def : metadata.getEntities().values())
            writer.println("        if (entityType == " + def.getJavaInterface() + "Impl.class) return " + def.getJavaInterface() + ".class;");
        writer.println("        return null;");
        writer.println("    }");
        writer.println();
        for (CapabilityBaseListener listener : listeners)
            listener.pluginTypeRegistryAttributeGetterMethod(writer);
        writer.println("}");
        writer.close();
    }

    private PrintWriter open(File dir, String className) throws IOException {
        PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, className + ".java")));
        writer.println("package " + packageName + ";");
        writer.println();
        return writer;
    }

    /**
     * Write the getter and setter of a field, as declarations or with their bodies. The name has
     * its first letter upper-cased, for example "logicalDevice" gives "getLogicalDevice".
     */
    private void writeAccessors(PrintWriter writer, String type, String name, boolean withBodies) {
        String suffix = name.substring(0,1).toUpperCase() + name.substring(1);
        String getter = "    public " + type + " get" + suffix + "()";
        String setter = "    public void set" + suffix + "(" + type + " " + name + ")";
        writer.println(getter + (withBodies ? " { return " + name + "; }" : ";"));
        writer.println(setter + (withBodies ? " { this." + name + " = " + name + "; }" : ";"));
    }

    /**
     * The Java type of a relationship: its element type, or the collection of it. Where the
     * relationship names no interface, the element type is that of the entity of its schema type.
     */
    private String typeOf(RelationshipDef rel) {
        String elementType = rel.getJavaInterface();
        if (elementType == null)
            elementType = metadata.getEntity(rel.getSchemaType()).getJavaInterface();
        if (rel.getCollectionType() == null)
            return elementType;
        return rel.getCollectionType() + "<" + elementType + ">";
    }
}
