package com.privonor.titus.listgenerator.xml;

/**
 * Constantes empleadas para la lectura del xml.
 */
public class XmlConstants {

	
    /** Atributo elemento raiz del XML     */
    public static final String ELEMENT_ROOT = "databasestructure";			

    /** Atributo elemento database del XML */
    public static final String ELEMENT_DATABASE = "database";			
    
    /** Atributo elemento table del XML    */
    public static final String ELEMENT_TABLE = "table";			

    /** Atributo tablename del elemento table */
    public static final String ATTRIB_TABLE_NAME = "tablename";		

    /** Atributo resource del elemento table */
    public static final String ATTRIB_TABLE_RESOURCE = "resource";		

    /** Atributo elemento fields               */
    public static final String ELEMENT_FIELDS = "fields";						

    /** Atributo elemento field                */
    public static final String ELEMENT_FIELD = "field";						

    /** Atributo fieldname del elemento field  */ 
    public static final String ATTRIB_FIELD_NAME = "fieldname";				

    /** Atributo dbtype del elemento field     */
    public static final String ATTRIB_FIELD_DBTYPE = "dbtype";				

    /** Atributo columntype del elemento field */
    public static final String ATTRIB_FIELD_COLUMNTYPE = "columntype";		

    /** Atributo iscolumnview del elemento field */
    public static final String ATTRIB_FIELD_COLUMNVIEW = "iscolumnview";	

    /** Atributo istotalize del elemento field */
    public static final String ATTRIB_FIELD_TOTALIZE = "istotalize";		
    
    /** Atributo resource del elemento field   */
    public static final String ATTRIB_FIELD_RESOURCE = "resource";			

    /** Atributo converter del elemento field  */
    public static final String ATTRIB_FIELD_CONVERTER = "converter";		

    /** Atributo merge del elemento field      */
    public static final String ATTRIB_FIELD_MERGE = "merge";			

    /** Atributo filterer del elemento field   */
    public static final String ATTRIB_FIELD_FILTERER = "filterer";      	
        
    /** Atributo elemento compoundfields */
    public static final String ELEMENT_COMPOUNDFIELDS = "compoundfields";
    
    /** Atributo elemento compoundfield */
    public static final String ELEMENT_COMPOUNDFIELD = "compoundfield";		

    /** Atributo name del elemento compoundfield */
    public static final String ATTRIB_COMPOUNDFIELD_NAME = "name";		

    /** Atributo resource del elemento compoundfield */
    public static final String ATTRIB_COMPOUNDFIELD_RESOURCE =  "resource";

    /** Atributo converter del elemento fieldref del elemento compoundfield */
    public static final String ATTRIB_COMPOUNDFIELD_CONVERTER =  "converter";

    /** Atributo columntype del elemento fieldref del elemento compoundfield */
    public static final String ATTRIB_COMPOUNDFIELD_COLUMNTYPE =  "columntype";
       
    /** Atributo filterer del elemento compoundfield */
    public static final String ATTRIB_COMPOUNDFIELD_FILTERER = "filterer";  

    /** Atributo merge del elemento compoundfield */
    public static final String ATTRIB_COMPOUNDFIELD_MERGE =  "merge";
    
    /** Elemento fieldref del elemento compoundfield */
    public static final String ELEMENT_FIELDREF = "fieldref";
    
    /** Atributo fieldname del elemento fieldref  */ 
    public static final String ATTRIB_FIELDREF_FIELD = "fieldname";			
    
    /** Atributo filterable del elemento fieldref  */ 
    public static final String ATTRIB_FIELDREF_FILTERABLE = "filterable";

    /** Atributo alphabetfilter del elemento fieldref  */
    public static final String ATTRIB_FIELDREF_ALPHABETFILTER = "alphabetfilter";

    /** Atributo elemento primarykey        */
    public static final String ELEMENT_PRIMARYKEY = "primarykey";			

    /** Atributo elemento relationfilter        */
    public static final String ELEMENT_RELATION_FILTER = "relationfilter";

    /** Atributo fields del elemento primarykey */
    public static final String ATTRIB_PRIMARYKEY_FIELDS = "fields";			

    /** Atributo elemento inverserelation       */
    public static final String ELEMENT_INVERSERELATION = "inverserelation";	

