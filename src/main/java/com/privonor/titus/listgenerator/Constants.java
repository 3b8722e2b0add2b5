/*
 * Holds the property keys the configuration manager looks up in its merged Properties, plus two
 * application-wide string constants. Keys are matched verbatim, so those without the titus.
 * prefix, such as the omitted and valid rules and the JNDI key, must appear in the config exactly
 * as written. The tree view deep level key is parsed with Integer.parseInt during initialize, so a
 * missing or non-numeric value makes initialization throw.
 */
package com.privonor.titus.listgenerator;

public class Constants {
	
	//Configuration Parameters
	//Table View
	public static final String CONFIG_TREEVIEW_DEEPLEVEL = "titus.treeview.deeplevel";
		
	//Labels for the views
	public static final String CONFIG_DEFAULT_INVERSE_RELATION_LABEL_RESOURCE ="titus.resource.inverserelation";
	public static final String CONFIG_DEFAULT_LOADING_LABEL_RESOURCE = "titus.resource.loading";
	/**
	 * The value is a fully qualified class name, and getResourceBundleWrapper builds a new
	 * instance of it on every call.
	 */
	public static final String CONFIG_DEFAULT_RESOURCEBUNDLE_WRAPPER_CLASS ="titus.resourcebundle.wrapper.class";
	
	//Structure files (xml files) and implementations
	public static final String CONFIG_XML_DB_FILES = "titus.xml.db.structure.files";
	public static final String CONFIG_TITUS_ENGINE_IMPLEMENTATION = "titus.engine.implementation";
	/**
	 * The value is a class name that instanceTableContainer instantiates each time it is called.
	 */
	public static final String CONFIG_TABLECONTAINER_IMPLEMENTATION = "titus.tablecontainer.implementation";
		
	//DataBaseConnections 
	public static final String CONFIG_DBPROVIDER_SUPPORTED = "titus.dbprovider.supported";
	/**
	 * This is a suffix, not a full key: getDBProvider appends it to the value of
	 * titus.dbprovider.use, so with use set to mysql the class is read from
	 * mysql.dbprovider.implementation.
	 */
	public static final String CONFIG_DBPROVIDERCLASS_SUPPORTED = ".dbprovider.implementation";		
	/**
	 * The value must occur in the supported list, and the check is a substring match done with
	 * indexOf.
	 */
	public static final String CONFIG_DBPROVIDER_USE = "titus.dbprovider.use";
	public static final String JNDI_DATASOURCE = "datasource.jndi.resource";
	public static final String USER_NAME = "titus.database.user";
	public static final String USER_PASSWORD ="titus.database.password";
	
	//Data base resource names tables, fields, etc 
	public static final String CONFIG_RESOURCE_TABLE = "titus.db.table.resource";
	public static final String CONFIG_RESOURCE_FIELD = "titus.db.field.resource";
	public static final String CONFIG_RESOURCE_FOREIGNKEY = "titus.db.foreign.resource";
	public static final String CONFIG_RESOURCE_INVERSE = "titus.db.inverse.resource";
	
	public static final String CONFIG_TABLEID_RULE =  "titus.table.id.rule";
	public static final String CONFIG_FOREIGNID_RULE = "titus.foreignkey.id.rule";
	
	public static final String CONFIG_PROCESS_TABLES = "titus.process.tables";
	public static final String CONFIG_CUSTOMSELECTED_TABLES =  "titus.custom.selected.tables";
	public static final String CONFIG_OMITED_TABLES = "omitted.tables.rule";
	public static final String CONFIG_OMITED_FIELDS =  "omitted.fields.rule";
	public static final String CONFIG_OMITED_INVERSERELATION_TABLES = "omitted.inverserelation.tables.rule";
	public static final String CONFIG_VALID_INVERSERELATION_TABLES =  "valid.inverserelation.tables.rule";
	
	public static final String CONFIG_TABLE_GENERATE_TYPE_ID = "titus.table.generate.type.id";
	public static final String CONFIG_FIELD_GENERATE_TYPE_ID = "titus.field.generate.type.id";
	public static final String CONFIG_FIELDID_RULE = "titus.field.id.rule";
	public static final String CONFIG_HAS_FIELD_IDGENERATOR = "titus.field.generate.id";
	public static final String CONFIG_HAS_FOREIGNKEY_IDGENERATOR = "titus.foreignkey.generate.id";
	
	//APPLICATION CONSTANTS
	public static final String EXTERNAL_LIST_NAME = "EXTERNALLIST";
	public static final String TREEPATH_SEPARATOR = "P-P";
}
