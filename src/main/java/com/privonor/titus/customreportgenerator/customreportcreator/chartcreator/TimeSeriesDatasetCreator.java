/*
 * Builds the time series dataset for a time series chart from the report design and the report
 * parameters. It reads the series group and y total variable from the design's CHART_DATASET
 * subdataset. From the DATE_GROUPING_INFO parameter it reads the period and date expression for
 * the chart's date group. These pieces are combined into one time series: the series key comes
 * from the group expression, the time from the date expression, and the value from
 * CHART_YTOTALIZATOR.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorConstants;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignTimeSeries;
import net.sf.jasperreports.charts.design.JRDesignTimeSeriesDataset;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignChartDataset;
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.data.time.Month;
import org.jfree.data.time.Week;
import org.jfree.data.time.Year;

/**
 * Creator de dataset tipo time series
 * @see IChartDatasetCreator
 */
public class TimeSeriesDatasetCreator implements IChartDatasetCreator {

	private Log log = LogFactory.getLog(getClass());
	
	/**
	 * Preconditions: the design must contain the CHART_DATASET subdataset with a SERIES_GROUP
	 * group and a CHART_YTOTALIZATOR variable. reportParams must map DATE_GROUPING_INFO to a map
	 * holding an entry for the chart's date group name. If any of these is missing, a null is
	 * dereferenced below.
	 */
	public JRDesignChartDataset createChartDataset(JasperDesign jasperDesign, ReportChart reportChart, JRDesignChart timeSeriesChart, HashMap reportParams, JRDesignDatasetRun datasetRun) {
		JRDesignDataset subDataset =(JRDesignDataset) jasperDesign.getDatasetMap().get("CHART_DATASET");
		JRGroup newSerieGroup = (JRGroup) subDataset.getGroupsMap().get("SERIES_GROUP");
		JRVariable newYTotalizatorVar = (JRVariable)subDataset.getVariablesMap().get("CHART_YTOTALIZATOR");

		String dateGroupName = reportChart.getDateGroupName();
		// Holds the grouping settings for this chart's date column. The keys DATE_PERIOD and
		// EXPRESSION are read below.
		HashMap timeGroupingColumn = (HashMap) ((HashMap)reportParams.get("DATE_GROUPING_INFO")).get(dateGroupName);
		
		JRDesignTimeSeriesDataset timeSeriesDataset = (JRDesignTimeSeriesDataset) timeSeriesChart.getDataset();
		// A new time series dataset is built from the chart's current dataset. This is the object
		// that gets configured and returned.
		timeSeriesDataset = new JRDesignTimeSeriesDataset(timeSeriesDataset);

		// Consigo el time period
		Integer groupTimePeriod = new Integer(timeGroupingColumn.get("DATE_PERIOD").toString());
		// Year, month and week groupings map to the matching JFreeChart period classes. Any other
		// value leaves the time period unset.
		if (groupTimePeriod.equals(CustomReportGeneratorConstants.GROUP_DATE_BY_YEAR)) {
			timeSeriesDataset.setTimePeriod(Year.class);
		} else 
			if (groupTimePeriod.equals(CustomReportGeneratorConstants.GROUP_DATE_BY_MONTH)) {
			timeSeriesDataset.setTimePeriod(Month.class);
		} else
			if (groupTimePeriod.equals(CustomReportGeneratorConstants.GROUP_DATE_BY_WEEK)) {
			timeSeriesDataset.setTimePeriod(Week.class);
		}
		
		timeSeriesDataset.setDatasetRun(datasetRun);
		
		JRDesignTimeSeries timeSeries = new JRDesignTimeSeries();
		JRDesignExpression seriesExpression = new JRDesignExpression();
		seriesExpression.setValueClassName(newSerieGroup.getExpression().getValueClassName());
		// The group expression's type and text are copied, so each value of the series group
		// becomes a separate series.
		seriesExpression.setText(newSerieGroup.getExpression().getText());
		timeSeries.setSeriesExpression(seriesExpression);

		JRDesignExpression timePeriodExpression = new JRDesignExpression();
		timePeriodExpression.setValueClassName("java.util.Date");
		// The date grouping expression supplies the time for each point, typed as java.util.Date.
		timePeriodExpression.setText(timeGroupingColumn.get("EXPRESSION").toString());
		timeSeries.setTimePeriodExpression(timePeriodExpression);
		
		JRDesignExpression valueExpression = new JRDesignExpression();
		valueExpression.setValueClassName(newYTotalizatorVar.getValueClassName());
		// The value is the running total variable of the chart subdataset. It uses that variable's
		// own class.
		valueExpression.setText("$V{CHART_YTOTALIZATOR}");
		timeSeries.setValueExpression(valueExpression);

		timeSeriesDataset.addTimeSeries(timeSeries);
		
		return timeSeriesDataset;
	}

}
