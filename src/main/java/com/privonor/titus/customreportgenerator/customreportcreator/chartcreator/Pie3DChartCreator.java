/*
 * Builds a 3D pie chart design element. PieDatasetCreator fills the chart's pie dataset against
 * the given dataset run. The chart is evaluated at once when filled, and its plot is oriented from
 * the report chart.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignPie3DPlot;
import net.sf.jasperreports.charts.design.JRDesignPieDataset;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * creates a new 3D Pie diagram. The structure is similar to PieChartCreator
 *
 */
public class Pie3DChartCreator implements IChartCreator {
	
	public JRDesignChart createChart(JasperDesign jasperDesign,
			ReportChart reportChart,HashMap reportParams,  
			JRDesignDatasetRun datasetRun) {
		
		//create 3D pie chart
		JRDesignChart pie3DChart =
			new JRDesignChart(jasperDesign, JRDesignChart.CHART_TYPE_PIE3D);
		
		PieDatasetCreator pieDatasetCreator = new PieDatasetCreator();
		// The pie dataset returned is the one the chart created for itself, now bound to the
		// dataset run.
		JRDesignPieDataset pieDataset = (JRDesignPieDataset) pieDatasetCreator
				.createChartDataset(jasperDesign, reportChart,
						pie3DChart, reportParams,datasetRun);
		pie3DChart.setDataset(pieDataset);
		
		// Evaluation time NOW makes the chart take its data when its element is filled instead of
		// at a later point such as report or group end.
		pie3DChart.setEvaluationTime(JRExpression.EVALUATION_TIME_NOW);
		// The 3D pie chart type gives the chart a 3D pie plot, which this cast relies on.
		JRDesignPie3DPlot pie3DPlot = (JRDesignPie3DPlot) pie3DChart.getPlot();
		pie3DPlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		return pie3DChart;
	}
}
