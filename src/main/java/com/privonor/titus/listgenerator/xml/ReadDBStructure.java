/*
 * Parses a database-structure XML document with DTD validation and offers lookups that walk its
 * element tree. Each constructor builds the document with a validating SAXBuilder and keeps only
 * the root element, which is never reassigned afterwards. getTables and the other root-level
 * getters read from that root. Most other getters take an element returned by an earlier getter,
 * check its tag name, and then descend one or two levels. If an optional wrapper element is
 * missing, most list getters return an empty list and element getters return null, but
 * getFilterAnotherTable returns null.
 */
package com.privonor.titus.listgenerator.xml;

import com.privonor.titus.listgenerator.util.ClassLoaderUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.IllegalNameException;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Clase que lee un XML con la informacion de la estructura de la base de
 * datos e implementa métodos útiles para mecanizar obtener los datos. 
 */
public class ReadDBStructure {

	
    /**
     * Used only by the InputStream constructor, to log a failed close.
     */
    private static final Log log = LogFactory.getLog(ReadDBStructure.class);

    
    /**
     * Elemento raiz del XML
     */
    private Element rootElement;
    
    /**
     * Constructor a partir de la un archivo.
     * @param templatePath Ruta del archivo.
     * @throws IOException
     * @throws JDOMException
     */
    public ReadDBStructure(String templatePath) throws IOException, JDOMException {
        // A relative path is resolved against the process working directory, as java.io.File does.
        File file = new File(templatePath);
        // Validation is on, so a document that breaks the DTD makes build throw JDOMException, and
        // no instance is created.
        SAXBuilder builder = getSAXBuilderWithDTDValidator();
        Document doc = builder.build(file);
        this.rootElement = doc.getRootElement();
    }    

    /**
     * Constructor a partir de la una URL.
     * @param url URL.
     * @throws IOException
     * @throws JDOMException
     */
    public ReadDBStructure(URL url) throws IOException, JDOMException {
        // The builder opens and reads the URL itself, so the caller has no stream to manage.
        SAXBuilder builder = getSAXBuilderWithDTDValidator();
        Document doc = builder.build(url);
        this.rootElement = doc.getRootElement();
    }
    

    /**
     * Constructor a partir de un streaming del archivo.
     * @param inputStream InputStream.
     * @throws IOException
     * @throws JDOMException
     */
    public ReadDBStructure(InputStream inputStream) throws IOException, JDOMException {
        SAXBuilder builder = getSAXBuilderWithDTDValidator();
        Document doc = builder.build(inputStream);
        this.rootElement = doc.getRootElement();
        // The stream is closed only after a successful build. If build throws, control leaves
        // before this block and closing stays with the caller. A failure while closing is only
        // logged, so the root already parsed is kept.
        try {
            inputStream.close();
        } catch (Exception e) {
            log.error("ReadDBStructure()", e);
        }
    }
    

