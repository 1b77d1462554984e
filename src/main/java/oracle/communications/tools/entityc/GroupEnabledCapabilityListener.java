package oracle.communications.tools.entityc;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Key off the <groupEnabled> element within the <entity> element.
 */
public class GroupEnabledCapabilityListener extends CapabilityBaseListener {
    public static final String CAPABILITY_GROUP_ENABLED = "groupEnabled";
    public static final String CAPABILITY_INV_GROUP = "invGroup";
    public static final String REL_CAPABILITY_IS_GROUPER = "isGrouper";
    public static final String GROUP_ENABLED_COLLECTION = "groupEnabledCollection";
    
    @Override
    public void parseCapability(EntityDef def, Element root) throws SemanticError {
        // Other capability elements are ignored by this listener.
        if ( CAPABILITY_GROUP_ENABLED.equals(root.getNodeName() ))
            enableGroupEnabledCapability( def, root );
    }

    public void enableGroupEnabledCapability( EntityDef def, Element root) throws SemanticError {
        //First, turn on the group enabled flag...
        def.getCapabilities().put(CAPABILITY_GROUP_ENABLED, "true");
        
        //Next tag InvGroupRef with the invGroup capability.
        EntityDef grouperDef = getMetadata().getEntity("ocim:InvGroupRef");
        
        // What the attribute will look like
        String invGroupSpecIsColumnPrefix = "is";
        String invGroupSpecIsColumnSuffix = "Allowed";
        
        /*
         *  Add the invGroup capability to the InvGroupRef entity
         *  if it is not already there
         */
        if ( grouperDef.getCapabilities().get( CAPABILITY_INV_GROUP ) == null )
            grouperDef.getCapabilities().put( CAPABILITY_INV_GROUP, "true" );
        
        // The entity name with its first letter lower-cased, for example "LogicalDevice" gives
        // "logicalDevice". It names the InvGroupRef relationship, so the entity name must not be
        // empty.
        String name = def.getName().substring( 0,1 ).toLowerCase() + def.getName().substring( 1 );
        EntityDef invGrpSpecDef = getMetadata().getEntity( "ocim:InventoryGroupSpecification" );
        
        //process the supportedEntityType name
        NodeList supportedEntityTypeList = root.getElementsByTagName( "supportedEntityType" );
        
        // Grab the name of the entity type from an attribute named "type" within the element
        if (supportedEntityTypeList.getLength() > 0) {
            String entityType = null;
            String entityIsAllowedName = null;
          
            // Each qualifying supportedEntityType adds its own flag attribute to
            // InventoryGroupSpecification.
            for (int i=0;i<supportedEntityTypeList.getLength();i++) {
                // Entity (or entities) in the Meta Model System to be marked as groupable
                Element node = (Element)supportedEntityTypeList.item(i);     

                // Entity type named by the "type" attribute
                entityType = node.getAttribute( "type" );
                
                // Set when at least one of the attributes is given
                boolean doneIt = false;
                
                // A missing or blank type falls back to this entity's own name.
                if ( entityType == null || entityType.trim().length() == 0 ) {
                    entityType = def.getName();
                } else {
                    // The type is expected in the form "ocim:Name", and the text after the first
                    // "ocim:" is used. For example, "ocim:LogicalDevice" gives "LogicalDevice". A
                    // value without that prefix, or with nothing after it, is a semantic error.
                    String[] typeParts = entityType.split( "ocim:" );
                    if ( typeParts.length < 2 )
                        throw new SemanticError("/package/entity/groupenabled/supportedEntityType");
                    entityType = typeParts[1];
                    doneIt = true;
                }
                
                // In case the 'entityType' is longer than 21 characters
                // then allow them to shorten it with a new name.  
                // Required because Oracle column names must be 30 characters or less in length
                entityIsAllowedName = node.getAttribute( "isAllowedName" );
                // A blank isAllowedName falls back to the entity type. A given one is used trimmed
                // and counts as enough on its own to add a flag.
                if ( entityIsAllowedName == null || entityIsAllowedName.trim().length() == 0 ) {
                    entityIsAllowedName = entityType;
                } else {
                    entityIsAllowedName = entityIsAllowedName.trim();
                    doneIt = true;
                }

                // An element with neither a type nor an isAllowedName attribute adds no flag, even
                // though entityType was already defaulted to the entity's own name.
                if ( !doneIt )
                    continue;
                    
                // Notification to the user
                System.out.println("Adding the isAllowed entity " 
                    + entityIsAllowedName + " to the InventoryGroupSpecification");
                
                // Has to be less than or equal to 21 characters
                if ( entityIsAllowedName.length() > 21 ) {
                    //trigger error
                    System.err.println("ERROR: The entity name " 
                        + entityIsAllowedName + " is too big. " +
                                "Consider using a name with less than 22 " +
                                "characters for the " +
                                "groupEnabled/supportedEntityType/isAllowedName " +
                                "attribute.");
                    
                    // The error names the element path so the offending supportedEntityType can be
                    // found in the source.
                    throw new SemanticError("/package/entity/groupenabled/supportedEntityType");
                }
                        
                /*
                 *  Add an attribute to the InventoryGroupSpecification that will
                 *  denote this type as isAllowed = true
                 */
                AttributeDef flagForEntity = new AttributeDef();
                // The column name is "is" + name + "Allowed", which adds 9 characters, so the
                // 21-character cap keeps it within Oracle's 30-character limit. For example,
                // "isLogicalDeviceAllowed" is 2 + 13 + 7 = 22 characters.
                flagForEntity.setName(invGroupSpecIsColumnPrefix + entityIsAllowedName + invGroupSpecIsColumnSuffix);
                flagForEntity.setJavaType( "boolean" );
                flagForEntity.setDefaultValue( "true" );
                invGrpSpecDef.getAttributes().add( flagForEntity );
            }
        } else {
            //Notification to the user
            System.out.println("Adding the isAllowed entity " 
                + def.getName() + " to the InventoryGroupSpecification");
            
            // Has to be less than or equal to 21 chars
            if ( def.getName().length() > 21 ) {
                //trigger error
                System.err.println("ERROR: The entity name " 
                    + def.getName() + " is too big. " +
                        "Consider using the " +
                        "groupEnabled/supportedEntityType/isAllowedName " +
                        "attribute with a name that has less than 22 " +
                        "characters.");
                    
                throw new SemanticError("/package/entity/groupenabled");
            }

            /*
             *  Add an attribute to the InventoryGroupSpecification that will
             *  denote this type as isAllowed = true
             */
            AttributeDef flagForEntity = new AttributeDef();
            flagForEntity.setName(invGroupSpecIsColumnPrefix + def.getName() + invGroupSpecIsColumnSuffix);
            flagForEntity.setJavaType( "boolean" );
            flagForEntity.setDefaultValue( "true" );
            invGrpSpecDef.getAttributes().add( flagForEntity );
        }

        /************************************************/
        /* Parse the Entity Type into the EntityDef     */
        /*   - add 'groups' to the OneToManyUni type    */
        /*   - implement the GroupEnabled generic       */
        /*     interface                                */
        /************************************************/
        
        // Add groups OneToManyUni to <EntityDef>
        RelationshipDef groupsRelDef = new RelationshipDef();
        // This is the inverse side: a set of InvGroupRef rows whose back-reference attribute is
        // the lower-cased entity name.
        groupsRelDef.setName( "groups" );
        groupsRelDef.setCollectionType("java.util.HashSet");
        groupsRelDef.setInverse( true );
        groupsRelDef.setSchemaType( "ocim:InvGroupRef" );
        groupsRelDef.setJavaInterface( null );
        groupsRelDef.setAttribute( name );
        groupsRelDef.setDependent( true );
        def.getRelationships().add(groupsRelDef);
         
        //add to the entity interface
        def.getSuperinterfaces().add( "oracle.communications.inventory.api.entity.common.GroupEnabled" );

        /************************************************/
        /*   The GroupEnabled OneToOneUni               */
        /*   - mapped back from InvGroupRef to the      */
        /*     the specific this.name entity bean       */
        /*   - generated only on the InvGroupRef type   */
        /************************************************/

        //setup the InvGroupRef portion
        RelationshipDef entitiesRelDef = new RelationshipDef();
        entitiesRelDef.setName( name );
        // A single reference, not a collection, and the owning side of the pair.
        entitiesRelDef.setCollectionType( null );
        entitiesRelDef.setInverse( false );
        entitiesRelDef.setSchemaType( def.getSchemaType() );
        entitiesRelDef.setJavaInterface( def.getJavaInterface() );
        entitiesRelDef.setAttribute( "groups" );
        entitiesRelDef.setDependent( false );
        entitiesRelDef.setCapability( REL_CAPABILITY_IS_GROUPER, "true" );
        
        // The InvGroupRef side is named after the entity and points back through "groups",
        // mirroring the "groups" relationship added above. The two must keep matching names.
        grouperDef.getRelationships().add(entitiesRelDef);
        
        addToGroupEnabledCollection( def );
    }
    
