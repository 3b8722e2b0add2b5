package com.privonor.titus.listgenerator;

import com.privonor.titus.listgenerator.config.ConfigurationFactory;
import com.privonor.titus.listgenerator.db.connection.ConnectionFactory;
import com.privonor.titus.listgenerator.engine.fantabulous.CustomConditionManager;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.converter.ConverterManager;
import com.privonor.titus.listgenerator.view.visitor.AbstractTableViewWalker;
import com.privonor.titus.listgenerator.xml.BuildStructureOfXml;

import java.util.StringTokenizer;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Initializes the Titus framework and stores its main instances on the servlet context.
 */
public class Titus {
    private static final Log log = LogFactory.getLog("Titus");
    public static final String TITUS_STRUCTURE = "com.privonor.titus.listgenerator.titus.structure.StructureManager";
    public static final String TITUS_CONVERTER = "com.privonor.titus.listgenerator.titus.converter.ConverterManager";
    public static final String FANTABULOUS_CUSTOMCONDITION = "com.privonor.titus.listgenerator.engine.fantabulous.CustomConditionManager";
    
    /**
     * method that initialize the context on the web environment
     * Setting the main instance of the application on the contex variable
     * 
     * @param titusConfigPath
     *            resource path of the properties with the configuration parameters
     * @param context
     *            servlet context where the instances are stored
     */
    public static void initialize(String titusConfigPath, ServletContext context) {
        // Order matters: the configuration must be loaded before the connection and depth read it,
        // and the structure must be fully built before it is stored.
        try {
            log.info("Initializating");
            //Read the configuration
            ConfigurationFactory.getConfigurationManager().initialize(
				context.getResourceAsStream(titusConfigPath));
			
            //Setting the connection
			ConnectionFactory.getDBConnection().initialize(
				ConfigurationFactory.getConfigurationManager().getConfiguration());
			
            // Read the xml files that has the Titus Structure configuration
            String xmlFiles = ConfigurationFactory.getConfigurationManager().getAttribute(Constants.CONFIG_XML_DB_FILES);
            
            //initialize the deep level first time
            Integer deepLevel = ConfigurationFactory.getConfigurationManager().getTreeViewDeepLevel();
			// Must follow the configuration read, since the depth is parsed there; the walker
			// keeps it as a static value shared by every view.
			AbstractTableViewWalker.setDeepLevel(deepLevel.intValue());
			
            //** get parse the xml and build the structre element
            BuildStructureOfXml buildStructureOfXml = new BuildStructureOfXml();
            // With no files configured, tokenizing an empty string yields no tokens and no
            // structure file is read.
            StringTokenizer stringTokenizer = new StringTokenizer(xmlFiles == null ? new String(): xmlFiles, ",");
            while (stringTokenizer.hasMoreTokens()) {
                String xml = stringTokenizer.nextToken();
                log.info("Loading file:" + xml);
                // Each name is trimmed, so "a.xml, b.xml" reads both files; all of them feed the
                // same builder, so later files add to the structure built by earlier ones.
                buildStructureOfXml.buildStructure(context.getResourceAsStream(xml.trim()));
            }

            StructureManager structureManager = buildStructureOfXml.getStructureManager();
			//Second process of the Xml.. 
			//should pass the structure elements
			BuildStructureOfXml.secondProcessOfTheBuildStructure(structureManager);
            
            log.info(structureManager.toString());
            // These attribute names are the keys the getters below read back; a getter returns
            // null before initialize has run.
            context.setAttribute(TITUS_STRUCTURE, structureManager);
            context.setAttribute(TITUS_CONVERTER,buildStructureOfXml.getConverterManager());
            context.setAttribute(FANTABULOUS_CUSTOMCONDITION, buildStructureOfXml.getCustomConditionManager());
                                                           
        } catch (Exception e) {
            //** any error makes the initialization fail
            throw new RuntimeException("Titus initialization failed!!",e);
        }
        log.info("Finished initialization");
    }

    public static StructureManager getStructureManager(ServletContext context) {
        return (StructureManager) context.getAttribute(TITUS_STRUCTURE);
    }

    public static ConverterManager getConverterManager(ServletContext context) {
        return (ConverterManager)context.getAttribute(TITUS_CONVERTER);
    }
	
	public static CustomConditionManager getCustomConditionManager(ServletContext context) {
		return (CustomConditionManager)context.getAttribute(FANTABULOUS_CUSTOMCONDITION);
	}        
}
