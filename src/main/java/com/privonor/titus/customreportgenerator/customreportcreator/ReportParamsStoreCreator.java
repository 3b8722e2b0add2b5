/*
 * Declares one report parameter for each entry in the store's map. The key becomes the parameter
 * name and the value's string form becomes its class name, for example "java.lang.String".
 * Parameters are added in the map's iteration order, which HashMap leaves unspecified.
 */
package com.privonor.titus.customreportgenerator.customreportcreator;

import com.privonor.titus.customreportgenerator.reportstructure.IReportStructureElement;
import com.privonor.titus.customreportgenerator.reportstructure.ReportParamsStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportParamsStoreCreator implements IReportCreator{
  private Log log = LogFactory.getLog(this.getClass());

  /** Se agrega un parametro al reporte por cada entrada del mapa de parametros
   *
   * @param reportStructureElement IReportStructureElement
   * @param jasperDesign JasperDesign
   * @param params HashMap
   * @return JasperDesign
   */
  @Override
  public JasperDesign createReport(IReportStructureElement reportStructureElement, JasperDesign jasperDesign, HashMap
                                   params) {
    log.debug("Processing the reportParams....");
    ReportParamsStore reportParameters = (ReportParamsStore)reportStructureElement;
    HashMap reportParams = reportParameters.getReportParams();
    Set keys = reportParams.keySet();
    for(Iterator i=keys.iterator();i.hasNext();){
      String key_i = i.next().toString();
      JRDesignParameter jrDesignParameter = new JRDesignParameter();
      jrDesignParameter.setName(key_i);
      // Both the key and the value must be non-null, because toString is called on each.
      jrDesignParameter.setValueClassName(reportParams.get(key_i).toString());
      try{
        jasperDesign.addParameter(jrDesignParameter);
      }catch (JRException jrEx){
        // A parameter the design rejects, such as a name that is already declared, is logged and
        // skipped, and the loop goes on with the remaining keys.
        log.debug("ERROR IN ADDING A PARAMETER TO THE REPORTDESIGN..." + jrEx.getMessage());
        jrEx.printStackTrace();
      }
    }
    return jasperDesign;
  }

}
