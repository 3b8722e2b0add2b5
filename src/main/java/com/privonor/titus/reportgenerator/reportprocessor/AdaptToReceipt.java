package com.privonor.titus.reportgenerator.reportprocessor;

import com.privonor.titus.reportgenerator.util.ReportData;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.jasperreports.engine.design.JasperDesign;

import org.alfacentauro.fantabulous.structure.ListStructure;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Report process that adapts the report design of a receipt to the
 * fantabulous list structure.
 */

public class AdaptToReceipt implements IReportProcess {

	private HashMap errors = new HashMap();
	private String field_pairs_string;
	private Log log = LogFactory.getLog(this.getClass());
	
	
	/**
	 * process method implemented from the iprocess interface
	 * @param data ReportData, object to be processed
	 * @return object to be processed
	 */
	@Override
	public ReportData process(ReportData data)  {
		// Any exception, including a missing "ListStructure" entry, is stored under
		// "Error"/"ErrorResource" and data is still returned. Callers must check getError.
		try {
			createReportDesign(data);
		} catch ( Exception ex ) {
			errors.put("Error", ex);
			errors.put( "ErrorResource", "Error in creating the receipt" );
		}
		return data;
	}

	@Override
	public HashMap getError() {
		return errors;
	}

	/**
	 * Method for set the new elements of fantabulous at the report
	 * @param data ReportData with the design and the parameters of the report
	 */
	private void createReportDesign(ReportData data) {
		
		log.debug("Creating report design for a receipt...................");
		
		JasperDesign jasperDesign = data.getJasperDesign();
		HashMap reportConfigParams = data.getReportConfigParams();
		
		// The config map must hold the ListStructure under "ListStructure"; its configured columns
		// drive field creation.
		ListStructure listStructure = (ListStructure) reportConfigParams.get("ListStructure");
		
		// First, we get the fanta columns to create the fields needed
		ArrayList fantaColumns = new ArrayList(listStructure.getConfiguration().getColumns());
		
		AdaptCommon adaptCommon = new AdaptCommon(); 
		
		// Establish the query
		adaptCommon.setQuery(jasperDesign, reportConfigParams, data.getParams().get("LIMIT_SQL"));
			
		// Set the fields needed by fantabulous process -----------------------
        field_pairs_string = adaptCommon.setFantaFields(jasperDesign, fantaColumns, data.getReportParams(), listStructure);
	}

}
