package com.privonor.titus.reportgenerator.reportprocessor;

import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Compiles the adapted design and, unless only compilation is requested, fills it from a JDBC
 * connection or a JPA entity manager.
 */
public class FillReport implements IReportProcess {

	private HashMap errors = new HashMap();
	private Log log = LogFactory.getLog(this.getClass());
	
	@Override
	public ReportData process(ReportData data) {
		
		JasperDesign jasperDesign = data.getJasperDesign();
		HashMap reportParams = data.getReportParams();
		
		// Compile the jasperDesign, to be compiled
	    JasperReport jreport = null;
	    HashMap reportConfigParams = data.getReportConfigParams();

	    // Bands are replaced before compiling, because the compiled report no longer reflects
	    // design changes.
	    setConfigurations(reportConfigParams, reportParams, data.getJasperDesign());
	    
	    Object onlyCompile = reportConfigParams.get("onlyCompile");
	    // Only "true", in any case, enables compile-only mode; any other value fills the report.
	    boolean boolOnlyCompile = false;
	    if ( onlyCompile != null )
	    	boolOnlyCompile = Boolean.parseBoolean(onlyCompile.toString());
	    
	    try {
	    	// The temp directory and the design parameters must be set before compileReport, since
	    	// the compiled report fixes its parameter list.
	    	setTempDirectory(reportConfigParams);
	        setDesignParameters(jasperDesign, reportParams);
	        jreport = JasperCompileManager.compileReport(jasperDesign);
	        data.setJasperReport(jreport);
	    } catch (JRException jrex) {
	        errors.put("Error", jrex);
	        errors.put("ErrorResource", "Error when compiling the report...");
	        log.error("ERROR WHEN COMPILING THE REPORT............. " + jrex.getMessage());
	    }

	    // REPORT_LOCALE is a fill-time parameter, so it can be set after compiling.
	    this.setReportLocale(reportParams, data.getReportConfigParams());
	    
	    if (!boolOnlyCompile) {
	    // IF THERE IS A DATABASE CONNECTION, FILL USING IT
	    if (reportConfigParams.get("DBConnection") != null) {

	        // FOR CONNECTION
	        	Connection conn = null;
	        	Object dataSource = reportConfigParams.get("DBConnection");
	        	// A closed or unusable connection is treated as absent, and the report is filled
	        	// with an empty data source instead.
	        	try { if (dataSource == null || ((Connection) dataSource).isClosed()) { dataSource = null; } }
	        	catch (SQLException sqlex){ log.debug("The FillReport don't have a connection to the database"); dataSource = null; }
	            try {
		            if (jreport != null) {
		            	JasperPrint jasperPrint;
		            	if ( dataSource == null ) {
		            		jasperPrint = JasperFillManager.fillReport(jreport, reportParams, new JREmptyDataSource());
		            	} else {
		                    conn = (Connection) dataSource;
		                    try {
		                    	jasperPrint = JasperFillManager.fillReport(jreport, reportParams, conn);
		                    } finally {
		                    	try {
		                    		// This process closes the connection after the fill, whether or
		                    		// not it succeeds; the caller must not reuse it.
		                    		conn.close();
		                    	} catch (SQLException sqlex) {
		                    		errors.put("Error", sqlex);
		                    		errors.put("ErrorResource", "Error in creating the connection...");
		                    		log.debug("ERROR WHEN CREATING THE CONNECTION ............. " + sqlex.getMessage());
		                    	}
		                    }
		            	}
		            	data.setJasperPrint(jasperPrint);
		            }
		        } catch (JRException jrex2) {
		            errors.put("Error", jrex2);
		            errors.put("ErrorResource", "Error in filling the report...");
		            log.error("ERROR WHEN FILLING THE REPORT............. " + jrex2.getMessage());
		        }
		    }
	        
	     // IF IS DYNAMIC JASPER (USING ENTITY MANAGER), ASK FOR ENTITY MANAGER
	     else if (reportConfigParams.get("EntityManager") != null) {
		    	// JPA_ENTITY_MANAGER is the parameter JasperReports' JPA query executer reads the
		    	// entity manager from.
		    	reportParams.put("JPA_ENTITY_MANAGER", reportConfigParams.get("EntityManager"));
		        try {
		            if (jreport != null) {
		                JasperPrint jasperPrint = JasperFillManager.fillReport(jreport, reportParams);
		                data.setJasperPrint(jasperPrint);
		            }
		        } catch (JRException jrex) {
		            errors.put("Error", jrex);
		            errors.put("ErrorResource", "Error in filling the report...");
		            log.error("ERROR WHEN FILLING THE REPORT............. " + jrex.getMessage());
		        }
	     }
 	    } // end if only compile
	    
	    return data;
	}
	
