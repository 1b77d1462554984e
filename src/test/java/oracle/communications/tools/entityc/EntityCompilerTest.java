/*
 * Runs the entity compiler end to end. One test compiles examples/model.xml, builds the written
 * sources with the system Java compiler, loads them through a new class loader and calls them by
 * reflection. The other tests build small models in the temporary folder and check either the
 * metadata the group listener leaves or the SemanticError path. The compile helper adds the
 * InvGroupRef and InventoryGroupSpecification entities to each model, and it takes the listener at
 * index 0, the only one the EntityCompiler constructor registers.
 */
package oracle.communications.tools.entityc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EntityCompilerTest {
    /**
     * Each test gets a fresh folder, which is deleted afterwards, so written files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writtenSourcesCompileAndGroupEntities() throws Exception {
        File out = folder.newFolder("out");
        new EntityCompiler().compile(new File("examples/model.xml"), out);

        List<String> args = new ArrayList<String>();
        args.add("-d");
        // The classes path must stay at index 1 of args, because the class loader below reads it
        // back with args.get(1).
        args.add(folder.newFolder("classes").getPath());
        Files.walk(out.toPath()).filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
        args.add("stubs/oracle/communications/inventory/api/entity/common/GroupEnabled.java");
        // A return of 0 means every written source and the GroupEnabled interface compiled; the
        // null streams leave the compiler on the standard ones.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));

        ClassLoader loader = new URLClassLoader(new URL[] {new File(args.get(1)).toURI().toURL()});
        Class<?> groupEnabled = loader.loadClass("oracle.communications.inventory.api.entity.common.GroupEnabled");
        Object group = create(loader, "InvGroupRefImpl");
        Object logical = create(loader, "LogicalDeviceImpl");
        Object physical = create(loader, "PhysicalDeviceImpl");
        Method setEntity = group.getClass().getMethod("setEntity", groupEnabled);
        Method getEntity = group.getClass().getMethod("getEntity");

        // Setting a LogicalDeviceImpl and then a PhysicalDeviceImpl must each read back through
        // getEntity, and the second set must leave getLogicalDevice null.
        setEntity.invoke(group, logical);
        assertSame(logical, getEntity.invoke(group));
        setEntity.invoke(group, physical);
        assertSame(physical, getEntity.invoke(group));
        assertNull(group.getClass().getMethod("getLogicalDevice").invoke(group));

        // The proxy implements GroupEnabled but is no generated class, and its handler answers
        // every call with null; Method.invoke wraps the expected IllegalArgumentException in
        // InvocationTargetException, and the earlier entity must stay set.
        Object stranger = Proxy.newProxyInstance(loader, new Class<?>[] {groupEnabled}, (proxy, method, arguments) -> null);
        try {
            setEntity.invoke(group, stranger);
            fail("a GroupEnabled that is no grouped entity was taken");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
        assertSame(physical, getEntity.invoke(group));

        Object spec = create(loader, "InventoryGroupSpecificationImpl");
        // Each of these three flags must start as Boolean.TRUE in the example model's group
        // specification.
        for (String flag : new String[] {"LogicalDevice", "LogicalDeviceAcct", "PhysicalDevice"})
            assertEquals(Boolean.TRUE, spec.getClass().getMethod("getIs" + flag + "Allowed").invoke(spec));

        Object registry = create(loader, "TypeRegistryImpl");
        Method groupEnabledClass = registry.getClass().getMethod("getGroupEnabledClass", Class.class);
        Method groupEnabledName = registry.getClass().getMethod("getGroupEnabledName", Class.class);
        Class<?> logicalDevice = loader.loadClass("example.inventory.LogicalDevice");
        // The registry must answer with the entity interface both for the Impl class and for the
        // interface itself, and with null for a class that is not grouped.
        assertSame(logicalDevice, groupEnabledClass.invoke(registry, logical.getClass()));
        assertSame(logicalDevice, groupEnabledClass.invoke(registry, logicalDevice));
        assertEquals("logicalDevice", groupEnabledName.invoke(registry, logical.getClass()));
        assertNull(groupEnabledClass.invoke(registry, group.getClass()));
        assertNull(groupEnabledName.invoke(registry, group.getClass()));
    }

    @Test
    public void supportedEntityTypesAddFlagsToTheGroupSpecification() throws Exception {
        // The empty supportedEntityType must add no flag, and Card's own name must not become one.
        // The trimmed isAllowedName gives "isLogicalDeviceAccountXAllowed". Port has an empty
        // groupEnabled, so its name gives "isPortAllowed".
        GroupEnabledCapabilityListener listener = compile(
            "<entity name=\"Card\"><groupEnabled>"
            + "<supportedEntityType type=\"ocim:Shelf\"/>"
            + "<supportedEntityType isAllowedName=\" LogicalDeviceAccountX \"/>"
            + "<supportedEntityType/>"
            + "</groupEnabled></entity>"
            + "<entity name=\"Port\"><groupEnabled/></entity>", folder.newFolder());

        List<String> flags = new ArrayList<String>();
        for (AttributeDef attr : listener.getMetadata().getEntity("ocim:InventoryGroupSpecification").getAttributes())
            flags.add(attr.getName());
        assertEquals(List.of("isShelfAllowed", "isLogicalDeviceAccountXAllowed", "isPortAllowed"), flags);

        List<String> grouped = new ArrayList<String>();
        for (EntityDef def : listener.getGroupEnabledCollection())
            grouped.add(def.getName());
        assertEquals(List.of("Card", "Port"), grouped);
    }

    @Test
    public void brokenRulesAreSemanticErrorsAndWriteNothing() throws Exception {
        // The cases are an entity named LogicalDeviceAccountXY, an isAllowedName of that value,
        // and a type without the "ocim:" prefix. Each must fail with the given element path.
        assertSemanticError("<entity name=\"LogicalDeviceAccountXY\"><groupEnabled/></entity>",
            "/package/entity/groupenabled");
        assertSemanticError("<entity name=\"Card\"><groupEnabled>"
            + "<supportedEntityType isAllowedName=\"LogicalDeviceAccountXY\"/></groupEnabled></entity>",
            "/package/entity/groupenabled/supportedEntityType");
        assertSemanticError("<entity name=\"Card\"><groupEnabled>"
            + "<supportedEntityType type=\"Shelf\"/></groupEnabled></entity>",
            "/package/entity/groupenabled/supportedEntityType");
    }

    private void assertSemanticError(String entities, String path) throws Exception {
        // Nothing creates this folder beforehand, and listeners run before the generator, so a
        // SemanticError must leave it missing. That is also why the one path can be reused for
        // every case.
        File out = new File(folder.getRoot(), "out");
        try {
            compile(entities, out);
            fail("no SemanticError for " + entities);
        } catch (SemanticError e) {
            assertEquals(path, e.getMessage());
        }
        assertFalse(out.exists());
    }

    /**
     * Compile a model of the given entities, followed by the two entities that grouping needs.
     */
    private GroupEnabledCapabilityListener compile(String entities, File out) throws Exception {
        // newFile makes a new uniquely named file on each call, so several models in one test
        // never collide.
        File model = folder.newFile();
        Files.writeString(model.toPath(), "<package name=\"rules\">" + entities
            + "<entity name=\"InvGroupRef\"/><entity name=\"InventoryGroupSpecification\"/></package>");
        EntityCompiler compiler = new EntityCompiler();
        compiler.compile(model, out);
        return (GroupEnabledCapabilityListener) compiler.getListeners().get(0);
    }

    private Object create(ClassLoader loader, String className) throws Exception {
        // This needs a public no-argument constructor, which every generated class has because
        // none declares constructor parameters.
        return loader.loadClass("example.inventory." + className).getDeclaredConstructor().newInstance();
    }
}
