/*
 * Builds a JasperReports stacked 2D bar chart design from a ReportChart. createChart creates the
 * chart and gets a category dataset from CategoryDatasetCreator, bound to the supplied dataset
 * run. It then sets up the bar plot: labels, tick labels and tick marks are on, and orientation
 * comes from the ReportChart. Axis titles are set only when the ReportChart provides them, each
 * passed through toStringLiteral so it becomes a quoted literal inside a String expression.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignBarPlot;
import net.sf.jasperreports.charts.design.JRDesignCategoryDataset;
import net.sf.jasperreports.engine.JRChart;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Creator de chart tipo Stacked bar 2D
 * @see IChartCreator
 */
public class StackedBarChartCreator implements IChartCreator {

	/**
	 * @see IChartCreator#createChart(JasperDesign, ReportChart, HashMap, JRDesignDatasetRun)
	 */
	public JRDesignChart createChart(JasperDesign jasperDesign, ReportChart reportChart, HashMap reportParams, JRDesignDatasetRun datasetRun) {
		// Creo y seteo las distintas componentes del chart
		// ChartType y Dataset
		JRDesignChart stackedBarChart = new JRDesignChart(jasperDesign, JRChart.CHART_TYPE_STACKEDBAR);

		// The chart is given to the dataset creator and the result is attached with setDataset.
		// The cast assumes a category dataset comes back.
		CategoryDatasetCreator categoryDatasetCreator = new CategoryDatasetCreator();
		JRDesignCategoryDataset stackedBarDataset = (JRDesignCategoryDataset) categoryDatasetCreator.createChartDataset(jasperDesign, reportChart, stackedBarChart, reportParams, datasetRun);
		stackedBarChart.setDataset(stackedBarDataset);

		// Bar Plot
		JRDesignBarPlot stackedBarPlot = (JRDesignBarPlot) stackedBarChart.getPlot();
		// Seteo algunas propiedades del plot
		stackedBarPlot.setShowLabels(true);
		// Tick labels and tick marks are switched on for this 2D variant, on top of the bar value
		// labels.
		stackedBarPlot.setShowTickLabels(true);
		stackedBarPlot.setShowTickMarks(true);
		// Orientation is taken from the ReportChart through CustomReportGeneratorHelper.
		stackedBarPlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		
		// Si vienen labels para los ejes, los seteo
		String xLabelStr = reportChart.getxLabel();
		String yLabelStr = reportChart.getyLabel();
		// When a label is null, that axis gets no label expression. Either axis can be set on its
		// own.
		if (xLabelStr != null) {
			JRDesignExpression xLabelExpression = new JRDesignExpression();
			xLabelExpression.setValueClassName("java.lang.String");
			xLabelExpression.setText(toStringLiteral(xLabelStr));
			stackedBarPlot.setCategoryAxisLabelExpression(xLabelExpression);
		}
		if (yLabelStr != null) {
			JRDesignExpression yLabelExpression = new JRDesignExpression();
			yLabelExpression.setValueClassName("java.lang.String");
			yLabelExpression.setText(toStringLiteral(yLabelStr));
			stackedBarPlot.setValueAxisLabelExpression(yLabelExpression);
		}
		return stackedBarChart;
	}

	/**
	 * Builds a double-quoted literal. Quote and backslash are escaped with a backslash, characters
	 * below space are written as a backslash and three octal digits, and all others are copied.
	 * Example: C:\x becomes "C:\\x".
	 */
	private static String toStringLiteral(String text) {
		StringBuffer literal = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				literal.append('\\').append(c);
			} else if (c < ' ') {
				// A one-digit octal value gets "00" and a two-digit one gets "0", so there are
				// always three digits. Example: tab (9, octal 11) becomes \011.
				literal.append(c < 8 ? "\\00" : "\\0").append(Integer.toOctalString(c));
			} else {
				literal.append(c);
			}
		}
		return literal.append('"').toString();
	}
}