	@Override
	public HashMap getError() {
		return errors;
	}
	
    private void setDesignParameters(JasperDesign jasperDesign, HashMap designParameters) throws JRException {
 	    // Only if a map with params...
        if (designParameters.size() > 0) {
            // get the key set for this map
        	Set keys = designParameters.keySet();
        	// create the iterator for the keys
        	Iterator i = keys.iterator();
        	// iteration
        	while (i.hasNext()) {
        		// Keys already declared in the design are kept as they are. New keys take the
        		// runtime class of their value, so values must be non-null.
        		String key = i.next().toString(); 
        	    if (!jasperDesign.getParametersMap().containsKey(key)) {
        	    	// HIDDEN ORDER KEYS ARE NOT ADDED AS PARAMETERS
        	        if ( ! key.contains("_hidden_order_") ) {
        	            log.debug("Adding design parameter.... name: " + key
        	            		+ " value: " + designParameters.get(key));
        	            JRDesignParameter jrDesignParameter = new JRDesignParameter();
        	            jrDesignParameter.setName(key);
        	            jrDesignParameter.setValueClassName(designParameters.get(key).getClass().getName());
        	            jasperDesign.addParameter(jrDesignParameter);
        	        }
           	    } else {
                    log.debug("The report has yet the parameter: " + key);
                }
        	}
        }
    }
    
    /**
	 * Private method to set the locale to the report
	 * @param reportParams HashMap with the parameters of the report
	 * @param reportConfigParams HashMap with the configuration of the report
	 */
    private void setReportLocale(HashMap reportParams, HashMap reportConfigParams) {
    	Object reportLocale = reportConfigParams.get("reportLocale");
    	if (reportLocale != null) {
    		// A Locale is kept as it is; a string becomes the language, so "es" works but "es_ES"
    		// is not split into language and country.
    		reportParams.put("REPORT_LOCALE", reportLocale instanceof Locale ? reportLocale : new Locale(reportLocale.toString()));
    	}
    }

    private void setTempDirectory(HashMap reportConfigParams) {
    	Object tempDirectory = reportConfigParams.get("ReportTempDirectory");
    	if ( tempDirectory != null ) {
    		// assign it to the system level
    		System.setProperty("jasper.reports.compile.temp", tempDirectory.toString());
    	}
    }
	
	private void setConfigurations(HashMap reportConfigParams, HashMap reportParams,
			JasperDesign jasperDesign ) {
		// "reportFormat" must be present in the config map.
		String reportFormat = reportConfigParams.get("reportFormat").toString();
		// IF XLS, XLSX OR CSV, PAGE FOOTER MUST NOT EXIST...
		if ((reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV)) || 
			(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLS)) ||
			(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLSX)) ) {
			
			// For these formats an empty band replaces the page footer. Pagination is switched off
			// unless the caller already set IS_IGNORE_PAGINATION.
			jasperDesign.setPageFooter(new JRDesignBand());
		    if ( !reportParams.containsKey("IS_IGNORE_PAGINATION") )
		        reportParams.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
			
		}
		// If CSV type, then title AND SUMMARY must not exist...
		if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV))  {
			// CSV output also drops the title and summary bands, so only column headers and detail
			// rows remain.
			jasperDesign.setTitle(new JRDesignBand());
			jasperDesign.setSummary(new JRDesignBand());
		}
	}
}