    /**
     * Add <code>def</code> to the group enabled collection.
     * @param def the entity definition to add; ignored when null
     */
    public void addToGroupEnabledCollection(EntityDef def) {
        if (def == null) {return;}
        Collection<EntityDef> groupEnabledCollection = getGroupEnabledCollection();
        // The collection lives in the shared metadata and is created on the first add. Later
        // listeners and calls append to the same list, and an entity added twice appears twice.
        if ( groupEnabledCollection == null ) {
            groupEnabledCollection = new ArrayList<EntityDef>();
            getMetadata().getOtherCapabilities().put(GROUP_ENABLED_COLLECTION, groupEnabledCollection);
        }
        groupEnabledCollection.add(def);
    }
    
    /**
     * Get the group enabled collection of entities. 
     * 
     * @return the collection, or null if no entity has been added yet
     */
    @SuppressWarnings("unchecked")
    public Collection<EntityDef> getGroupEnabledCollection() {
        // Returns null until addToGroupEnabledCollection has run at least once.
        return (Collection<EntityDef>)getMetadata().getOtherCapabilities().get(GROUP_ENABLED_COLLECTION);
    }

    @Override
    public void pluginMethodsForInterface( EntityGenerator generator, PrintWriter writer, EntityDef entity, String capabilityName, Object capabilityValue ) {
        if ( CAPABILITY_INV_GROUP.equals( capabilityName ) ) {
            
            Collection<RelationshipDef> rels = entity.getRelationships();
            String value = null;
            
            for (RelationshipDef rel : rels) {
                value = (String)rel.getCapability( REL_CAPABILITY_IS_GROUPER );

                // Only relationships tagged isGrouper in enableGroupEnabledCapability count.
                if ( value != null && "true".equals( value ) ) {
                    // Set the entity of the group.
                    writer.println( "    /**" );
                    writer.println( "     * Set the referenced entity for this group." );
                    writer.println( "     *" );
                    writer.println( "     * @param entity The entity to add to the group" );
                    writer.println( "     */" );
                    writer.println( "    public void setEntity(oracle.communications.inventory.api.entity.common.GroupEnabled entity);");
                    writer.println( "" );
        
                    // Get the referenced entity for this group.
                    writer.println( "    /**" );
                    writer.println( "     * Get the referenced entity for this group." );
                    writer.println( "     *" );
                    writer.println( "     * @return The referenced entity for this group" );
                    writer.println( "     */" );
                    writer.println( "    public oracle.communications.inventory.api.entity.common.GroupEnabled getEntity();");
                    // One matching relationship is enough, so the two declarations are printed
                    // once, however many entities are grouped.
                    break;
                }
            }
        }
    }

