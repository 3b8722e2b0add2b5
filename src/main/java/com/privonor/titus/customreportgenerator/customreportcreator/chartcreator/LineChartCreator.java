/*
 * Builds a line chart design element. CategoryDatasetCreator fills the chart's category dataset
 * against the given dataset run. The line plot is set to draw both lines and point shapes and is
 * oriented from the report chart. No axis label expressions are set.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignCategoryDataset;
import net.sf.jasperreports.charts.design.JRDesignLinePlot;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JasperDesign;

public class LineChartCreator implements IChartCreator {
	
	public JRDesignChart createChart(JasperDesign jasperDesign,
			ReportChart reportChart,HashMap reportParams, 
			JRDesignDatasetRun datasetRun) {
		
		//create line chart
		JRDesignChart lineChart =
			new JRDesignChart(jasperDesign, JRDesignChart.CHART_TYPE_LINE);
		
		CategoryDatasetCreator categoryDatasetCreator = new CategoryDatasetCreator();
		// The cast holds since the line chart type uses a category dataset.
		JRDesignCategoryDataset lineDataset = (JRDesignCategoryDataset) categoryDatasetCreator
				.createChartDataset(jasperDesign, reportChart,
						lineChart, reportParams, datasetRun);
		lineChart.setDataset(lineDataset);
		
		// The line chart type gives the chart a line plot, which this cast relies on.
		JRDesignLinePlot linePlot = (JRDesignLinePlot) lineChart.getPlot();
		linePlot.setShowLines(true);
		linePlot.setShowShapes(true);
		linePlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		
		return lineChart;
	}
}
