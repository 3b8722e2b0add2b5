/*
 * Builds a JasperReports XY bar chart design from a ReportChart. createChart creates the chart and
 * gets an XY dataset from XyDatasetCreator, bound to the given dataset run. It then sets up the
 * bar plot: labels, tick marks and tick labels are on, and orientation comes from the ReportChart.
 * Axis titles are added only when supplied, each turned by toStringLiteral into a quoted literal
 * for a String expression.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignBarPlot;
import net.sf.jasperreports.charts.design.JRDesignXyDataset;
import net.sf.jasperreports.engine.JRChart;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Creator de chart tipo XY bar
 * @see IChartCreator
 */
public class XyBarChartCreator implements IChartCreator {

	/**
	 * @see IChartCreator#createChart(JasperDesign, ReportChart, HashMap, JRDesignDatasetRun)
	 */
	public JRDesignChart createChart(JasperDesign jasperDesign, ReportChart reportChart, HashMap reportParams, JRDesignDatasetRun datasetRun) {
		// Creo y seteo las distintas componentes del chart
		// ChartType y Dataset
		JRDesignChart xyBarChart = new JRDesignChart(jasperDesign, JRChart.CHART_TYPE_XYBAR);

		// XyDatasetCreator reuses the chart's dataset if it already has one. The returned dataset
		// is attached with setDataset.
		XyDatasetCreator xyDatasetCreator = new XyDatasetCreator();
		JRDesignXyDataset xyDataset = (JRDesignXyDataset) xyDatasetCreator.createChartDataset(jasperDesign, reportChart, xyBarChart, reportParams, datasetRun);
		xyBarChart.setDataset(xyDataset);
		
		// XY bar Plot
		JRDesignBarPlot barPlot = (JRDesignBarPlot) xyBarChart.getPlot();
		// Seteo algunas propiedades del plot
		barPlot.setShowLabels(true);
		// Tick marks and tick labels are enabled along with bar value labels.
		barPlot.setShowTickMarks(true);
		barPlot.setShowTickLabels(true);
		// Orientation is mapped from the ReportChart by CustomReportGeneratorHelper.
		barPlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		
		// Si vienen labels para los ejes, los seteo
		String xLabelStr = reportChart.getxLabel();
		String yLabelStr = reportChart.getyLabel();
		// A null label leaves that axis untitled. The x label is set as the category axis label of
		// the bar plot.
		if (xLabelStr != null) {
			JRDesignExpression xLabelExpression = new JRDesignExpression();
			xLabelExpression.setValueClassName("java.lang.String");
			xLabelExpression.setText(toStringLiteral(xLabelStr));
			barPlot.setCategoryAxisLabelExpression(xLabelExpression);
		}
		if (yLabelStr != null) {
			JRDesignExpression yLabelExpression = new JRDesignExpression();
			yLabelExpression.setValueClassName("java.lang.String");
			yLabelExpression.setText(toStringLiteral(yLabelStr));
			barPlot.setValueAxisLabelExpression(yLabelExpression);
		}
		
		return xyBarChart;
	}

	/**
	 * Returns a quoted literal. Quote and backslash are escaped with a backslash, characters below
	 * space become a backslash and three octal digits, and others pass unchanged. Example: a\b
	 * becomes "a\\b".
	 */
	private static String toStringLiteral(String text) {
		StringBuffer literal = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				literal.append('\\').append(c);
			} else if (c < ' ') {
				// Padding gives three octal digits. Example: form feed (12, octal 14) becomes
				// \014.
				literal.append(c < 8 ? "\\00" : "\\0").append(Integer.toOctalString(c));
			} else {
				literal.append(c);
			}
		}
		return literal.append('"').toString();
	}
}
