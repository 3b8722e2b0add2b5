package com.privonor.titus.reportgenerator.reportprocessor;

import java.sql.Blob;
import java.util.ArrayList;
import java.util.HashMap;

import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.alfacentauro.fantabulous.exception.FieldNotFoundException;
import org.alfacentauro.fantabulous.format.structure.Column;
import org.alfacentauro.fantabulous.format.structure.ComplexFieldFormat;
import org.alfacentauro.fantabulous.format.structure.FieldFormat;
import org.alfacentauro.fantabulous.format.structure.Format;
import org.alfacentauro.fantabulous.format.structure.FormatField;
import org.alfacentauro.fantabulous.structure.DBField;
import org.alfacentauro.fantabulous.structure.DBTypes;
import org.alfacentauro.fantabulous.structure.Field;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.alfacentauro.fantabulous.structure.SimpleCondition;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Design steps shared by report processes: setting the SQL query and registering the Jasper fields
 * that fantabulous formats read.
 */
public class AdaptCommon {

	private Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Method for set the query at report
	 * @param jasperDesign       JasperDesign objet where report is configured
	 * @param reportConfigParams HashMap with params of configuration
	 * @param limitSql parameter with query limit, if it is null or empty, limit doesn't put
	 */
	public void setQuery(
			JasperDesign jasperDesign, HashMap reportConfigParams, Object limitSql) {
		// "SqlQuery" must be present in the config map. The limit uses "limit offset, count"
		// syntax: "50" gives "... limit 0, 50".
		String sql = (String) reportConfigParams.get("SqlQuery");
		JRDesignQuery query = new JRDesignQuery();
		// A limit containing anything other than digits is dropped silently, so only a bare row
		// count is ever appended to the SQL text.
		if ( limitSql != null && limitSql.toString().length() > 0  ) {
			String limit = limitSql.toString().trim();
			// only a plain row count is appended to the query
			if ( limit.matches("\\d+") ) {
				sql = sql + " limit 0, " + limit;
			}
		}
		query.setText(sql);
		jasperDesign.setQuery(query);
	}
	
