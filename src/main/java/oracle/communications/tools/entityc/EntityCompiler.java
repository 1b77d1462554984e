package oracle.communications.tools.entityc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The entity compiler: reads an XML model of entities and writes their Java sources.
 * <p>
 * Usage: <code>EntityCompiler MODEL.xml OUTDIR</code>
 */
public class EntityCompiler {
    private MetadataContainer metadata = new MetadataContainer();
    private List<CapabilityBaseListener> listeners = new ArrayList<CapabilityBaseListener>();

    /**
     * Create a compiler with its capability listeners registered.
     */
    public EntityCompiler() {
        CapabilityBaseListener groupEnabled = new GroupEnabledCapabilityListener();
        groupEnabled.setMetadata( metadata );
        listeners.add( groupEnabled );
    }

    /**
     * @return the registered capability listeners
     */
    public List<CapabilityBaseListener> getListeners() {
        return listeners;
    }

    /**
     * Read the model and write its sources. Nothing is written when the model breaks a rule.
     * @param model the XML model: a &lt;package name="..."&gt; holding &lt;entity name="..."&gt; elements
     * @param outDir the root folder of the written sources
     * @throws SemanticError when a capability element breaks a rule
     */
    public void compile(File model, File outDir) throws SemanticError, IOException, ParserConfigurationException, SAXException {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(model).getDocumentElement();
        String packageName = root.getAttribute( "name" );
        NodeList entityList = root.getElementsByTagName( "entity" );
        for (int i=0;i<entityList.getLength();i++) {
            EntityDef def = new EntityDef();
            def.setName( ((Element)entityList.item(i)).getAttribute( "name" ) );
            def.setSchemaType( "ocim:" + def.getName() );
            def.setJavaInterface( packageName + "." + def.getName() );
            metadata.getEntities().put( def.getSchemaType(), def );
        }

        // Only now that every entity is known are the capability elements run: a listener may look
        // up an entity that the model defines after the one it reads.
        for (int i=0;i<entityList.getLength();i++) {
            Element node = (Element)entityList.item(i);
            EntityDef def = metadata.getEntity( "ocim:" + node.getAttribute( "name" ) );
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element)
                    for (CapabilityBaseListener listener : listeners)
                        listener.parseCapability( def, (Element)child );
            }
        }
        new EntityGenerator( packageName, metadata, listeners ).generate( outDir );
    }

    /**
     * Start the compiler. Exits 1 when the model breaks a rule, and 2 on a wrong number of arguments.
     * @param args the model file and the output folder
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java oracle.communications.tools.entityc.EntityCompiler MODEL.xml OUTDIR");
            System.exit(2);
        }
        try {
            new EntityCompiler().compile( new File(args[0]), new File(args[1]) );
        } catch (SemanticError e) {
            System.err.println("ERROR: " + e.getMessage());
            System.exit(1);
        }
    }
}