    @Override
    public void pluginMethods( EntityGenerator generator, PrintWriter writer, EntityDef entity, String capabilityName, Object capabilityValue ) {
        if ( CAPABILITY_INV_GROUP.equals( capabilityName ) ) {
            
            Collection<RelationshipDef> rels = entity.getRelationships();
            String value = null;
            List<RelationshipDef> grouped = new ArrayList<RelationshipDef>();
            
            for (Iterator<RelationshipDef> it = rels.iterator();it.hasNext();) {
                RelationshipDef rel = it.next();
                value = (String)rel.getCapability( REL_CAPABILITY_IS_GROUPER );

                if ( value != null && "true".equals( value ) ) {
                    grouped.add( rel );
                }
            }
            
            // Creating the GroupEntity setter method
            writer.println( "    // GENERATED" );
            writer.println("    public void setEntity(oracle.communications.inventory.api.entity.common.GroupEnabled entity) {");
            writer.println("        oracle.communications.inventory.api.entity.common.GroupEnabled oldEntity = this.getEntity();");
            // Every grouped reference is cleared first, so at most one is non-null afterwards, and
            // a null argument leaves all of them cleared.
            writer.println("        //reset the entity to null first");
            for (Iterator<RelationshipDef> it = grouped.iterator();it.hasNext();) {
                RelationshipDef rel = it.next();
                String temp = "        ";
                temp += "this.set";
                // The setter is built from the relationship name, for example "logicalDevice"
                // gives "this.setLogicalDevice(null);".
                temp += rel.getName().substring(0,1).toUpperCase() + rel.getName().substring( 1 );
                temp += "(null);";
                writer.println(temp);
            }
            writer.println("        //set the real entity");
            // The null check heads the chain so the generated else-if lines can follow it
            // uniformly.
            writer.println("        if (entity == null) {/*do nothing*/} ");
            // Branches follow relationship order, so when an entity matches several interfaces,
            // the first grouped relationship wins.
            for (Iterator<RelationshipDef> it = grouped.iterator();it.hasNext();) {
                RelationshipDef rel = it.next();
                String temp = "";
                temp += "        else if (entity instanceof ";
                temp += rel.getJavaInterface();
                temp += ") { this.set";
                temp += rel.getName().substring(0,1).toUpperCase() + rel.getName().substring( 1 );
                temp += "((" + rel.getJavaInterface() + ") entity); }";
                writer.println(temp);
            }
            writer.println("        else {");
            // The old entity is restored before throwing, so a rejected argument leaves the group
            // pointing where it did before the call.
            writer.println("            if (oldEntity != null) setEntity(oldEntity);");
            writer.println("            throw new java.lang.IllegalArgumentException(\"Not GroupEnabled entity: \"+entity.getClass().getSimpleName());");
            writer.println("        }");
            writer.println("    }");
            writer.println();

            // Creating the GroupedEntity getter method
            writer.println( "    // GENERATED" );
            writer.println("    public oracle.communications.inventory.api.entity.common.GroupEnabled getEntity() {");
            // The constant-false head lets every generated line start with "else if", whatever the
            // count. With no grouped relationships, the method simply returns null.
            writer.println("        if (false) {/*do nothing*/} ");
            for (Iterator<RelationshipDef> it = grouped.iterator();it.hasNext();) {
                RelationshipDef rel = it.next();
                String temp = "";
                temp += "        else if (this.get";
                temp += rel.getName().substring(0,1).toUpperCase() + rel.getName().substring( 1 );
                temp += "() != null) return";
                temp += " this.get";
                temp += rel.getName().substring(0,1).toUpperCase() + rel.getName().substring( 1 );
                temp += "();";
                writer.println(temp);
            }
            writer.println("        return null;");
            writer.println("    }");
            writer.println();
        }
    }

