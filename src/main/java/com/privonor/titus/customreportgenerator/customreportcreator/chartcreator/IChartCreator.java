package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;

import java.util.HashMap;

import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * This IChartCreator interface is used by ChartCreatorFactory to get the
 * creator mapped to a JRDesignChart chart type. Each createChart() function
 * creates the chart, fills its dataset through a CategoryDatasetCreator,
 * XyDatasetCreator or PieDatasetCreator bound to the given dataset run, and
 * then sets up the chart plot (orientation, labels and, for pie charts, the
 * evaluation time).
 */

public interface IChartCreator {
	/**
	 * Builds a chart of the creator's type, binds its dataset to datasetRun and returns it for the
	 * caller to place in the design.
	 */
	public JRDesignChart createChart(JasperDesign jasperDesign,
			ReportChart reportChart, HashMap reportParams, 
			JRDesignDatasetRun datasetRun);
}
