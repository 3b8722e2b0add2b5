package com.privonor.titus.customreportgenerator.customreportcreator;

import com.privonor.titus.customreportgenerator.customreportcreator.chartcreator.ChartCreatorFactory;
import com.privonor.titus.customreportgenerator.customreportcreator.chartcreator.IChartCreator;
import com.privonor.titus.customreportgenerator.reportstructure.IReportStructureElement;
import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorConstants;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;
import com.privonor.titus.customreportgenerator.util.ReportColumnInfo;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignDatasetParameter;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Report creator that creates a graphic for the report
 * 
/**
 * This class represents a ReportChartCreator and implements IReportCreator
 * 
*/
public class ReportChartCreator implements IReportCreator
{
    //attribute to have a log of the class
    private Log log = LogFactory.getLog(this.getClass());
    
    /**
     * @param layer
     * @param report
     * @param reportParams
     * @return the report needed
     */
    public JasperDesign createReport(IReportStructureElement layer, JasperDesign report, HashMap reportParams) 
    {
        //get the ReportChart from the IReportStructureElement
        ReportChart reportChart = (ReportChart)layer;

        //check if the ReportChart is not null and enable and with existsRecords that the report exists
        if(reportChart != null && reportChart.isEnable() && reportChart.getExistsRecords())
        {
            //creates a subdataset for the Chart
            createSubDataset(reportChart, report, reportParams);

            //creates the datasetRun for the chart
            JRDesignDatasetRun datasetRun = createDatasetRun(report);

            //get the ChartCreator to create the Chart
            IChartCreator chartCreator = ChartCreatorFactory.i.getChartCreator(reportChart.getChartType(), report);
            JRDesignChart chart = chartCreator.createChart(report, reportChart, reportParams, datasetRun);
            
            chart.setShowLegend(true);

            //get if a ChartTitle exists
            String chartTitle = reportChart.getChartTitle();

            //check if the chartTitle isnt null
            if(chartTitle != null)
            {
                //set the title expresion to the chart, escaped as a string literal
                JRDesignExpression chartTitleExpression = new  JRDesignExpression();
                chartTitleExpression.setValueClassName("java.lang.String");
                // Backslashes are doubled before quotes are escaped, so a title such as a"b\c
                // becomes the literal "a\"b\\c" and cannot end the string early.
                chartTitleExpression.setText("\""+ chartTitle.replace("\\", "\\\\").replace("\"", "\\\"") +"\"");
                chart.setTitleExpression(chartTitleExpression);
            }

            //add the chart to the report
            addChartToReport(report, chart, reportChart.getChartPosition(), reportChart.isShowOnlyChart());

            //if show only the chart change the report design to only show the chart
            if(reportChart.isShowOnlyChart())
            {
                //set blank bands so that only the chart will be showed
                JRDesignBand emptyBand = new JRDesignBand();
                // One band instance is shared by detail, column header, column footer, summary and
                // every group band, so nothing added to any of them later will show only in one
                // place.
                report.setDetail(emptyBand);
                report.setColumnHeader(emptyBand);                        
                report.setColumnFooter(emptyBand);
                report.setSummary(emptyBand);

                //get all the report groups
                ArrayList groupsList = (ArrayList)(report.getGroupsList());

                //for each group set some blank bands to don't show
                for(int i=0; i<groupsList.size(); i++)
                {
                    //get the group
                    JRDesignGroup designGroup = (JRDesignGroup)groupsList.get(i);

                    //set the band to empty
                    designGroup.setGroupHeader(emptyBand);
                    designGroup.setGroupFooter(emptyBand);
                }               
            }
        }
        
        // The design is returned unchanged when the chart is null, disabled or has no records.
        return report;
    }
    