    /** Atributo tablename del elemento inverserelation */
    public static final String ATTRIB_INVERSERELATION_TABLE = "tablename";	

    /** Atributo keys del elemento inverserelation      */
    public static final String ATTRIB_INVERSERELATION_KEYS = "keys";			

    /** Atributo resource del elemento inverserelation  */
    public static final String ATTRIB_INVERSERELATION_RESOURCE = "resource";	

    /** Atributo merge del elemento inverserelation     */
    public static final String ATTRIB_INVERSERELATION_MERGE = "merge";	

    /** Atributo relationtype del elemento inverserelation  */
    public static final String ATTRIB_INVERSERELATION_RELATIONTYPE = "relationtype";	
    
    /** Atributo elemento relationcondition */
    public static final String ELEMENT_RELATIONCONDITION = "relationcondition";

    /** Atributo elemento foreignkeys  */
    public static final String ELEMENT_FOREIGNKEYS = "foreignkeys";		

    /** Atributo elemento foreignkey         */
    public static final String ELEMENT_FOREIGNKEY = "foreignkey";			

    /** Atributo foreigntableref del elemento foreignkey */
    public static final String ATTRIB_FOREIGNKEY_FOREIGNTABLEREF = "foreigntableref"; 

    /** Atributo resource del elemento foreignkey        */
    public static final String ATTRIB_FOREIGNKEY_RESOURCE = "resource";		
    
    /** Atributo relationtype del elemento foreignkey    */
    public static final String ATTRIB_FOREIGNKEY_RELATIONTYPE = "relationtype";		

    /** Atributo forcemerge del elemento foreignkey      */
    public static final String ATTRIB_FOREIGNKEY_FORCEMERGE = "forcemerge";		
    
    /** Atributo merge del elemento foreignkey           */
    public static final String ATTRIB_FOREIGNKEY_MERGE = "merge";               

    /** Atributo elemento keyref             */
    public static final String ELEMENT_KEYREF = "keyref";	
    
    /** Atributo fieldref del elemento keyref                */
    public static final String ATTRIB_KEYREF_FIELDREF = "fieldref";
    
    /** Atributo foreignfieldref del elemento keyref         */
    public static final String ATTRIB_KEYREF_FOREIGNFIELDREF = "foreignfieldref";

    /** Atributo elemento overwriteresources */
    public static final String ELEMENT_OVERWRITE_RESOURCES = "overwriteresources";

    /** Atributo elemento overwrite */
    public static final String ELEMENT_OVERWRITE_RESOURCE = "overwrite";

    /** Atributo field del elemento overwrite */
    public static final String ATTRIB_OVERWRITE_RESOURCE_FIELD = "field";

    /** Atributo resource del elemento overwrite */
    public static final String ATTRIB_OVERWRITE_RESOURCE_RESOURCE = "resource";

    /** Atributo elemento addforeingfiltercondition */
    public static final String ELEMENT_ADDFOREINGFILTERCONDITION = "addforeingfiltercondition";

    /** Atributo elemento overwritemerges           */
    public static final String ELEMENT_OVERWRITE_MERGES = "overwritemerges";
    
    /** Atributo elemento overwritemerge             */
    public static final String ELEMENT_OVERWRITE_MERGE = "overwritemerge";

    /** Atributo field del elemento overwritemerge   */
    public static final String ATTRIB_OVERWRITE_MERGE_FIELD = "field";

    /** Atributo merge del elemento overwritemerge   */
    public static final String ATTRIB_OVERWRITE_MERGE_MERGE = "merge";               

    /** Atributo elemento dynamiccolumns             */
    public static final String ELEMENT_DYNAMICCOLUMNS = "dynamiccolumns";

    /** Atributo elemento dynamiccolumn             */
    public static final String ELEMENT_DYNAMICCOLUMN = "dynamiccolumn";

    /** Atributo loadcolumnclass del elemento dynamiccolumn   */
    public static final String ATTRIB_DYNAMICCOLUMN_LOADCOLUMNCLASS = "loadcolumnclass";               

    /** Atributo elemento dynamicforeignkey          */
    public static final String ELEMENT_DYNAMICFOREIGNKEY = "dynamicforeignkey";

