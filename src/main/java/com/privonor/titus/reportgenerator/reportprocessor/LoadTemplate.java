package com.privonor.titus.reportgenerator.reportprocessor;

import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A process that loads the template file to the jasper design and sets the size of the report
 */
public class LoadTemplate implements IReportProcess
{
    /**
    * Errors generated in the process
    */
    HashMap errors;
    private Log log;

    /**
     * Creates an instance of this process
     */
    public LoadTemplate()
    {
        super();
        errors = new HashMap();
        log = LogFactory.getLog(this.getClass());
    }

    /**
     * Loads the template file to the jasper design and sets the size of the report
     * @param data ReportData with the data required to load the template and set the size of the report 
     * @return ReportData with the jasper design loaded
     */
    @Override
    public ReportData process(ReportData data)
    {
        HashMap reportConfigParams = data.getReportConfigParams();
        // A4 portrait is the default when "reportPageSize" is missing or matches none of the known
        // sizes.
        int pageWidth = ReportGeneratorConstants.PAGE_A4_WIDTH;
        int pageHeight = ReportGeneratorConstants.PAGE_A4_HEIGHT;
        byte pageOrientation = JasperDesign.ORIENTATION_PORTRAIT;
        InputStream is = null;
        JasperDesign jasperDesign = null;

        try
        {
            // Starting from an empty design means that, with no template source or after a failed
            // load, an empty design is still sized and stored in data. Only the error map shows
            // that something went wrong.
            jasperDesign = new JasperDesign();
            Object templateURL = reportConfigParams.get("templateURL");
            Object templateInputStream = reportConfigParams.get("templateInputStream");
            // "templateURL" wins over "templateInputStream". The URL must use http or https
            // because the connection is cast to HttpURLConnection.
            if(templateURL!=null)
            {   //Get the stream of the file
                URL url = new URL(templateURL.toString());
                HttpURLConnection connection =  (HttpURLConnection) url.openConnection();
                try
                {
                    is = connection.getInputStream();
                    jasperDesign = JRXmlLoader.load(is);
                }
                finally
                {
                    if(is!=null)
                        is.close();
                    connection.disconnect();
                }
            }
            else if(templateInputStream!=null)
            {
                // The caller's stream is read here but not closed, so it stays the caller's to
                // close.
                jasperDesign = JRXmlLoader.load((InputStream)templateInputStream);
            }
        }
        catch(IOException ioex)
        {
            errors.put("Error", ioex);
            errors.put("ErrorResource", "Error when loading the template");
            log.error("ERROR WHEN LOADING THE TEMPLATE ............. "+ioex.getMessage());
        }
        catch(JRException jrex)
        {
            errors.put("Error", jrex);
            errors.put("ErrorResource", "Error with loading the template");
            log.debug("ERROR WITH LOADING THE TEMPLATE ............. "+jrex.getMessage());
        }

        //Set the size of the report
        if(jasperDesign!=null)
        {
            // The resource bundle set here is what later makes PreProcessJasperDesign replace
            // pattern resources.
            if(reportConfigParams.get("reportId")!=null)
                jasperDesign.setName(reportConfigParams.get("reportId").toString());

            if(reportConfigParams.get("resourceBundle")!=null)
                jasperDesign.setResourceBundle(reportConfigParams.get("resourceBundle").toString());

            boolean isCustom = false;
            if(reportConfigParams.get("reportPageSize")!=null)
            {
                String pageSize = reportConfigParams.get("reportPageSize").toString();
                if(pageSize.equals(ReportGeneratorConstants.PAGE_A4))
                {
                    pageWidth = ReportGeneratorConstants.PAGE_A4_WIDTH;
                    pageHeight = ReportGeneratorConstants.PAGE_A4_HEIGHT;
                }
                else if(pageSize.equals(ReportGeneratorConstants.PAGE_LETTER))
                {
                    pageWidth = ReportGeneratorConstants.PAGE_LETTER_WIDTH;
                    pageHeight = ReportGeneratorConstants.PAGE_LETTER_HEIGHT;
                }
                else if(pageSize.equals(ReportGeneratorConstants.PAGE_LEGAL))
                {
                    pageWidth = ReportGeneratorConstants.PAGE_LEGAL_WIDTH;
                    pageHeight = ReportGeneratorConstants.PAGE_LEGAL_HEIGHT;
                }
                else if(pageSize.equals(ReportGeneratorConstants.PAGE_CUSTOM))
                {
                    // A custom size keeps the template's own width and height. isCustom also
                    // blocks the landscape swap below.
                    pageWidth = jasperDesign.getPageWidth();
                    pageHeight = jasperDesign.getPageHeight();
                    isCustom = true;
                }
            }
            
            if(reportConfigParams.get("reportPageOrientation")!=null)
            {
                // Landscape swaps the two sides, so width W and height H become width H and height
                // W, and the orientation becomes landscape.
                if(reportConfigParams.get("reportPageOrientation").toString().equals(ReportGeneratorConstants.PAGE_ORIENTATION_LANDSCAPE)
                   && !isCustom)
                {
                    int aux = pageWidth;
                    pageWidth = pageHeight;
                    pageHeight = aux;
                    pageOrientation = JasperDesign.ORIENTATION_LANDSCAPE;
                }
            }

            // The size is written when a size or an orientation is given. With neither, the
            // template keeps its own width, height and orientation.
            if(reportConfigParams.get("reportPageSize")!=null ||
               reportConfigParams.get("reportPageOrientation")!=null)
            {
                jasperDesign.setPageWidth(pageWidth);
                jasperDesign.setPageHeight(pageHeight);
                jasperDesign.setOrientation(pageOrientation);     
            }

            data.setJasperDesign(jasperDesign);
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