    @Override
    public void pluginTypeRegistryAttribute( PrintWriter writer ) {
        //Output the map field declaration
        writer.println( "    private Map<Class, Class> groupEnabledMap = null;" );
    }

    @Override
    public void pluginTypeRegistryAttributeInit( PrintWriter writer ) {
        //Output some initialization
        writer.println( "        initGroupEnabledMap();" );
    }

    @Override
    public void pluginTypeRegistryAttributeInitMethod( PrintWriter writer, MetadataContainer metadata ) {
        
        Collection<EntityDef> defs = getMetadata().getEntities().values();
        
        String name;
        String groupEnabled;
        
        writer.println( "    protected void initGroupEnabledMap() {");
        writer.println( "        groupEnabledMap = new java.util.HashMap<Class, Class>();");
        for (Iterator<EntityDef> it = defs.iterator();it.hasNext();) {
            EntityDef def = it.next();
                
            // Reads the flag set at the start of enableGroupEnabledCapability. Each such entity
            // interface is mapped to itself.
            groupEnabled = (String)def.getCapabilities().get( CAPABILITY_GROUP_ENABLED );

            if ( groupEnabled != null && "true".equals( groupEnabled ) ) {
                name = def.getJavaInterface();
                writer.println( "        groupEnabledMap.put( " + name + ".class, " + name + ".class );" );
            }
        }
        writer.println( "    }");
        writer.println();
    }

