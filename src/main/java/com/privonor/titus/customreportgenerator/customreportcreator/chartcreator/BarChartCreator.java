/*
 * Builds a bar chart design element. CategoryDatasetCreator fills the chart's category dataset and
 * ties it to the given dataset run. The bar plot is then set to show labels, tick labels and tick
 * marks, is oriented from the report chart's setting, and gets axis label expressions for labels
 * that are present.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignBarPlot;
import net.sf.jasperreports.charts.design.JRDesignCategoryDataset;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Creates a new bar chart with a category dataset, labels, tick labels and
 * tick marks shown.
 */
public class BarChartCreator implements IChartCreator {

	public JRDesignChart createChart(JasperDesign jasperDesign,
			ReportChart reportChart, HashMap reportParams, 
			JRDesignDatasetRun datasetRun) {

		// create bar chart
		JRDesignChart barChart = new JRDesignChart(jasperDesign,
				JRDesignChart.CHART_TYPE_BAR);

		CategoryDatasetCreator categoryDatasetCreator = new CategoryDatasetCreator();
		// The dataset is filled in place on the chart and returned as the same object.
		JRDesignCategoryDataset barDataset = (JRDesignCategoryDataset) categoryDatasetCreator
				.createChartDataset(jasperDesign, reportChart,
						barChart, reportParams, datasetRun);
		barChart.setDataset(barDataset);

		// The plot is a bar plot because the chart was built with the bar type.
		JRDesignBarPlot barPlot = (JRDesignBarPlot) barChart.getPlot();
		barPlot.setShowLabels(true);
		barPlot.setShowTickLabels(true);
		barPlot.setShowTickMarks(true);
		// The helper maps the report chart's orientation setting to the plot orientation.
		barPlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		
		// x Y labels (escaped so they stay string literals in the expression)
		String xLabelStr = reportChart.getxLabel();
		String yLabelStr = reportChart.getyLabel();
		// No category axis label is set when the x label is null.
		if (xLabelStr != null) {
			JRDesignExpression xLabelExpression = new JRDesignExpression();
			xLabelExpression.setValueClassName("java.lang.String");
			// Escaping keeps the label a single string literal; e.g. He said "hi" becomes the text
			// "He said \"hi\"".
			xLabelExpression.setText("\"" + xLabelStr.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			barPlot.setCategoryAxisLabelExpression(xLabelExpression);
		}
		if (yLabelStr != null) {
			JRDesignExpression yLabelExpression = new JRDesignExpression();
			yLabelExpression.setValueClassName("java.lang.String");
			yLabelExpression.setText("\"" + yLabelStr.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			barPlot.setValueAxisLabelExpression(yLabelExpression);
		}

		return barChart;
	}
}