	/**
	 * Method to add the jr-fields needed by the fantabulous format
	 * @param jasperDesign JasperDesign object where the report has been defined
	 * @param fantaColumns ArrayList with the fanta columns according to list where to build the report
	 * @param reportParams Map with the parameters where to set all the data needed  by fantabulous expressions
	 * @param listStructure Fanta structure, needed to build fanta-expressions, from this object will get the 
	 * rest of fantaFields needed 
	 * @return String with the string_pairs (field1-field1-value, field2-field2-value) getting from the
	 * jr-fields
	 */
	public String setFantaFields(JasperDesign jasperDesign, ArrayList fantaColumns, HashMap reportParams, ListStructure listStructure ) {
		
		// Builds, in order, the condition fields, the column's own fields and the conditional
		// value fields for each column. The result is a comma-separated list of Pair constructor
		// expressions for the Jasper row.
		JRDesignField jrField = null;
		StringBuffer fieldPairs = new StringBuffer();
		// first add the real fields
		for (int i=0; i<fantaColumns.size(); i++) {
			// Get field config from selectstructure list
			Column fantaField = (Column) fantaColumns.get(i);
			// Add fantaConfig field to reportParams to can get it in fantabulous
			reportParams.put("COLUMN_FORMAT_" + fantaField.getName(), fantaField);
			// First, the simple conditions (in case we can extract from more complex to other stuff...)
			// Get conditions for the current field
			if (fantaField.getFormats() != null) {
				// after, add jrfield depending of the conditions fields
				ArrayList formats = (ArrayList) fantaField.getFormats();
				// each format
		        for (int f = 0; f < formats.size(); f++) {
				    Format currentFormat = (Format) formats.get(f);
				    // Every format must have a condition; the list is assumed to hold only
				    // SimpleCondition objects.
				    ArrayList conditionFields = (ArrayList) currentFormat.getCondition().getAllConditions();
		            // And create the field for each condition field ----------------------
				    for (int j=0; j<conditionFields.size(); j++) {
						jrField = new JRDesignField();
						// obtain the campo of the condition
						Field myCampito = ((SimpleCondition)conditionFields.get(j)).getField1();
						jrField.setName(myCampito.getField());
						// Do not need the clazz
						@SuppressWarnings("unused")
						DBField dbField = listStructure.getField(myCampito.getField());
						// Condition fields are always declared as String; the listStructure lookup
						// above only checks that the field exists.
						jrField.setValueClass(String.class);
						addJRField(jasperDesign, jrField, fieldPairs);
				    }
		        }
			} 

			// fields of the fantaField
			ArrayList xfields = new ArrayList(fantaField.getFields());
            // And create the jr-field for each field ----------------------
			for (int j=0; j<xfields.size(); j++) {
				jrField = new JRDesignField();
				FieldFormat field = (FieldFormat)xfields.get(j);
				// obtain the campo name
				String campoName = field.getField().getField();
				jrField.setName(campoName);
				// Only the column's own fields get a real class, so binary columns arrive as Blob
				// and Formatter converts them to text.
				Class campoClazz = getClassForField(campoName, listStructure);
				jrField.setValueClass(campoClazz);
				addJRField(jasperDesign, jrField, fieldPairs);
			}
			// then, conditional values (values needed to calculate the final value...(around ...in = '...'))
			if ( fantaField.hasFormats() ) {
				ArrayList formats = (ArrayList) fantaField.getFormats();
				for (int k=0; k<formats.size(); k++) {
					Format format = (Format) formats.get(k);
					FieldFormat field = format.getFieldFormat();
					if (field.isSimpleFieldFormat()) {
						jrField = new JRDesignField();
						// Even if we don't need it, get the object to can know if it is a valid field
						FormatField formatField = field.getField();
						@SuppressWarnings("unused")
						DBField dbField = listStructure.getField(formatField.getField());
						jrField.setName(formatField.getField());
						// Do not need clazz
						jrField.setValueClass(String.class);
						addJRField(jasperDesign, jrField, fieldPairs);
					} else {
						// Any field format that is not simple is treated as a ComplexFieldFormat,
						// and each of its parts becomes a String field.
						ArrayList complexFields = (ArrayList) ((ComplexFieldFormat) (Object) field).getComplexFieldFormats();
						for (int cf = 0; cf < complexFields.size(); cf++){
							jrField = new JRDesignField();
							FieldFormat sfField = (FieldFormat)complexFields.get(cf);
							FormatField formatField = sfField.getField();
							// Even if we don't need it, get the object to can know if it is a valid field
							@SuppressWarnings("unused")
							DBField dbField = listStructure.getField(formatField.getField());
							jrField.setName(formatField.getField());
							// Do not need clazz
							jrField.setValueClass(String.class);
							addJRField(jasperDesign, jrField, fieldPairs);
						}
					}
				}
			} 
		}	
		// Remove the last ',' of field_pairs string bag
		String field_pairs_string = fieldPairs.toString();
		// At least one field must have been added. With none, lastIndexOf returns -1 and substring
		// throws StringIndexOutOfBoundsException.
		field_pairs_string = field_pairs_string.substring(0, field_pairs_string.lastIndexOf(','));
		// All done
		return field_pairs_string;
	} 

	/**
	 * Private method to add field to jasperDesign. Create the jr campo
	 * text to have the pairs of fields relative to make formatting, at execution.
	 * @param jasperDesign object where set the field
	 * @param jrField field to append af fields
	 * @param fieldPairs string bag for the text of row field
	 */
	private void addJRField(JasperDesign jasperDesign, JRDesignField jrField, StringBuffer fieldPairs) {
		// addField throws for a name already in the design. The pair is appended only after
		// addField succeeds, so each field appears once in the pairs text.
		try {
			// hidden order fields are not added
			if ( !jrField.getName().startsWith("_hidden_order_") ) {
				jasperDesign.addField(jrField);
				// Add the object to the pairs of returning fields, only if real fields ------------------
				fieldPairs
					.append("new com.privonor.titus.reportgenerator.util.Pair(")
					.append("\"" + jrField.getName() + "\"")
					.append(", $F{")
					.append(jrField.getName())
					.append("}),");
			}
		} catch (Exception ex) {
			// Field already exists...
		}
	}

	/**
	 * Private method to get the class of campito
	 * (Especially for blob fields (file))
	 * @param campoName name of the field
	 * @param listStructure structure where the field is searched
	 * @return Class
	 */
	private Class getClassForField(String campoName, ListStructure listStructure) {
		// Unknown fields fall back to String.class instead of failing the design.
		DBField realField = null;
		try {
			realField = listStructure.getField(campoName);
		} catch (FieldNotFoundException fnfEx) {
			log.debug("Field not found...... " + campoName);
		}
		Class result = String.class;
		// Only BINARY database fields are declared as Blob; every other type is String.
		if ( realField != null && realField.getDbType() == DBTypes.BINARY.value() ) {
			result = Blob.class;
		}
		return result;
	}
	
}
