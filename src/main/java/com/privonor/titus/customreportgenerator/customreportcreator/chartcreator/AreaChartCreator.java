/*
 * Builds an area chart design element: it creates the chart, has CategoryDatasetCreator bind the
 * chart's category dataset to the given dataset run, then sets the plot orientation and any axis
 * labels from the report chart. ChartCreatorFactory hands out this creator for the area chart
 * type.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignAreaPlot;
import net.sf.jasperreports.charts.design.JRDesignCategoryDataset;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

public class AreaChartCreator implements IChartCreator {
	
	public JRDesignChart createChart(JasperDesign jasperDesign,
			ReportChart reportChart, HashMap reportParams, 
			JRDesignDatasetRun datasetRun) {
		
		//create area chart
		JRDesignChart areaChart =
			new JRDesignChart(jasperDesign, JRDesignChart.CHART_TYPE_AREA);
		
		CategoryDatasetCreator categoryDatasetCreator = new CategoryDatasetCreator();
		// The returned dataset is the object the chart already holds, so setting it back on the
		// chart keeps that same instance.
		JRDesignCategoryDataset areaDataset = (JRDesignCategoryDataset) categoryDatasetCreator
				.createChartDataset(jasperDesign, reportChart,
						areaChart, reportParams, datasetRun);
		areaChart.setDataset(areaDataset);

		// The cast holds because the chart was constructed with the area type, which gives it an
		// area plot.
		JRDesignAreaPlot areaPlot = (JRDesignAreaPlot) areaChart.getPlot();
		areaPlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		
		// x Y labels (escaped so they stay string literals in the expression)
		String xLabelStr = reportChart.getxLabel();
		String yLabelStr = reportChart.getyLabel();
		// A null label leaves that axis without a label expression.
		if (xLabelStr != null) {
			JRDesignExpression xLabelExpression = new JRDesignExpression();
			xLabelExpression.setValueClassName("java.lang.String");
			// Backslashes are doubled before quotes are escaped, so the backslashes added for
			// quotes are not doubled again; e.g. the label Sales "Q1" becomes the text "Sales
			// \"Q1\"", a literal that evaluates back to the label.
			xLabelExpression.setText("\"" + xLabelStr.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			areaPlot.setCategoryAxisLabelExpression(xLabelExpression);
		}
		if (yLabelStr != null) {
			JRDesignExpression yLabelExpression = new JRDesignExpression();
			yLabelExpression.setValueClassName("java.lang.String");
			yLabelExpression.setText("\"" + yLabelStr.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			areaPlot.setValueAxisLabelExpression(yLabelExpression);
		}

		return areaChart;
	}
}
