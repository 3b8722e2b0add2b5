package com.privonor.titus.reportgenerator.reportprocessor;

import com.privonor.titus.reportgenerator.util.ReportData;

import java.util.HashMap;

import net.sf.jasperreports.engine.design.JRDesignQuery;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A process that adds the JPQL query to the jasper design
 */
public class LoadJPQLQuery implements IReportProcess
{
    private HashMap errors;
    private Log log;

    /**
     * Creates an instance of this process
     */
    public LoadJPQLQuery()
    {
        super();
        errors = new HashMap();
        log = LogFactory.getLog(this.getClass());
    }

    /**
     * Adds a JPQL to the jasper design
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
            String jPQLQuery = (String) reportConfigParams.get("jPQLQuery");

            // A missing "jPQLQuery" key is not an error. The design keeps whatever query the
            // template already carries, so this step can run for templates with embedded queries.
            if(jPQLQuery==null)
            {
                log.debug("Don't exists JPQL query for the report (maybe in the report template)... ");
            }
            else
            {   //Set the jasper design query
                JRDesignQuery query=new JRDesignQuery();
                // The text is tagged "ejbql", the language name JasperReports uses for its
                // EJBQL/JPQL query executer.
                query.setLanguage("ejbql");
                query.setText(jPQLQuery);
                data.getJasperDesign().setQuery(query);
                log.debug("The JPQL query for JasperReports.........\n"+jPQLQuery);
            }

        }
        catch(Exception ex)
        {
            // The failure is only recorded and the data is still returned, so callers must check
            // getError(). This class never clears the map, so entries from earlier calls stay.
            errors.put("Error", ex);
            errors.put("ErrorResource", "Error in loading the jpql query of the report");
            log.debug("ERROR WHEN LOADING THE JPQL QUERY ............. "+ex.getMessage());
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
