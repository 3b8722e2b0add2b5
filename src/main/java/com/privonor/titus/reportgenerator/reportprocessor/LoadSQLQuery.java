package com.privonor.titus.reportgenerator.reportprocessor;

import com.privonor.titus.reportgenerator.util.ReportData;

import java.util.HashMap;

import net.sf.jasperreports.engine.design.JRDesignQuery;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A process that adds the SQL query to the jasper design
 */
public class LoadSQLQuery implements IReportProcess
{
    private HashMap errors;
    private Log log;

    /**
     * Creates an instance of this process
     */
    public LoadSQLQuery()
    {
        super();
        errors = new HashMap();
        log = LogFactory.getLog(this.getClass());
    }

    /**
     * Adds a SQL to the jasper design
     * @param data the data to sue in the process
     * @return the data proccessed
     */
    @Override
    public ReportData process(ReportData data)
    {
        //Load the resource
        try
        {
            HashMap reportConfigParams = data.getReportConfigParams();
            String SQLQuery = (String)reportConfigParams.get("sqlQuery");
            log.debug("The sql query: "+SQLQuery);
            // A missing "sqlQuery" key is not an error. The query already defined in the template
            // stays in place.
            if(SQLQuery==null)
            {
                log.debug("Don't exists SQL query for the report (maybe in the report template)... ");
            }
            else
            {   //Set the jasper design query
                JRDesignQuery query=new JRDesignQuery();
                // "sql" makes JasperReports run the text as a JDBC query when the report is
                // filled.
                query.setLanguage("sql");
                query.setText(SQLQuery);
                data.getJasperDesign().setQuery(query);
                log.debug("The SQL query for JasperReports.........\n"+query);
            }
        }
        catch(Exception ex)
        {
            // The failure is only recorded and the data is still returned, so callers must check
            // getError(). The map is never cleared here, so entries from earlier calls stay.
            errors.put("Error", ex);
            errors.put("ErrorResource", "Error in loading the sql query of the report");
            log.debug("ERROR WHEN LOADING THE SQL QUERY ............. "+ex.getMessage());
        }
        return data;
    }

    /**
     * Allows to know if the process was executed sucessfully
     * @return HashMap whit the errors
     */
    public HashMap getError()
    {
        return errors;
    }

}