    @Override
    public void pluginTypeRegistryAttributeGetterMethod( PrintWriter writer ) {
        //Put out some helper methods for the TypeRegistry 
        writer.println("    public Class getGroupEnabledClass(Class entityType) {");
        writer.println("        if (entityType == null) return null;");
        // The map is filled only by initGroupEnabledMap, so the emitted init call must run before
        // this lookup.
        writer.println("        Class intf = interfaceFor(entityType);");
        writer.println("        if (intf == null) return null;");
        writer.println("        Class groupEnabledClass = groupEnabledMap.get(intf);");
        writer.println("        if (groupEnabledClass != null) return groupEnabledClass;");
        // A type that is not mapped directly is resolved through its superinterfaces, depth first,
        // and the first group-enabled ancestor is returned. The recursion ends at interfaces with
        // no superinterfaces.
        writer.println("        Class [] interfaces = intf.getInterfaces();");
        writer.println("        if (interfaces != null && interfaces.length > 0) {");
        writer.println("            for (Class k : interfaces) {");
        writer.println("                Class x = getGroupEnabledClass(k);");
        writer.println("                if (x != null) return x;");
        writer.println("            }");
        writer.println("        }");
        writer.println("        return null;");
        writer.println("    }");
        writer.println();
        writer.println("    public String getGroupEnabledName(Class entityType) {");
        writer.println("        if (entityType == null) return null;");
        writer.println("        Class groupEnabledClass = getGroupEnabledClass(entityType);");
        writer.println("        if (groupEnabledClass == null) return null;");
        
        // Return the interface name with its first character lower-cased
        writer.println("        String entityInterface = interfaceFor( groupEnabledClass ).getSimpleName();");
        // This uses the same lower-first rule as the relationship names built from the entity
        // name, for example LogicalDevice gives logicalDevice.
        writer.println("        entityInterface = entityInterface.substring( 0,1 ).toLowerCase() + entityInterface.substring( 1 );");
        writer.println("        return entityInterface;");
        writer.println("    }");
        writer.println();
    }

    @Override
    public void pluginTypeRegistryAttributeGetterMethodInterface( PrintWriter writer ) {
        //Method declarations for the TypeRegistry interface
        writer.println("   /**");
        writer.println("    * Get the GroupEnabled parent interface for the given class, if any.");
        writer.println("    * @param entityType");
        writer.println("    * @return The top-level interface class that implements the GroupEnabled interface.");
        writer.println("    */");
        writer.println("   public Class getGroupEnabledClass(Class entityType);");
        writer.println();
        writer.println("   /**");
        writer.println("    * Get the GroupEnabled parent interface name for the given class, if any.");
        writer.println("    * @param entityType");
        writer.println("    * @return The top-level interface name that implements the GroupEnabled interface.  The first");
        writer.println("    * character is converted to lower-case.  For instance LogicalDevice is returned logicalDevice.");
        writer.println("    */");
        writer.println("   public String getGroupEnabledName(Class entityType);");
        writer.println();
        
    }    
}
