/*
 * Builds the XY dataset shared by the XY area, bar and line chart creators. It reads the series
 * group and the X and Y total variables from the design's CHART_DATASET subdataset. It then adds
 * one XY series whose series key, x value and y value expressions point at those. The chart's
 * existing dataset is reused when it has one, and it is bound to the given dataset run.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignXyDataset;
import net.sf.jasperreports.charts.design.JRDesignXySeries;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignChartDataset;
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Creator de dataset tipo XY
 * @see IChartDatasetCreator
 */
public class XyDatasetCreator implements IChartDatasetCreator {

	/**
	 * @see IChartDatasetCreator#createChartDataset(JasperDesign, ReportChart, JRDesignChart, HashMap, JRDesignDatasetRun)
	 */
	public JRDesignChartDataset createChartDataset(JasperDesign jasperDesign, ReportChart reportChart, JRDesignChart xyChart, HashMap repotrParams, JRDesignDatasetRun datasetRun) {
		// The design must contain CHART_DATASET with SERIES_GROUP, CHART_XTOTALIZATOR and
		// CHART_YTOTALIZATOR. If any is missing, a null is dereferenced below.
		JRDesignDataset subDataset =(JRDesignDataset) jasperDesign.getDatasetMap().get("CHART_DATASET");
		JRGroup newSerieGroup = (JRGroup) subDataset.getGroupsMap().get("SERIES_GROUP");
		JRVariable newXTotalizatorVar = (JRVariable)subDataset.getVariablesMap().get("CHART_XTOTALIZATOR");
		JRVariable newYTotalizatorVar = (JRVariable)subDataset.getVariablesMap().get("CHART_YTOTALIZATOR");
		// Variable references are built from the variable names. Example: a variable named
		// CHART_XTOTALIZATOR gives $V{CHART_XTOTALIZATOR}.
		String xVarCallName = "$V{"+newXTotalizatorVar.getName()+"}";
		String yVarCallName = "$V{"+newYTotalizatorVar.getName()+"}";
		
		JRDesignXyDataset xyDataset = (JRDesignXyDataset) xyChart.getDataset();
		// Creates a dataset only when the chart has none. Otherwise the series is added to the
		// chart's current dataset.
		if (xyDataset == null) {
			xyDataset = new JRDesignXyDataset(xyDataset);		
		} 
		xyDataset.setDatasetRun(datasetRun);
		
		JRDesignXySeries xySeries = new JRDesignXySeries();
		JRDesignExpression seriesExpression = new JRDesignExpression();
		// The series expression copies the group expression's type and text, so each group value
		// becomes its own series.
		seriesExpression.setValueClassName(newSerieGroup.getExpression().getValueClassName());
		seriesExpression.setText(newSerieGroup.getExpression().getText());
		xySeries.setSeriesExpression(seriesExpression);
		
		JRDesignExpression XValuesExpression = new JRDesignExpression();
		// Each axis expression takes its value class from the variable it references.
		XValuesExpression.setValueClassName(newXTotalizatorVar.getValueClassName());
		XValuesExpression.setText(xVarCallName);
		xySeries.setXValueExpression(XValuesExpression);
		
		JRDesignExpression YValuesExpression = new JRDesignExpression();
		YValuesExpression.setValueClassName(newYTotalizatorVar.getValueClassName());
		YValuesExpression.setText(yVarCallName);
		xySeries.setYValueExpression(YValuesExpression);

		// One series is added on each call.
		xyDataset.addXySeries(xySeries);
		
		return xyDataset;
	}
}
