/*
 * Builds a pie chart design element. PieDatasetCreator fills the chart's pie dataset against the
 * given dataset run. The chart is evaluated as soon as its element is filled, and the plot is
 * oriented from the report chart.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignPieDataset;
import net.sf.jasperreports.charts.design.JRDesignPiePlot;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JasperDesign;

public class PieChartCreator implements IChartCreator {

	public JRDesignChart createChart(JasperDesign jasperDesign,
			ReportChart reportChart, HashMap reportParams,  
			JRDesignDatasetRun datasetRun) {
		JRDesignChart pieChart = new JRDesignChart(jasperDesign,
				JRDesignChart.CHART_TYPE_PIE);

		PieDatasetCreator pieDatasetCreator = new PieDatasetCreator();
		// This cast relies on the pie chart type carrying a pie dataset.
		JRDesignPieDataset pieDataset = (JRDesignPieDataset) pieDatasetCreator
				.createChartDataset(jasperDesign, reportChart,
						pieChart, reportParams, datasetRun);

		pieChart.setDataset(pieDataset);
		// With evaluation time NOW the chart's data is taken when the element is filled, not
		// deferred.
		pieChart.setEvaluationTime(JRExpression.EVALUATION_TIME_NOW);
		JRDesignPiePlot piePlot = (JRDesignPiePlot) pieChart.getPlot();
		piePlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));

		return pieChart;
	}
}
