package com.privonor.titus.listgenerator.config;

import com.privonor.titus.listgenerator.Constants;
import com.privonor.titus.listgenerator.ObjectInstanceException;
import com.privonor.titus.listgenerator.db.connection.DataBaseConnection;
import com.privonor.titus.listgenerator.db.provider.DBProvider;
import com.privonor.titus.listgenerator.structure.TableContainer;
import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;
import com.privonor.titus.listgenerator.util.ClassLoaderUtil;
import com.privonor.titus.listgenerator.xml.ReadDBStructure;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Read configuration define the dbprovider to use. Should be initialize.
 */
public class ConfigurationManager {
	private static final Log log = LogFactory.getLog(ConfigurationManager.class);
	public static final String DTD_FILE = "com/privonor/titus/titus-config-1.0.dtd";
	public static final String DEFAULT_CONFIG_FILE = "com/privonor/titus/titus.conf";
	private static int CONFIG_TREEVIEW_DEEPLEVEL ;
    private Properties configuration;
	private static String CONFIG_DEFAULT_INVERSE_RELATION_LABEL_RESOURCE;
	private static String CONFIG_DEFAULT_LOADING_LABEL_RESOURCE; 
	private static String CONFIG_DEFAULT_RESOURCEBUNDLE_WRAPPER_CLASS;
	
	/**
	 * Loads the built-in defaults first; a failure here is only logged, leaving an empty
	 * configuration instead of aborting.
	 */
	public ConfigurationManager() {
		configuration = new Properties();
		try {
			InputStream is = ClassLoaderUtil.getResourceAsStream(DEFAULT_CONFIG_FILE,ReadDBStructure.class);
			configuration.load(is);
			is.close();
		} catch (Exception e) {
		   log.error("ConfigurationManager()",e);
		}
	}

	public void initialize(InputStream is) throws IOException{
		Properties properties = new Properties();		
		properties.load(is);
		// User values override defaults with the same key; keys missing from the user file keep
		// their defaults.
		configuration.putAll(properties);
		
		//Deep level of the tree view
		String deepLevel = getAttribute(Constants.CONFIG_TREEVIEW_DEEPLEVEL) ;
		// Throws NumberFormatException when the depth key is missing or not a number, which makes
		// Titus.initialize fail.
		CONFIG_TREEVIEW_DEEPLEVEL = Integer.parseInt(deepLevel);
		
		// The labels and wrapper class are held in static fields, so the last initialize call sets
		// them for every instance.
		CONFIG_DEFAULT_INVERSE_RELATION_LABEL_RESOURCE = getAttribute(Constants.CONFIG_DEFAULT_INVERSE_RELATION_LABEL_RESOURCE);
		CONFIG_DEFAULT_LOADING_LABEL_RESOURCE = getAttribute(Constants.CONFIG_DEFAULT_LOADING_LABEL_RESOURCE);
		CONFIG_DEFAULT_RESOURCEBUNDLE_WRAPPER_CLASS = getAttribute(Constants.CONFIG_DEFAULT_RESOURCEBUNDLE_WRAPPER_CLASS);		                
	}
	
	/**
	 * An unreadable file is only printed, leaving the configuration as it was.
	 */
	public void initialize(String file){
		try {
		    initialize(new FileInputStream(file));
		} catch (IOException e) {
		   e.printStackTrace();
		}
	}
	
	/**
	 * Merges values without refreshing the static depth, labels or wrapper class.
	 */
	public void initialize(Properties properties){
		configuration.putAll(properties);
	}
	
	public String getAttribute(String key){		
		return (String)configuration.get(key);
	}
	
	public void setAttribute(String key,String value){
		configuration.setProperty(key,value);
	} 
	
	public static String getCONFIG_DEFAULT_RESOURCEBUNDLE_WRAPPER_CLASS() {
		return CONFIG_DEFAULT_RESOURCEBUNDLE_WRAPPER_CLASS;
	}

	/**
	 * Get the deep level of the tree view 
	 */
	public int getTreeViewDeepLevel(){
		return CONFIG_TREEVIEW_DEEPLEVEL;
	}
	
	/**
	 * Get the label to display when are loading the cells of a table 
	 */
	public String getLoadingResource(){
		return CONFIG_DEFAULT_LOADING_LABEL_RESOURCE;
	}
		
	/**
	 * Get the label that indicate the table has a inverse relation
	 */
	public String getInverseResource(){		
		return CONFIG_DEFAULT_INVERSE_RELATION_LABEL_RESOURCE;		
	}
		
	/**
	 * @return a new instance of the configured resource bundle wrapper
	 */
	public ResourceBundleWrapper getResourceBundleWrapper(){
		// Builds a new wrapper on every call, from the class read in the last initialize.
		return (ResourceBundleWrapper)ClassLoaderUtil.newInstance(CONFIG_DEFAULT_RESOURCEBUNDLE_WRAPPER_CLASS);
	}
	
	/**
	 * @return the new instance of a TableCintainer configurated
	 * @throws ObjectInstanceException
	 */
	public TableContainer instanceTableContainer()throws ObjectInstanceException{
		return (TableContainer)ClassLoaderUtil.newInstance(getAttribute(Constants.CONFIG_TABLECONTAINER_IMPLEMENTATION));
	}
	
	/**
	 * @return the new instance of the DBProvider, throw ObjectInstanceException if 
	 * the DBProvider is not listed for this configuration.
	 */
    public DBProvider getDBProvider()throws ObjectInstanceException{
        return (DBProvider)instanceObject(
            getAttribute(Constants.CONFIG_DBPROVIDER_SUPPORTED),
            getAttribute(Constants.CONFIG_DBPROVIDER_USE),
            Constants.CONFIG_DBPROVIDERCLASS_SUPPORTED);
    }

	/**
	 * @return the new instance of the DataBaseConnection, throw ObjectInstanceException if 
	 * the DataBaseConnection is not listed for this configuration.
	 */
	public DataBaseConnection getDBConnection()throws ObjectInstanceException{
		return (DataBaseConnection)instanceObject(
			getAttribute("titus.dbconnection.supported"),
			getAttribute("titus.dbconnection.use"),
			".dbconnection.implementation");
	}

	private Object instanceObject(String supportConfigs,String useConfig,String suffixConfig)
		throws ObjectInstanceException{
		// This is a substring test on the supported list, so a use value that is part of another
		// supported name also passes; a null list throws NullPointerException.
		if(supportConfigs.indexOf(useConfig)==-1)
			throw new ObjectInstanceException("Impossible initializate with:" + useConfig);
		
		// Example: use "jndi" with suffix ".dbconnection.implementation" reads the class from
		// "jndi.dbconnection.implementation".
		String objImpl = getAttribute(useConfig+suffixConfig);
		return ClassLoaderUtil.newInstance(objImpl);
	}
	
	/**
	 * @return the internal properties of configuration 
	 */
	public Properties getConfiguration(){
		return configuration;
	}
}