    /** Atributo foreigntableref del elemento dynamicforeignkey */
    public static final String ATTRIB_DYNAMICFOREIGNKEY_FOREIGNTABLEREF = "foreigntableref";

    /** Atributo relationtype del elemento dynamicforeignkey */
    public static final String ATTRIB_DYNAMICFOREIGNKEY_RELATIONTYPE = "relationtype";

    /** Atributo columnkeyfield del elemento dynamicforeignkey */
    public static final String ATTRIB_DYNAMICFOREIGNKEY_COLUMNKEYFIELD = "columnkeyfield";

    /** Atributo columnkeyparam del elemento dynamicforeignkey */
    public static final String ATTRIB_DYNAMICFOREIGNKEY_COLUMNKEYPARAM = "columnkeyparam";

    /** Atributo elemento keyref          */
    public static final String ELEMENT_DYNAMIC_KEYREF = "keyref";   
    
    /** Atributo fieldref del elemento keyref                */
    public static final String ATTRIB_DYNAMIC_KEYREF_FIELDREF = "fieldref";
    
    /** Atributo foreignfieldref del elemento keyref         */
    public static final String ATTRIB_DYNAMIC_KEYREF_FOREIGNFIELDREF = "foreignfieldref";

    /** Atributo elemento conditions        */
    public static final String ELEMENT_CONDITIONS = "conditions";			

    /** Atributo elemento group             */
    public static final String ELEMENT_GROUP = "group";             

    /** Atributo evaluateif del elemento group        */
    public static final String ATTRIB_GROUP_EVALUATEIF = "evaluateif";     

    /** Atributo elemento andgroup             */
    public static final String ELEMENT_ANDGROUP = "andgroup";             

    /** Atributo elemento orgroup             */
    public static final String ELEMENT_ORGROUP = "orgroup";             

    /** Atributo elemento condition         */
    public static final String ELEMENT_CONDITION = "condition";    

    /** Atributo fieldpath del elemento condition        */
    public static final String ATTRIB_CONDITION_FIELDPATH = "fieldpath";   

    /** Atributo operator del elemento condition        */
    public static final String ATTRIB_CONDITION_OPERATOR = "operator";   

    /** Atributo type del elemento condition        */
    public static final String ATTRIB_CONDITION_TYPE = "type";   

    /** Atributo value del elemento condition        */
    public static final String ATTRIB_CONDITION_VALUE = "value";   

    /** Atributo parametername del elemento condition         */
    public static final String ATTRIB_CONDITION_PARAMETERNAME = "parametername"; 

    /** Atributo elemento andcondition     */
    public static final String ELEMENT_ANDCONDITION = "andcondition";     

    /** Atributo elemento orcondition     */
    public static final String ELEMENT_ORCONDITION = "orcondition";     

    /** Atributo elemento filters      */
    public static final String ELEMENT_FILTERS = "filters";     

    /** Atributo elemento constantfilter       */
    public static final String ELEMENT_CONSTANTFILTER = "constantfilter";     

    /** Atributo fieldref del elemento constantfilter   */
    public static final String ATTRIB_CONSTANTFILTER_FIELDREF = "fieldref"; 

    /** Atributo resource del elemento constantfilter   */
    public static final String ATTRIB_CONSTANTFILTER_RESOURCE = "resource";

    /** Atributo elemento values             */
    public static final String ELEMENT_VALUES = "values";     

    /** Atributo typevalue del elemento values   */
    public static final String ATTRIB_VALUES_TYPEVALUE = "typevalue"; 

    /** Atributo elemento value             */
    public static final String ELEMENT_VALUE = "value";     

    /** Atributo key del elemento value   */
    public static final String ATTRIB_VALUE_KEY = "key";      

    /** Atributo showvalue del elemento value   */
    public static final String ATTRIB_VALUE_SHOWVALUE = "showvalue";     

    /** Atributo elemento foreignfilter    */
    public static final String ELEMENT_FOREIGNFILTER = "foreignfilter";     
    
    /** Atributo elemento filtersanothertable */
    public static final String ELEMENT_FILTERS_ANOTHER_TABLE = "filtersanothertable";

    /** Atributo elemento filterinanothertable */
    public static final String ELEMENT_FILTER_IN_ANOTHER_TABLE = "filterinanothertable";

