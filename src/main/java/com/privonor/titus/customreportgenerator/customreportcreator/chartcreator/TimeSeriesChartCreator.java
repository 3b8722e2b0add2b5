/*
 * Builds a JasperReports time series chart design from a ReportChart. createChart creates the
 * chart and gets its dataset from TimeSeriesDatasetCreator, bound to the given dataset run. It
 * then sets up the time series plot: lines and shapes are on, and orientation comes from the
 * ReportChart. The x label becomes the time axis title and the y label the value axis title, each
 * present only when supplied. Each title is quoted with toStringLiteral for use as String
 * expression text.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignTimeSeriesDataset;
import net.sf.jasperreports.charts.design.JRDesignTimeSeriesPlot;
import net.sf.jasperreports.engine.JRChart;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Creator de chart tipo Time series
 * @see IChartCreator
 */
public class TimeSeriesChartCreator implements IChartCreator {

	/**
	 * @see IChartCreator#createChart(JasperDesign, ReportChart, HashMap, JRDesignDatasetRun)
	 */
	public JRDesignChart createChart(JasperDesign jasperDesign, ReportChart reportChart, HashMap reportParams, JRDesignDatasetRun datasetRun) {
		// Creo y seteo las distintas componentes del chart
		// ChartType y Dataset
		JRDesignChart timeSeriesChart = new JRDesignChart(jasperDesign, JRChart.CHART_TYPE_TIMESERIES);

		// The chart is passed in because TimeSeriesDatasetCreator starts from the chart's current
		// dataset. The result is then attached with setDataset.
		TimeSeriesDatasetCreator timeSeriesDatasetCreator = new TimeSeriesDatasetCreator();
		JRDesignTimeSeriesDataset timeSeriesDataset = (JRDesignTimeSeriesDataset) timeSeriesDatasetCreator.createChartDataset(jasperDesign, reportChart, timeSeriesChart, reportParams, datasetRun);
		timeSeriesChart.setDataset(timeSeriesDataset);
		
		// TimeSeries Plot
		JRDesignTimeSeriesPlot timeSeriesPlot = (JRDesignTimeSeriesPlot) timeSeriesChart.getPlot();
		// Seteo algunas propiedades del plot
		timeSeriesPlot.setShowLines(true);
		// Shapes mark each data point along the drawn lines.
		timeSeriesPlot.setShowShapes(true);
		// The orientation value is mapped through CustomReportGeneratorHelper.
		timeSeriesPlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		
		// Si vienen labels para los ejes, los seteo
		String xLabelStr = reportChart.getxLabel();
		String yLabelStr = reportChart.getyLabel();
		// The x label goes to the time axis rather than a category axis. A null label leaves that
		// axis unlabelled.
		if (xLabelStr != null) {
			JRDesignExpression xLabelExpression = new JRDesignExpression();
			xLabelExpression.setValueClassName("java.lang.String");
			xLabelExpression.setText(toStringLiteral(xLabelStr));
			timeSeriesPlot.setTimeAxisLabelExpression(xLabelExpression);
		}
		if (yLabelStr != null) {
			JRDesignExpression yLabelExpression = new JRDesignExpression();
			yLabelExpression.setValueClassName("java.lang.String");
			yLabelExpression.setText(toStringLiteral(yLabelStr));
			timeSeriesPlot.setValueAxisLabelExpression(yLabelExpression);
		}
		
		return timeSeriesChart;
	}

	/**
	 * Returns the text as a quoted literal. Quote and backslash get a backslash, characters below
	 * space become a backslash and three octal digits, and others are copied. Example: Sales "2x"
	 * becomes "Sales \"2x\"".
	 */
	private static String toStringLiteral(String text) {
		StringBuffer literal = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				literal.append('\\').append(c);
			} else if (c < ' ') {
				// The zero prefix keeps three octal digits. Example: carriage return (13, octal
				// 15) becomes \015.
				literal.append(c < 8 ? "\\00" : "\\0").append(Integer.toOctalString(c));
			} else {
				literal.append(c);
			}
		}
		return literal.append('"').toString();
	}
}
