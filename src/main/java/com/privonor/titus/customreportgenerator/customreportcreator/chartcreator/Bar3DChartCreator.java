/*
 * Builds a 3D bar chart design element. A CategoryDatasetCreator binds the chart's category
 * dataset to the given dataset run. The plot then gets labels turned on, an orientation from the
 * report chart and, when present, axis label expressions.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignBar3DPlot;
import net.sf.jasperreports.charts.design.JRDesignCategoryDataset;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Creates a new 3D bar chart with a category dataset, built the same way as
 * in BarChartCreator.
 */
public class Bar3DChartCreator implements IChartCreator {

	public JRDesignChart createChart(JasperDesign jasperDesign,
			ReportChart reportChart, HashMap reportParams, 
			JRDesignDatasetRun datasetRun) {

		// create bar chart 3d
		JRDesignChart bar3DChart = new JRDesignChart(jasperDesign,
				JRDesignChart.CHART_TYPE_BAR3D);

		CategoryDatasetCreator categoryDatasetCreator = new CategoryDatasetCreator();
		// The cast to a category dataset holds because CategoryDatasetCreator returns the dataset
		// the 3D bar chart created for itself.
		JRDesignCategoryDataset barDataset = (JRDesignCategoryDataset) categoryDatasetCreator
				.createChartDataset(jasperDesign, reportChart,
						bar3DChart, reportParams, datasetRun);
		bar3DChart.setDataset(barDataset);

		// The chart's 3D bar type makes its plot a 3D bar plot, which this cast relies on.
		JRDesignBar3DPlot bar3DPlot = (JRDesignBar3DPlot) bar3DChart.getPlot();
		bar3DPlot.setShowLabels(true);
		bar3DPlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		
		// x Y labels (escaped so they stay string literals in the expression)
		String xLabelStr = reportChart.getxLabel();
		String yLabelStr = reportChart.getyLabel();
		// Only labels that are set get an expression; a null label leaves the axis unlabelled.
		if (xLabelStr != null) {
			JRDesignExpression xLabelExpression = new JRDesignExpression();
			xLabelExpression.setValueClassName("java.lang.String");
			// The order of the two replacements matters: for the label a\b the text becomes
			// "a\\b", which evaluates back to a\b.
			xLabelExpression.setText("\"" + xLabelStr.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			bar3DPlot.setCategoryAxisLabelExpression(xLabelExpression);
		}
		if (yLabelStr != null) {
			JRDesignExpression yLabelExpression = new JRDesignExpression();
			yLabelExpression.setValueClassName("java.lang.String");
			yLabelExpression.setText("\"" + yLabelStr.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			bar3DPlot.setValueAxisLabelExpression(yLabelExpression);
		}

		return bar3DChart;
	}
}
