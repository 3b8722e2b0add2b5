/*
 * Builds a scatter chart design element. XyDatasetCreator fills the chart's xy dataset against the
 * given dataset run. The scatter plot is set to show lines and shapes, oriented from the report
 * chart, and given x and y axis label expressions for labels that are present.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignScatterPlot;
import net.sf.jasperreports.charts.design.JRDesignXyDataset;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

public class ScatterChartCreator implements IChartCreator {

	public JRDesignChart createChart(JasperDesign jasperDesign,
			ReportChart reportChart,HashMap reportParams,  
			JRDesignDatasetRun datasetRun) {
		
		//create scatter chart
		JRDesignChart scatterChart =
			new JRDesignChart(jasperDesign, JRDesignChart.CHART_TYPE_SCATTER);
		
		XyDatasetCreator xyDatasetCreator = new XyDatasetCreator();
		// The cast relies on the scatter type carrying an xy dataset.
		JRDesignXyDataset xyDataset = (JRDesignXyDataset) xyDatasetCreator
				.createChartDataset(jasperDesign, reportChart,
						scatterChart, reportParams, datasetRun);
		scatterChart.setDataset(xyDataset);
		
		// The scatter chart type gives the chart a scatter plot, which this cast relies on.
		JRDesignScatterPlot scatterPlot = (JRDesignScatterPlot) scatterChart.getPlot();
		scatterPlot.setShowLines(true);
		scatterPlot.setShowShapes(true);
		scatterPlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		
		// x Y labels (escaped so they stay string literals in the expression)
		String xLabelStr = reportChart.getxLabel();
		String yLabelStr = reportChart.getyLabel();
		// A null label leaves that axis unlabelled.
		if (xLabelStr != null) {
			JRDesignExpression xLabelExpression = new JRDesignExpression();
			xLabelExpression.setValueClassName("java.lang.String");
			// Backslashes are escaped first so the escapes added for quotes stay single; e.g. a
			// "b" becomes the text "a \"b\"".
			xLabelExpression.setText("\"" + xLabelStr.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			// A scatter plot has x and y axes rather than a category axis, so the labels go to its
			// x and y axis expressions.
			scatterPlot.setXAxisLabelExpression(xLabelExpression);
		}
		if (yLabelStr != null) {
			JRDesignExpression yLabelExpression = new JRDesignExpression();
			yLabelExpression.setValueClassName("java.lang.String");
			yLabelExpression.setText("\"" + yLabelStr.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			scatterPlot.setYAxisLabelExpression(yLabelExpression);
		}

		return scatterChart;
	}
}
