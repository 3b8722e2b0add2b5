/*
 * Declares one report field per call from a ReportQueryField's alias and type. It also appends a
 * matching Pair expression to a comma-separated list kept in the params map under queryPairs.
 * Calls for id and then name leave the list as new
 * com.privonor.titus.reportgenerator.util.Pair("id",$F{id}), new
 * com.privonor.titus.reportgenerator.util.Pair("name",$F{name}).
 */
package com.privonor.titus.customreportgenerator.customreportcreator;

import com.privonor.titus.customreportgenerator.reportstructure.IReportStructureElement;
import com.privonor.titus.customreportgenerator.reportstructure.ReportQueryField;

import java.util.HashMap;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportQueryFieldCreator implements IReportCreator {

  private Log log = LogFactory.getLog(this.getClass());

  /** A partir del mapa construye un objeto JRDesignField y lo agrega
   *
   * @param reportStructureElement IReportStructureElement
   * @param jasperDesign JasperDesign
   * @param params HashMap
   * @return JasperDesign
   */
  @Override
  public JasperDesign createReport(IReportStructureElement
                                   reportStructureElement, JasperDesign
                                   jasperDesign, HashMap params) {
    log.debug("Adding a field to the report...");
    String queryPairs = (String)params.get("queryPairs");
    // The first call finds no entry and starts from an empty string, so no leading separator is
    // written.
    if (queryPairs == null)
      queryPairs = new String();
    ReportQueryField reportQueryField = (ReportQueryField)
        reportStructureElement;
    String fieldAlias = reportQueryField.getFieldAlias();
    String fieldType = reportQueryField.getFieldType();
    JRDesignField designField = new JRDesignField();
    designField.setName(fieldAlias);
    // The type must be a fully qualified class name, since it is used as the field's value class
    // name.
    designField.setValueClassName(fieldType);
    try {
      jasperDesign.addField(designField);
      if (queryPairs.length() > 0)
        queryPairs += ", ";
      // The pair is appended only after addField succeeds, so a field the design rejects, such as
      // a duplicate alias, leaves the list unchanged.
      queryPairs +=
          "new com.privonor.titus.reportgenerator.util.Pair(\"" + fieldAlias
          + "\",$F{" + fieldAlias + "})";
      params.put("queryPairs", queryPairs);
    }
    catch (JRException jrEx) {
      log.debug("ERROR IN ADDING A FIELD TO THE REPORT..." + jrEx.getMessage());
    }
    return jasperDesign;
  }
}