    /**
     * Builds the dataset named CHART_DATASET, which createDatasetRun refers to by the same name,
     * so both names must change together.
     */
    private void createSubDataset(ReportChart reportChart, JasperDesign reportDesign, HashMap reportParams)
    {
        //Creates the subDataset for the chart
        JRDesignDataset subDataset = new JRDesignDataset(false);
        //Set the subDataset's name
        subDataset.setName("CHART_DATASET");

        //Create the query object and asing to the subDataset
        JRDesignQuery query = new  JRDesignQuery();
        query.setText(reportChart.getQuery());
        subDataset.setQuery(query);
                        
        //get all the fields from the original report
        ArrayList fields = (ArrayList)reportDesign.getFieldsList();

        //run over all the fields
        for(int i=0; i<fields.size(); i++)
        {
            //get the actual field
            JRField field = (JRField)fields.get(i);

            //create the new field for the chart's subDataset
            JRDesignField newField = new JRDesignField();
            // The subdataset gets a copy of every field of the main report, so the chart query
            // must return columns that match these names and types.
            newField.setName(field.getName());
            newField.setValueClassName(field.getValueClassName());

            //add the field to the dataset
            try {
                // A name clash or invalid field is only logged, and the loop goes on with the next
                // field.
                subDataset.addField(newField);
            } catch (JRException e) {
                //TODO Puede que el field que se quiere insertar ya exista... por eso salta el error...
                log.debug("ERROR IN ADDING A FIELD TO THE SUBDATASET... "+ e.getMessage());
                e.printStackTrace();
            }
        }

        //Add all the parameters from the report to the subDatasetParameters
        ArrayList parameters = (ArrayList)reportDesign.getParametersList();

        //run over all the parameters
        for(int i=0; i<parameters.size(); i++)
        {
            //get the parameter
            JRParameter parameter = (JRParameter)parameters.get(i);
            
            //check if is already the map..
            if(!subDataset.getParametersMap().containsKey(parameter.getName()))
            {
                //create the datasetParamenter
                JRDesignDatasetParameter datasetParameter = new JRDesignDatasetParameter();
                datasetParameter.setName(parameter.getName());
                
                //create the expression for the datasetParameter
                JRDesignExpression datasetParamExpression = new JRDesignExpression();
                datasetParamExpression.setValueClassName(parameter.getValueClassName());
                // This expression is built but never attached to the subdataset; only the
                // parameter declaration below is added.
                datasetParamExpression.setText("$P{"+parameter.getName()+"}");
                datasetParameter.setExpression(datasetParamExpression);

                //create the new parameter
                JRDesignParameter newParameter = new JRDesignParameter();
                newParameter.setName(parameter.getName());
                newParameter.setValueClassName(parameter.getValueClassName());
               
                //add the parameter to the subDataset
                try {
                    subDataset.addParameter(newParameter);
                } catch (JRException e) {
                    log.debug("ERROR IN ADDING A PARAMETER TO THE SUBDATASET... "+ e.getMessage());
                    e.printStackTrace();
                }
            }
        }


        //Get the category Map
        HashMap category = reportChart.getCategory();

        //check if the category is not null
        if(category != null)
        {
            //get the group name for the category
            String categoryGroupName = "GROUP_" + category.get("columnName") + "_" + category.get("groupLevel");
            // The category group must already exist in the main design under
            // GROUP_<columnName>_<groupLevel>, or the next line fails with a NullPointerException.
            JRGroup categoriesGroup = (JRGroup)reportDesign.getGroupsMap().get(categoryGroupName);

            //set the group expression
            JRDesignExpression categoryGroupExpression = new  JRDesignExpression();
            categoryGroupExpression.setValueClassName(categoriesGroup.getExpression().getValueClassName());
            
            //set the text expression
            categoryGroupExpression.setText(categoriesGroup.getExpression().getText());
            
            //create the new group
            JRDesignGroup newCategoryGroup = new JRDesignGroup();
            // The group expression text is copied as is, so it must only refer to fields that were
            // copied into the subdataset above.
            newCategoryGroup.setName("CATEGORIES_GROUP");
            newCategoryGroup.setExpression(categoryGroupExpression);

            //add the categoryGroup to the subDataset
            try {
                subDataset.addGroup(newCategoryGroup);
            } catch (JRException e) {
                log.debug("ERROR IN ADDING A GROUP TO THE SUBDATASET.... "+ e.getMessage());
                e.printStackTrace();
            }
        }

        //get the serieMap
        HashMap serie = reportChart.getSerie();

        //get the group name for that serie
        String seriesGroupName = "GROUP_" + serie.get("columnName") + "_" + serie.get("groupLevel");
        // Unlike category, serie is never checked for null, so a chart always needs a serie whose
        // group GROUP_<columnName>_<groupLevel> exists in the main design.
        JRGroup seriesGroup = (JRGroup)reportDesign.getGroupsMap().get(seriesGroupName);

        //set the group expression
        JRDesignExpression serieGroupExpression = new  JRDesignExpression();
        serieGroupExpression.setValueClassName(seriesGroup.getExpression().getValueClassName());

        //set the text expression
        serieGroupExpression.setText(seriesGroup.getExpression().getText());

        //create the new group
        JRDesignGroup newSerieGroup = new JRDesignGroup();
        // SERIES_GROUP is the reset group for every totalizator variable, and SERIES_GROUP_COUNT
        // is the count variable read for sum-records totalizators.
        newSerieGroup.setName("SERIES_GROUP");
        newSerieGroup.setExpression(serieGroupExpression);
        
        //add the serieGroup to the subDataset
        try {
            subDataset.addGroup(newSerieGroup);
        } catch (JRException e) {
            log.debug("ERROR IN ADDING A GROUP TO THE SUBDATASET.... "+ e.getMessage());
            e.printStackTrace();
        }

        //get all the totalizators
        HashMap xTotalizator = reportChart.getxTotalizator();
        HashMap yTotalizator = reportChart.getyTotalizator();
        HashMap zTotalizator = reportChart.getzTotalizator();

        //xTotalizator
        if( xTotalizator != null)
        {
        	// Each axis gets its own variable name, so chart creators can refer to
        	// CHART_XTOTALIZATOR, CHART_YTOTALIZATOR and CHART_ZTOTALIZATOR.
        	addTotalizatorVariable(xTotalizator,reportDesign,serie,subDataset,newSerieGroup,"CHART_XTOTALIZATOR", reportParams);
        }
        //yTotalizator
        if( yTotalizator != null)
        {
        	addTotalizatorVariable(yTotalizator,reportDesign,serie,subDataset,newSerieGroup,"CHART_YTOTALIZATOR", reportParams);
        }
        //zTotalizator
        if( zTotalizator != null)
        {
        	addTotalizatorVariable(zTotalizator,reportDesign,serie,subDataset,newSerieGroup,"CHART_ZTOTALIZATOR", reportParams);
        }

        //asign the subDataset to the element
        try {
            // The subdataset is added only after all fields, parameters, groups and variables are
            // in place; if adding it fails, only a log entry remains.
            reportDesign.addDataset(subDataset);
        } catch (JRException e) {
            log.debug("ERROR IN ADDING THE SUBDATASET TO THE REPORTDESIGN... "+ e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Passes every report parameter except the connection and the data source into the chart
     * dataset as $P{name}, so the chart query can use the same parameter values.
     */
    private JRDesignDatasetRun createDatasetRun(JasperDesign reportDesign)
    {
        //create the datasetRun
        JRDesignDatasetRun datasetRun = new JRDesignDatasetRun();
        datasetRun.setDatasetName("CHART_DATASET");
        
        //run over all the parameters to the datasetRun parameters
        ArrayList parameters = (ArrayList)reportDesign.getParametersList();

        //run over all the parameters
        for(int i=0; i<parameters.size(); i++)
        {
            //get the parameter
            JRParameter parameter = (JRParameter)parameters.get(i);
            String parameterName = parameter.getName();
            //create the datasetParamenter
            if(!parameterName.equals("REPORT_CONNECTION") && !parameterName.equals("REPORT_DATA_SOURCE"))
            {
                JRDesignDatasetParameter datasetParameter = new JRDesignDatasetParameter();
                datasetParameter.setName(parameter.getName());
                
                //create the expression for the datasetParameter
                JRDesignExpression datasetParamExpression = new JRDesignExpression();
                datasetParamExpression.setValueClassName(parameter.getValueClassName());
                datasetParamExpression.setText("$P{"+parameter.getName()+"}");
                datasetParameter.setExpression(datasetParamExpression);
                //add the datasetParameter to the datasetRun
                try {
                    datasetRun.addParameter(datasetParameter);
                } catch (JRException e) {
                    log.debug("ERROR IN ADDING A PARAMETER TO THE DATASETRUN... "+ e.getMessage());
                    e.printStackTrace();
                }

            }
        }

        return datasetRun;
    }

    /**
     * Position 0, or showing only the chart, puts the chart in the title band; position 1 puts it
     * in the summary band. Any other position leaves chartBand null and fails below.
     */
    private void addChartToReport(JasperDesign reportDesign, JRDesignChart chart, int position, boolean showOnlyChart)
    {
        //set as default
        JRDesignBand chartBand = null;

        int width = 0;
        int height = 0;
        int x = 0;
        int y = 0;
        
        //get the report orientation
        int reportOrientation = reportDesign.getOrientation();        

        // When only the chart is shown, the title band is used whatever position was asked for.
        if(position == CustomReportGeneratorConstants.CHART_POSITION_START || showOnlyChart)
        {   
            //create title and add the chart
            chartBand = (JRDesignBand)reportDesign.getTitle();

            //show the title in a new page if must show all the report
            if(!showOnlyChart) reportDesign.setTitleNewPage(true);
        }
        else if(position == CustomReportGeneratorConstants.CHART_POSITION_END)
        {
            chartBand = (JRDesignBand)reportDesign.getSummary();

            //show the summary in a new page if must show all the report
            if(!showOnlyChart) reportDesign.setSummaryNewPage(true);
        }
        
        // Only portrait and landscape set a size; any other value leaves the chart at 0x0 at the
        // origin.
        if(reportOrientation == JasperDesign.ORIENTATION_PORTRAIT)
        {
            y= chartBand.getHeight();
            width = reportDesign.getColumnWidth() - 20;
            x = 10;
            // Portrait uses half the page height with a 10 px margin on each side, for
            // example a 555 column gives a 535 wide chart at x 10.
            height = reportDesign.getPageHeight()/2;
        }
        else if(reportOrientation == JasperDesign.ORIENTATION_LANDSCAPE)
        {
            y= chartBand.getHeight();
            width = reportDesign.getColumnWidth() - 50;
            x = 25;
            // Landscape fills what is left of the page; for example 595 page height, 40 band,
            // 20+20 margins, 30 footer and 30 spare gives a chart 455 high.
            height = reportDesign.getPageHeight() 
                - chartBand.getHeight() 
                - (reportDesign.getTopMargin() + reportDesign.getBottomMargin()) 
                - reportDesign.getPageFooter().getHeight()
                - 30;
        }
        
        //set the positiotion and height of the chart
        CustomReportGeneratorHelper.setBounds(chart, x, y, width, height);
        chart.setPositionType(JRElement.POSITION_TYPE_FLOAT);

        //add the chart to the band
        chartBand.addElement(chart);
        
        //set the height of the band
        chartBand.setHeight(chartBand.getHeight() + height);
    }
    
    /**
     * Copies the calculation of an existing totalizator variable into the subdataset under
     * variableName, reset on each change of the series group.
     */
    private void addTotalizatorVariable(HashMap totalizatorMap, JasperDesign reportDesign, HashMap serie, JRDesignDataset subDataset, JRDesignGroup newSerieGroup, String variableName, HashMap reportParams)
    {    
    	//get the type of the totalizator
        Integer totalizatorType = new Integer(totalizatorMap.get("totalizatorType").toString());

        //get the variable for the x calculation
        String totalizatorVarName = null;
        JRDesignVariable totalizatorVariable = null;

        //get the reportInfo and create the variable
        ReportColumnInfo reportColumnInfo = (ReportColumnInfo)((HashMap)reportParams.get("REPORTCOLUMNS_INFO")).get(totalizatorMap.get("columnName"));

        //Check the varialbes
        if(totalizatorType.equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS))
        {
            //put the name of the count variable
            totalizatorVarName = newSerieGroup.getName() + "_COUNT";

            //get the variable for the totalizator
            totalizatorVariable = (JRDesignVariable)subDataset.getVariablesMap().get(totalizatorVarName);
        }
        else
        {
            //put the name
            totalizatorVarName = "TOTALIZATORVAR_" + totalizatorMap.get("columnName") + "_" + totalizatorType.toString() + "_" + serie.get("groupLevel");

            //get the variable for the totalizator
            totalizatorVariable = (JRDesignVariable)reportDesign.getVariablesMap().get(totalizatorVarName);
        }

        //get the text in the expression
        String totalizatorVarExpressionText = totalizatorVariable.getExpression().getText();

        //get the real expression of the variable
        while(totalizatorVarExpressionText.startsWith("$V{"))
        {
            // Strips $V{ and } and follows the referenced variable, so chains like $V{A} pointing
            // to $V{B} end at the first expression that is not a plain variable reference. A cycle
            // would loop forever.
            totalizatorVarExpressionText = totalizatorVarExpressionText.substring(3, totalizatorVarExpressionText.length() - 1);
            totalizatorVarExpressionText = ((JRVariable)reportDesign.getVariablesMap().get(totalizatorVarExpressionText)).getExpression().getText();
        }

        //create the expression for the variable
        JRDesignExpression newVariableExpression = new  JRDesignExpression(); 
        newVariableExpression.setValueClassName(totalizatorVariable.getValueClassName());
        newVariableExpression.setText(totalizatorVarExpressionText);
                            
        //create the totalizator variable
        JRDesignVariable newTotalizatorVar = new JRDesignVariable();
        newTotalizatorVar.setValueClassName(totalizatorVariable.getValueClassName());
        newTotalizatorVar.setExpression(newVariableExpression);
        // The group reset type works together with the reset group set on the next line.
        newTotalizatorVar.setResetType(JRVariable.RESET_TYPE_GROUP);
        newTotalizatorVar.setResetGroup(newSerieGroup);

        newTotalizatorVar.setName(variableName);

        newTotalizatorVar.setCalculation(totalizatorVariable.getCalculation());

        //add the variable to the subDataset
        try {
            subDataset.addVariable(newTotalizatorVar);
        } catch (JRException e) {
            log.debug("ERROR IN ADDING A VARIABLE TO THE SUBDATASET.... "+ e.getMessage());
            e.printStackTrace();
        }

    }
    
}
