package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;

import java.util.HashMap;

import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignChartDataset;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * this interface is responsible for filling the dataset of a chart, e.g. a
 * category, pie or xy dataset. It returns the dataset as JRDesignChartDataset
 * so the chart creators cast it to the real dataset class.
 */
public interface IChartDatasetCreator {
	/**
	 * Fills and returns the dataset already held by chart; callers cast the result to the dataset
	 * class matching the chart type.
	 */
	public JRDesignChartDataset createChartDataset(JasperDesign jasperDesign,
			ReportChart reportChart, JRDesignChart chart, HashMap reportParams, 
			JRDesignDatasetRun datasetRun);
}