    /**
     * Reader con validacion por DTD
     * @return builder
     */
    private SAXBuilder getSAXBuilderWithDTDValidator() {
        // The true argument turns on validating parsing, so the DOCTYPE's DTD is loaded and
        // enforced.
        SAXBuilder saxBuilder = new SAXBuilder(true);
        // The resolver ignores both publicId and systemId. Every external entity request, whatever
        // identifier it names, is answered with the same bundled DTD, so the DOCTYPE's system
        // location never has to be reachable.
        saxBuilder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId)
                throws IOException
            {
                // A new InputSource is built on each call, so each resolution reads the resource
                // from the start.
                return new InputSource(ClassLoaderUtil.getResourceAsStream(
                    "com/privonor/titus/titus-config-1.0.dtd",
                    ReadDBStructure.class));
            }
        });
        return saxBuilder;
    }
    

	/**
	 * Retorna una lista de elementos hijos de el padre 'database' , donde cada elemento
	 * es un elemento 'table' del XML de estructura.
	 * @return List
	 */
	public List getTables() {
		// getChild returns null when the root has no 'database' child, and the next line would
		// then throw NullPointerException. Unlike the other root-level getters, this one has no
		// fallback.
		Element database = this.rootElement.getChild(XmlConstants.ELEMENT_DATABASE);			
		List tableList = database.getChildren(XmlConstants.ELEMENT_TABLE);
		return tableList;
	}	

	
	/**
	 * Retorna una lista de elementos hijos de el padre 'fields' donde cada elemento
	 * es un elemento 'field' del XML.
	 * @param tableElement elemento 'table' del xml de estructura
	 * @return List
	 */
	public List getFields(Element tableElement) {
		// Starting from an empty list means a table without a 'fields' wrapper yields an empty
		// list, not null.
		List resultList = new ArrayList();
		// Every table-level getter uses this guard. Passing any element other than 'table', for
		// example a 'field', throws JDOM's unchecked IllegalNameException with this fixed message.
		if (!tableElement.getName().equals(XmlConstants.ELEMENT_TABLE))
			throw new IllegalNameException("Not is nodePath element...");
		Element fields = tableElement.getChild(XmlConstants.ELEMENT_FIELDS);
		if (fields!=null)
			resultList = fields.getChildren(XmlConstants.ELEMENT_FIELD);
		return resultList;
	}
	

	/**
	 * Retorna una lista de elementos hijos de el padre 'compoundfields' donde cada elemento
	 * es un elemento 'compoundfield' del XML.
	 * @param tableElement elemento 'table' del xml de estructura
	 * @return List
	 */
	public List getCompoundFields(Element tableElement) {
		// Works like getFields, but reads the 'compoundfields' wrapper. A table without it gives
		// an empty list.
		List resultList = new ArrayList();
		if (!tableElement.getName().equals(XmlConstants.ELEMENT_TABLE))
			throw new IllegalNameException("Not is nodePath element...");
		Element compoundfields = tableElement.getChild(XmlConstants.ELEMENT_COMPOUNDFIELDS);
		if (compoundfields!=null)
			resultList = compoundfields.getChildren(XmlConstants.ELEMENT_COMPOUNDFIELD);
		return resultList;
	}	

	
  /**
   * Returns the 'conditions' element placed directly under the table, or null when there is none.
   * There is no wrapper level here.
   */
  public Element getTableConditionsElement(Element tableElement) {
    if (!tableElement.getName().equals(XmlConstants.ELEMENT_TABLE))
      throw new IllegalNameException("Not is nodePath element...");
    return tableElement.getChild(XmlConstants.ELEMENT_CONDITIONS);
  }
	
	
	/**
	 * Retorna una lista de elementos 'fieldref' hijos de un elemento
	 * 'compoundfield' del XML.
	 * @param compoundField elemento 'compoundfield' del xml de estructura
	 * @return List
	 */
	public List getFieldsOfCompoundField(Element compoundField) {
		// 'fieldref' elements sit directly under the compound field, with no wrapper. A
		// compoundfield with no fieldref children gives an empty list.
		if (!compoundField.getName().equals(XmlConstants.ELEMENT_COMPOUNDFIELD)) 
			throw new IllegalNameException("Not is compoundfield element...");
		List resultList = compoundField.getChildren(XmlConstants.ELEMENT_FIELDREF);
		return resultList;
	}	
	
	
    /**
     * Returns the table's single 'primarykey' element, or null. That element is the input expected
     * by getInverseRelationOfPrimaryKey.
     */
    public Element getPrimaryKeys(Element tableElement) {
        if (!tableElement.getName().equals(XmlConstants.ELEMENT_TABLE)) 
            throw new IllegalNameException("Not is nodePath element...");
        return tableElement.getChild(XmlConstants.ELEMENT_PRIMARYKEY);
    }


    /**
     * Returns the table's 'relationfilter' element, or null. Pass it to getColumnsOfRelationFilter
     * and getRelationFilterConditionsElement, whose guards accept only this tag.
     */
    public Element getRelationFilter(Element tableElement) {
        if (!tableElement.getName().equals(XmlConstants.ELEMENT_TABLE))
            throw new IllegalNameException("Not is nodePath element...");
        return tableElement.getChild(XmlConstants.ELEMENT_RELATION_FILTER);
    }
    

	/**
	 * Inverse relations are direct children of 'primarykey'. Call getPrimaryKeys first and pass
	 * its non-null result here.
	 */
	public List getInverseRelationOfPrimaryKey(Element primaryKeyElement) {
        if (!primaryKeyElement.getName().equals(XmlConstants.ELEMENT_PRIMARYKEY)) 
    	    throw new IllegalNameException("Not is primarykey element...");
        List resultList = primaryKeyElement.getChildren(XmlConstants.ELEMENT_INVERSERELATION);
		return resultList;
	}


	/**
	 * Follows inverserelation, then relationcondition, then conditions. It returns null when
	 * either of the two lower levels is missing.
	 */
	public Element getRelationConditionsOfInverseRelation(Element inverseRelationElement) {
        Element resultElement = null;
		if (!inverseRelationElement.getName().equals(XmlConstants.ELEMENT_INVERSERELATION)) 
    	    throw new IllegalNameException("Not is inverserelation element...");
		Element relationConditionElement = inverseRelationElement.getChild(XmlConstants.ELEMENT_RELATIONCONDITION);
		if (relationConditionElement!=null)
			resultElement=relationConditionElement.getChild(XmlConstants.ELEMENT_CONDITIONS);
		return resultElement;		
	}


    /**
     * Reads 'foreignkey' entries through the 'foreignkeys' wrapper. A table without that wrapper
     * gives an empty list.
     */
    public List getForeingKeys(Element tableElement) {
        List resultList = new ArrayList();
        if (!tableElement.getName().equals(XmlConstants.ELEMENT_TABLE)) 
            throw new IllegalNameException("Not is nodePath element...");
        Element foreingKeys = tableElement.getChild(XmlConstants.ELEMENT_FOREIGNKEYS);
        if (foreingKeys!=null)
            resultList = foreingKeys.getChildren(XmlConstants.ELEMENT_FOREIGNKEY);
        return resultList;
    }


    /**
     * Expects an element taken from getForeingKeys. The 'keyref' children are read directly, with
     * no wrapper.
     */
    public List getKeysOfForeingKey(Element foreingKeyElement) {
        if (!foreingKeyElement.getName().equals(XmlConstants.ELEMENT_FOREIGNKEY)) 
            throw new IllegalNameException("Not is foreignkey element...");
        List resultList = foreingKeyElement.getChildren(XmlConstants.ELEMENT_KEYREF);
        return resultList;
    }


	/**
	 * Unlike its neighbours, this method has no tag-name guard, so any element that holds an
	 * 'overwriteresources' child is accepted. A null result is replaced at return by a new empty
	 * list, so callers never receive null.
	 */
	public List getOverWritedResources(Element foreingKeyElement) {
		List resultList = null;
		Element owr = foreingKeyElement.getChild(XmlConstants.ELEMENT_OVERWRITE_RESOURCES);
		if (owr!=null) {
			resultList = owr.getChildren(XmlConstants.ELEMENT_OVERWRITE_RESOURCE);
		}
		return resultList!=null?resultList:new ArrayList(0);
	}


    /**
     * Same pattern as getOverWritedResources, but for the 'overwritemerges' and 'overwritemerge'
     * pair. There is no name check, and the result is never null.
     */
    public List getOverWritedMerge(Element foreingKeyElement) {
        List resultList = null;
        Element owr = foreingKeyElement.getChild(XmlConstants.ELEMENT_OVERWRITE_MERGES);
        if (owr!=null) {
            resultList = owr.getChildren(XmlConstants.ELEMENT_OVERWRITE_MERGE);
        }
        return resultList!=null?resultList:new ArrayList(0);
    }


	/**
	 * Follows foreignkey, then addforeingfiltercondition, then conditions. It returns null if the
	 * intermediate element is absent.
	 */
	public Element getForeingFilterConditionsOfForeingKey(Element foreingKeyElement) {
	    Element resultElement = null;
        if (!foreingKeyElement.getName().equals(XmlConstants.ELEMENT_FOREIGNKEY)) 
            throw new IllegalNameException("Not is foreignkey element...");
        Element addForeingFilterElement = foreingKeyElement.getChild(XmlConstants.ELEMENT_ADDFOREINGFILTERCONDITION);
        if (addForeingFilterElement!=null)
            resultElement=addForeingFilterElement.getChild(XmlConstants.ELEMENT_CONDITIONS);
        return resultElement;       
	}


    /**
     * Reads 'dynamiccolumn' entries through the 'dynamiccolumns' wrapper. A table without it gives
     * an empty list.
     */
    public List getDynamicColumns(Element tableElement) {
        List resultList = new ArrayList();
        if (!tableElement.getName().equals(XmlConstants.ELEMENT_TABLE)) 
            throw new IllegalNameException("Not is nodePath element...");
        Element dynamicColumns = tableElement.getChild(XmlConstants.ELEMENT_DYNAMICCOLUMNS);
        if (dynamicColumns!=null)
            resultList = dynamicColumns.getChildren(XmlConstants.ELEMENT_DYNAMICCOLUMN);
        return resultList;
    }


    /**
     * Returns the first 'dynamicforeignkey' child of a dynamic column, or null. The result feeds
     * the two getters below.
     */
    public Element getDynamicForeignKey(Element dynamicColumnElement) {
        Element dynamicForeignKey = null;
        if (!dynamicColumnElement.getName().equals(XmlConstants.ELEMENT_DYNAMICCOLUMN)) 
            throw new IllegalNameException("Not is dynamiccolumn element...");
        dynamicForeignKey = dynamicColumnElement.getChild(XmlConstants.ELEMENT_DYNAMICFOREIGNKEY);
        return dynamicForeignKey;
    }


    /**
     * ELEMENT_DYNAMIC_KEYREF has the same tag name as ELEMENT_KEYREF, so 'keyref' elements are
     * read here under a different parent tag.
     */
    public List getKeysOfDynamicForeingKey(Element dynamicForeingKeyElement) {
        if (!dynamicForeingKeyElement.getName().equals(XmlConstants.ELEMENT_DYNAMICFOREIGNKEY)) 
            throw new IllegalNameException("Not is dynamicforeignkey element...");
        List resultList = dynamicForeingKeyElement.getChildren(XmlConstants.ELEMENT_DYNAMIC_KEYREF);
        return resultList;
    }


    /**
     * Same two-level walk as getRelationConditionsOfInverseRelation: relationcondition, then
     * conditions. It returns null when either level is missing.
     */
    public Element getRelationConditionsOfDynamicForeignKey(Element dynamicForeingKeyElement) {
        Element resultElement = null;
        if (!dynamicForeingKeyElement.getName().equals(XmlConstants.ELEMENT_DYNAMICFOREIGNKEY)) 
            throw new IllegalNameException("Not is dynamicforeignkey element...");
        Element relationConditionElement = dynamicForeingKeyElement.getChild(XmlConstants.ELEMENT_RELATIONCONDITION);
        if (relationConditionElement!=null)
            resultElement=relationConditionElement.getChild(XmlConstants.ELEMENT_CONDITIONS);
        return resultElement;       
    }


    /**
     * Only the first 'foreignfilter' inside 'filters' is returned, because getChild picks the
     * first match.
     */
    public Element getForeignFilter(Element tableElement) {
        Element resultElement = null;
        if (!tableElement.getName().equals(XmlConstants.ELEMENT_TABLE)) 
            throw new IllegalNameException("Not is nodePath element...");
        Element filters = tableElement.getChild(XmlConstants.ELEMENT_FILTERS);
        if (filters!=null)
            resultElement = filters.getChild(XmlConstants.ELEMENT_FOREIGNFILTER);
        return resultElement;
    }


    /**
     * Unlike the other list getters, this returns null rather than an empty list when
     * 'filtersanothertable' is missing, so callers must check for null.
     */
    public List getFilterAnotherTable(Element foreignFilterElement) {
        if (!foreignFilterElement.getName().equals(XmlConstants.ELEMENT_FOREIGNFILTER)) 
            throw new IllegalNameException("Not is nodePath element...");
        Element filters = foreignFilterElement.getChild(XmlConstants.ELEMENT_FILTERS_ANOTHER_TABLE);
        if (filters == null)
            return null;
        else
            return filters.getChildren(XmlConstants.ELEMENT_FILTER_IN_ANOTHER_TABLE);
    }


	/**
	 * Reads 'column' entries through the 'columns' wrapper of a foreign filter. If the wrapper is
	 * missing, the list is empty.
	 */
	public List getColumnsOfForeignFilter(Element foreignFilterElement) {
		List resultList = new ArrayList();
        if (!foreignFilterElement.getName().equals(XmlConstants.ELEMENT_FOREIGNFILTER)) 
            throw new IllegalNameException("Not is foreignfilter element...");
        Element columnsElement = foreignFilterElement.getChild(XmlConstants.ELEMENT_COLUMNS);
        if (columnsElement!=null)
        	resultList = columnsElement.getChildren(XmlConstants.ELEMENT_COLUMN);
		return resultList;
	}	
	

    /**
     * Same walk as getColumnsOfForeignFilter, but the guard accepts only a 'relationfilter'
     * element.
     */
    public List getColumnsOfRelationFilter(Element relationFilterElement) {
        List resultList = new ArrayList();
        if (!relationFilterElement.getName().equals(XmlConstants.ELEMENT_RELATION_FILTER)) 
            throw new IllegalNameException("Not is relationfilter element...");
        Element columnsElement = relationFilterElement.getChild(XmlConstants.ELEMENT_COLUMNS);
        if (columnsElement!=null)
            resultList = columnsElement.getChildren(XmlConstants.ELEMENT_COLUMN);
        return resultList;
    }


	/**
	 * Returns the direct 'conditions' child of the foreign filter, or null.
	 */
	public Element getForeingFilterConditionsElement(Element foreignFilterElement) {
        if (!foreignFilterElement.getName().equals(XmlConstants.ELEMENT_FOREIGNFILTER)) 
            throw new IllegalNameException("Not is foreignfilter element...");
        Element conditionsElement=foreignFilterElement.getChild(XmlConstants.ELEMENT_CONDITIONS);
        return conditionsElement;
	}


    /**
     * Returns the direct 'conditions' child of a relation filter, or null.
     */
    public Element getRelationFilterConditionsElement(Element relationFilterElement) {
        if (!relationFilterElement.getName().equals(XmlConstants.ELEMENT_RELATION_FILTER)) 
            throw new IllegalNameException("Not is relationfilter element...");
        Element conditionsElement=relationFilterElement.getChild(XmlConstants.ELEMENT_CONDITIONS);
        return conditionsElement;
    }
	

	/**
	 * 'constantfilter' entries share the 'filters' wrapper with 'foreignfilter'. getChildren by
	 * name returns only the constantfilter entries and skips the others.
	 */
	public List getConstantFilters(Element tableElement) {
		List resultList = new ArrayList();
        if (!tableElement.getName().equals(XmlConstants.ELEMENT_TABLE)) 
            throw new IllegalNameException("Not is nodePath element...");
        Element filters = tableElement.getChild(XmlConstants.ELEMENT_FILTERS);
        if (filters!=null)
        	resultList=filters.getChildren(XmlConstants.ELEMENT_CONSTANTFILTER);
		return resultList;
	}


	/**
	 * Returns the 'values' element or null. That element is the only tag getValuesOfFilter
	 * accepts.
	 */
	public Element getValuesElementOfConstantFilter(Element constantFilterElement) {
        if (!constantFilterElement.getName().equals(XmlConstants.ELEMENT_CONSTANTFILTER)) 
            throw new IllegalNameException("Not is constantfilter element...");
        Element valuesElement = constantFilterElement.getChild(XmlConstants.ELEMENT_VALUES);
		return valuesElement;
	}


	/**
	 * 'value' elements are read directly under 'values'. An element with no value children gives
	 * an empty list.
	 */
	public List getValuesOfFilter(Element valuesElement) {
        if (!valuesElement.getName().equals(XmlConstants.ELEMENT_VALUES)) 
            throw new IllegalNameException("Not is values element...");
        List resultList = valuesElement.getChildren(XmlConstants.ELEMENT_VALUE);
		return resultList;
	}


	/**
	 * Reads 'functionality' entries through the 'modulefunctionality' wrapper. If the wrapper is
	 * missing, the list is empty.
	 */
	public List getModuleFunctionality(Element tableElement) {
        List resultList = new ArrayList();
        if (!tableElement.getName().equals(XmlConstants.ELEMENT_TABLE)) 
            throw new IllegalNameException("Not is nodePath element...");
        Element moduleFunctionality = tableElement.getChild(XmlConstants.ELEMENT_MODULEFUNCTIONALITY);
        if (moduleFunctionality!=null)
            resultList = moduleFunctionality.getChildren(XmlConstants.ELEMENT_FUNCTIONALITY);
        return resultList;
	}


	/**
	 * Root-level lookup. Unlike getTables, a missing 'modules' wrapper falls back to an empty
	 * list.
	 */
	public List getModules() {
		List moduleList = new ArrayList();
        Element modules = this.rootElement.getChild(XmlConstants.ELEMENT_MODULES);			
		if (modules != null) {
			moduleList = modules.getChildren(XmlConstants.ELEMENT_MODULE);
		}
		return moduleList;
	}
	
	/**
	 * Reads converter entries from the root-level 'converters' wrapper. If the wrapper is missing,
	 * the list is empty.
	 */
	public List getConverters() {
		List convertersList = new ArrayList();
        Element converters= this.rootElement.getChild(XmlConstants.ELEMENT_CONVERTERS);			
		if (converters != null) {
			convertersList= converters.getChildren(XmlConstants.ELEMENT_CONVERTER);
		}
		return convertersList;
	}	

	/**
	 * Same root-level pattern for the 'filterers' wrapper.
	 */
	public List getFilterers() {
        List filterersList = new ArrayList();
        Element filterers= this.rootElement.getChild(XmlConstants.ELEMENT_FILTERERS);           
        if (filterers != null) {
            filterersList= filterers.getChildren(XmlConstants.ELEMENT_FILTERER);
        }
        return filterersList;
	}

	/**
	 * Reads 'tableforeignref' entries from the root-level 'globalforeignconditions'. If that
	 * element is missing, the list is empty.
	 */
	public List getGlobalForeignConditions() {
		List resultList = new ArrayList();
		Element globalForeignCondElement = this.rootElement.getChild(XmlConstants.ELEMENT_GLOBALFOREIGNCONDITIONS);
		if (globalForeignCondElement != null) {
			resultList = globalForeignCondElement.getChildren(XmlConstants.ELEMENT_TABLEFOREIGNREF);
		}
		return resultList;
	}
}