    /** Atributo tablename del elemento filterinanothertable */
    public static final String ATTRIB_FILTER_IN_ANOTHER_TABLE_TABLENAME = "tablename";

    /** Atributo filterfieldref del elemento foreignfilter  */
    public static final String ATTRIB_FOREIGNFILTER_FILTERFIELDREF = "filterfieldref";     

    /** Atributo resource del elemento foreignfilter  */
    public static final String ATTRIB_FOREIGNFILTER_RESOURCE = "resource";     

    /** Atributo showin del elemento foreignfilter  */
    public static final String ATTRIB_FOREIGNFILTER_SHOWIN = "showin";     

    /** Atributo elemento columns          */
    public static final String ELEMENT_COLUMNS = "columns";     

    /** Atributo elemento column            */
    public static final String ELEMENT_COLUMN = "column";     

    /** Atributo fieldpath del elemento column     */
    public static final String ATTRIB_COLUMN_FIELDPATH = "fieldpath";     

    /** Atributo order del elemento column         */
    public static final String ATTRIB_COLUMN_ORDER = "order";     
    
    /** Atributo resource del elemento column         */
    public static final String ATTRIB_COLUMN_RESOURCE = "resource";     

    /** Atributo elemento modulefunctionality            */
    public static final String ELEMENT_MODULEFUNCTIONALITY = "modulefunctionality";     

    /** Atributo elemento functionality                  */
    public static final String ELEMENT_FUNCTIONALITY = "functionality"; 

    /** Atributo module del elemento functionality       */
    public static final String ATTRIB_FUNCTIONALITY_MODULE = "module";
    
    /**
     * The module, converter and filterer names below read root-level registries; their 'name'
     * attribute is what field-level 'converter' and 'filterer' attributes refer to.
     */
    public static final String ELEMENT_MODULES = "modules";
    public static final String ELEMENT_MODULE = "module";
    public static final String ATTRIB_MODULE_NAME = "name";
    public static final String ATTRIB_MODULE_RESOURCE = "resource";
    
    /**
     * Converter entries pair a 'name' with a 'class' attribute.
     */
    public static final String ELEMENT_CONVERTERS = "converters";
    public static final String ELEMENT_CONVERTER = "converter";
    public static final String ATTRIB_CONVERTER_NAME = "name";
    public static final String ATTRIB_CONVERTER_CLASS = "class";

    /**
     * Filterer entries use the same 'name' and 'class' pair as converters.
     */
    public static final String ELEMENT_FILTERERS = "filterers";
    public static final String ELEMENT_FILTERER = "filterer";
    public static final String ATTRIB_FILTERER_NAME = "name";
    public static final String ATTRIB_FILTERER_CLASS = "class";

    /**
     * Each 'tableforeignref' names a table and a field, together with a parameter name and an
     * operator.
     */
    public static final String ELEMENT_GLOBALFOREIGNCONDITIONS = "globalforeignconditions";
    public static final String ELEMENT_TABLEFOREIGNREF = "tableforeignref";
    public static final String ATTRIB_TABLEFOREIGNREF_NAME = "name";
    public static final String ATTRIB_TABLEFOREIGNREF_FIELDNAME = "fieldname";
    public static final String ATTRIB_TABLEFOREIGNREF_PARAMETERNAME = "parametername";
    public static final String ATTRIB_TABLEFOREIGNREF_OPERATOR = "operator";

    /**
     * Connector values are upper case, unlike the element and attribute names, which are all lower
     * case.
     */
    public static final String CONNECTORTYPE_AND = "AND";
    public static final String CONNECTORTYPE_OR  = "OR";
        
    /**
     * These keys are not XML names and are never read by ReadDBStructure; they label parsed
     * condition parts, telling a single condition apart from a group or a list of groups.
     */
    public static final String KEY_SIMPLECONDITION = "COND";
    public static final String KEY_GROUPCONDITION = "GROUP";
    public static final String KEY_GROUPLIST       = "GROUPLIST";
    
    /**
     * Keys for the connector that comes after or before a condition; the values are
     * CONNECTORTYPE_AND or CONNECTORTYPE_OR.
     */
    public static final String KEY_NEXTCONNECTOR = "NEXTCONN";
    public static final String KEY_PREVIOUSCONNECTOR = "PREVCONN";

}
