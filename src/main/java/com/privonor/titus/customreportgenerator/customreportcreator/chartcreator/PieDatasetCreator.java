/*
 * Fills the pie dataset of a chart from the design's chart sub-dataset: its series group
 * expression becomes the slice key and its totalizer variable the slice value. The pie chart
 * creators call it right after constructing the chart and pass in the dataset run it is bound to.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignPieDataset;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignChartDataset;
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

public class PieDatasetCreator implements IChartDatasetCreator {
	/**
	 * @see IChartDatasetCreator
	 */
	public JRDesignChartDataset createChartDataset(JasperDesign jasperDesign,
			ReportChart reportChart, JRDesignChart pieChart, HashMap reportParams,  
			JRDesignDatasetRun datasetRun) {

		// get parameters for creating dataset
		JRDesignDataset subDataset = (JRDesignDataset) jasperDesign.getDatasetMap().get("CHART_DATASET");
		// The design must already hold a dataset keyed CHART_DATASET with a SERIES_GROUP and a
		// CHART_YTOTALIZATOR variable; if any is absent a NullPointerException follows below.
		JRGroup newSerieGroup = (JRGroup) subDataset.getGroupsMap().get("SERIES_GROUP");
		JRVariable newYTotalizatorVar = (JRVariable) subDataset.getVariablesMap().get("CHART_YTOTALIZATOR");

		// The chart must be of a pie type for this cast.
		JRDesignPieDataset pieDataset = (JRDesignPieDataset) pieChart.getDataset();
		pieDataset.setDatasetRun(datasetRun);
		
		//create key expression
		JRDesignExpression keyExpression = new JRDesignExpression();
		// Copying the series group's expression makes each distinct series value one slice key.
		keyExpression.setValueClassName(newSerieGroup.getExpression().getValueClassName());
		keyExpression.setText(newSerieGroup.getExpression().getText());
		pieDataset.setKeyExpression(keyExpression);

		JRDesignExpression valueExpression = new JRDesignExpression();
		valueExpression.setValueClassName(newYTotalizatorVar.getValueClassName());
		// The text names the variable by the same fixed key used for the lookup above, while the
		// value class comes from that variable.
		valueExpression.setText("$V{CHART_YTOTALIZATOR}");
		pieDataset.setValueExpression(valueExpression);

		// The returned object is the dataset the chart already holds.
		return pieDataset;
	}
}
