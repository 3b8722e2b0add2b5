package com.privonor.titus.reportgenerator.reportprocessor;

import com.privonor.titus.reportgenerator.util.JasperDesignProcessor;
import com.privonor.titus.reportgenerator.util.ReportData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRImage;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.alfacentauro.fantabulous.format.structure.Column;
import org.alfacentauro.fantabulous.format.structure.ComplexFieldFormat;
import org.alfacentauro.fantabulous.format.structure.FieldFormat;
import org.alfacentauro.fantabulous.format.structure.Format;
import org.alfacentauro.fantabulous.structure.DBField;
import org.alfacentauro.fantabulous.structure.DBTypes;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.alfacentauro.fantabulous.structure.SimpleCondition;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A process that prepares the jasper design: subdataset queries and fields,
 * resource patterns and the size of the title image
 */
public class PreProcessJasperDesign implements IReportProcess
{
    HashMap errors;
    private Log log;

    /**
     * Creates an instance of this process
     */
    public PreProcessJasperDesign()
    {
        super();
        errors = new HashMap();
        log = LogFactory.getLog(this.getClass());
    }

    /**
     * Sets the subdataset queries and fields, the resource patterns and the title image size
     * @param data the data to sue in the process
     * @return the data proccessed
     */
    @Override
    public ReportData process(ReportData data)
    {
        log.debug("Preprocess jasper design.......................");
        JasperDesign jasperDesign = data.getJasperDesign();
        HashMap reportConfigParams = data.getReportConfigParams();
        // The map holds "<dataset>_QUERY" with the query text and "<dataset>_LIST_STRUCTURE" with
        // a ListStructure. A subdataset lacking either key is left untouched, and the main dataset
        // is always skipped.
        HashMap subDatasetQueries = (HashMap) reportConfigParams.get("SUBDATASET_QUERIES");
        if(subDatasetQueries!=null)
        {
            List dataSetList = jasperDesign.getDatasetsList();
            for (Object aDataSetList : dataSetList)
            {
                JRDesignDataset jrDesignDataset = (JRDesignDataset) aDataSetList;
                if (!jrDesignDataset.isMainDataset())
                {
                    String subDatasetName = jrDesignDataset.getName();
                    if(subDatasetQueries.containsKey(subDatasetName+"_QUERY") &&
                       subDatasetQueries.containsKey(subDatasetName+"_LIST_STRUCTURE"))
                    {
                        String query = (String) subDatasetQueries.get(subDatasetName + "_QUERY");
                        // No language is set, so this query keeps the JRDesignQuery default.
                        JRDesignQuery designQuery = new JRDesignQuery();
                        designQuery.setText(query);
                        jrDesignDataset.setQuery(designQuery);
                        ListStructure listStructure = (ListStructure)subDatasetQueries.get(subDatasetName+"_LIST_STRUCTURE");
                        // This also writes into reportParams: each column is stored there for use
                        // when the report is filled.
                        setSubDataSetFantaFields(jrDesignDataset, listStructure, data.getReportParams());
                    }
                }
            }
        }//end if

        // Runs only for templates with a resource bundle, which LoadTemplate sets from
        // "resourceBundle". "reportLocale" may be absent and is then passed as null.
        if(jasperDesign.getResourceBundle()!=null)
            new JasperDesignProcessor().replacePatternResources(jasperDesign, (String)reportConfigParams.get("reportLocale"));

        //Set title image size
        setTitleImageSize((JRDesignBand)jasperDesign.getTitle(), data.getReportConfigParams(), jasperDesign);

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
    
    /**
     * Set the fields of a subdataset of the report.
     * @param jrDesignDataset the subdataset to add the fields
     * @param listStructure the structure of the list
     * @param reportParams the report params where the column formats are stored
     */
    private void setSubDataSetFantaFields(JRDesignDataset jrDesignDataset,
                                          ListStructure listStructure,
                                          HashMap reportParams)
    {
        
        // The columns are copied into an ArrayList so they can be walked by index.
        ArrayList fantaColumns = new ArrayList(listStructure.getConfiguration().getColumns());
        JRDesignField jrField=null;
        //Process each column
        for (int i = 0; i < fantaColumns.size(); i++)
        {
            Column column = (Column) fantaColumns.get(i);
            // For dataset "items" and column "price" the key is "items_COLUMN_FORMAT_price".
            reportParams.put(jrDesignDataset.getName()+"_COLUMN_FORMAT_"+column.getName(), column);
            if(column.getFormats()!=null)
            {
                ArrayList columnFormats = (ArrayList)column.getFormats();
                //Create the jr fields for the format conditions
                for(int c=0;c<columnFormats.size();c++)
                {
                    // Fields used only in format conditions are declared too, so conditions can
                    // read values that no column displays. getAllConditions must return an
                    // ArrayList, or this cast fails.
                    ArrayList conditionFieldsList = (ArrayList)((Format)columnFormats.get(c)).getCondition().getAllConditions();
                    for(int cf=0;cf<conditionFieldsList.size();cf++)
                    {   //create the field
                        jrField = new JRDesignField();
                        jrField.setName(((SimpleCondition)conditionFieldsList.get(cf)).getField1().getField());
                        jrField.setValueClass(getClassForType(jrField.getName(),listStructure));
                        try
                        {   //Add The field to the relation query
                            // addField rejects a name that is already declared with a JRException.
                            // The error is logged and the loop goes on, so a field shared by
                            // several columns or conditions ends up declared once.
                            jrDesignDataset.addField(jrField);
                        }
                        catch (JRException e)
                        {
                            log.error("Error adding a JRField: "+jrField.getName()+
                                      " for the subdataset: "+jrDesignDataset.getName());
                        }
                    }
                }
            }

            //Create the jr fields for the regular columns
            ArrayList fields = new ArrayList(column.getFields());
            for (int f = 0; f < fields.size(); f++)
            {   //create the field
                jrField = new JRDesignField();
                jrField.setName(((FieldFormat)fields.get(f)).getField().getField());
                jrField.setValueClass(getClassForType(jrField.getName(),listStructure));
                try
                {   //Add The field to the relation query
                    jrDesignDataset.addField(jrField);
                }
                catch (JRException e)
                {
                    log.error("Error adding a JRField: "+jrField.getName()+
                              " for the subdataset: "+jrDesignDataset.getName());
                }

            }

            //Create the jr fields for the formatted columns
            if(column.hasFormats())
            {
                ArrayList formats = (ArrayList)column.getFormats();
                for(int k=0;k<formats.size();k++)
                {
                    FieldFormat fieldFormat = ((Format)formats.get(k)).getFieldFormat();
                    // A simple format declares its one field. A complex format declares each of
                    // its inner fields instead.
                    if(fieldFormat.isSimpleFieldFormat())
                    {
                        jrField = new JRDesignField();
                        jrField.setName(fieldFormat.getField().getField());
                        jrField.setValueClass(getClassForType(jrField.getName(),listStructure));
                        try
                        {   //Add The field to the relation query
                            jrDesignDataset.addField(jrField);
                        }
                        catch (JRException e)
                        {
                            log.error("Error adding a JRField: "+jrField.getName()+
                                      " for the subdataset: "+jrDesignDataset.getName());
                        }
                    }
                    else
                    {
                        ArrayList complexFieldFormats =
                                (ArrayList)((ComplexFieldFormat)(Object)fieldFormat).getComplexFieldFormats();

                        for(int l=0;l<complexFieldFormats.size();l++)
                        {   //create the field
                            jrField = new JRDesignField();
                            jrField.setName(((FieldFormat)complexFieldFormats.get(l)).getField().getField());
                            jrField.setValueClass(getClassForType(jrField.getName(),listStructure));
                            try
                            {   //Add The field to the relation query
                                jrDesignDataset.addField(jrField);
                            }
                            catch (JRException e)
                            {
                                log.error("Error adding a JRField: "+jrField.getName()+
                                          " for the subdataset: "+jrDesignDataset.getName());
                            }
                        }
                    }//end is a complex field format
                }//end format for
            }//end if has formats
        }//end fanta column for
    }

    /**
     * Gets the type of a field
     * @param fieldName the name of the field
     * @param listStructure the structure of the list
     * @return the class for the type of the field
     */
    private Class getClassForType(String fieldName, ListStructure listStructure)
    {
        log.debug("Get the field type for.... "+fieldName);
        // String is the fallback for any database type other than integer, string or decimal.
        Class res = String.class;

        // The result is used without a null check, so every field name must resolve in
        // listStructure.
        DBField field = listStructure.getField(fieldName);
        if(field.getDbType() == DBTypes.INTEGER.value())
        {
            res=Integer.class;
        }
        else if(field.getDbType() == DBTypes.STRING.value())
        {
            res=String.class;
        }
        else if(field.getDbType() == DBTypes.DECIMAL.value())
        {
            res=BigDecimal.class;
        }

        return res;
    }

    /**
     * Set the height and the width of the logo title of the report
     */
    private void setTitleImageSize(JRDesignBand titleBand, HashMap params, JasperDesign jasperDesign)
    {
        Object imageWidth = params.get("TITLE_IMAGE_WIDTH");
        Object imageHeight = params.get("TITLE_IMAGE_HEIGHT");

        // Both sizes are required. They are parsed with parseInt, so non-numeric text throws
        // NumberFormatException, which process does not catch.
        if(imageHeight!=null && imageWidth!=null)
        {
            int imageHeightInt = Integer.parseInt(imageHeight.toString());
            int imageWidthInt = Integer.parseInt(imageWidth.toString());

            // The page width is the one LoadTemplate set, so this step must run after it.
            int pageWidth = jasperDesign.getPageWidth();
            // The title band must hold an image element keyed "COMPANY_LOGO_ELEMENT". It is used
            // without a null check.
            JRDesignImage companyLogo = (JRDesignImage)titleBand.getElementByKey("COMPANY_LOGO_ELEMENT");
            // The offset is negative when the new image is taller than the current element. For
            // example, an element 40 high given an image 60 high gives -20.
            int logo_y_offset = companyLogo.getHeight()-imageHeightInt;
            companyLogo.setHeight(imageHeightInt);
            companyLogo.setWidth(imageWidthInt);

            if(logo_y_offset < 0)
            {   //Place the logo
                JRElement[] elements = titleBand.getElements();
                for(int i=0;i<elements.length;i++)
                {
                    JRDesignElement element = (JRDesignElement)elements[i];
                    // Every title element but the logo moves down by the height the logo grows.
                    if(element != companyLogo)
                        element.setY(element.getY()-logo_y_offset);
                }
                titleBand.setHeight(titleBand.getHeight()-logo_y_offset+5);
            }

            companyLogo.setScaleImage(JRImage.SCALE_IMAGE_REAL_SIZE);
            // This places the logo to the right. For example, page 595, left and right margins 20,
            // image 100: 595 - (20 + 100 + 20 + 5) = 450. If the result does not pass the left
            // margin, the logo goes at left margin + 5.
            int image_X = pageWidth-(jasperDesign.getRightMargin()+imageWidthInt+jasperDesign.getLeftMargin()+5);
            if(image_X>jasperDesign.getLeftMargin())
                companyLogo.setX(image_X);
            else //Default position for the image
                companyLogo.setX(jasperDesign.getLeftMargin()+5);
        }//end if
    }

    /**
     * Add a field to the subdataset
     * @param name the name of the field to add
     * @param type the class type of the field
     * @param jrDesignDataset the subdataset to add the field
     */
    private void addJRField(String name, Class type, JRDesignDataset jrDesignDataset)
    {
        // Names starting with "_hidden_order_" are never declared as fields.
        if(!name.startsWith("_hidden_order_"))
        {
            JRDesignField jrField = new JRDesignField();
            jrField.setName(name);
            jrField.setValueClass(type);

            try
            {   //Add The field to the relation query
                jrDesignDataset.addField(jrField);
            }
            catch (JRException e)
            {
                log.error("Error adding a JRField: "+jrField.getName()+
                          " for the subdataset: "+jrDesignDataset.getName());
            }
        }
    }

}
