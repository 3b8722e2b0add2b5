/*
 * Fills the category dataset of a chart from the design's chart sub-dataset: its series group
 * supplies the series expression, its categories group the category expression, and its totalizer
 * variable the values. The chart creators call it after constructing the chart, and the dataset is
 * tied to the dataset run they pass in.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignCategoryDataset;
import net.sf.jasperreports.charts.design.JRDesignCategorySeries;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignChartDataset;
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JasperDesign;

public class CategoryDatasetCreator implements IChartDatasetCreator {
	public JRDesignChartDataset createChartDataset(JasperDesign jasperDesign,
			ReportChart reportChart, JRDesignChart barChart,
			HashMap reportParams, JRDesignDatasetRun datasetRun) {

		// get parameters for creating dataset
		JRDesignDataset subDataset = (JRDesignDataset) jasperDesign
				.getDatasetMap().get("CHART_DATASET");
		// The design must already hold a dataset keyed CHART_DATASET with a SERIES_GROUP and a
		// CHART_YTOTALIZATOR variable; any of these being absent ends in a NullPointerException
		// below.
		JRGroup newSerieGroup = (JRGroup) subDataset.getGroupsMap().get(
				"SERIES_GROUP");
		JRVariable newYTotalizatorVar = (JRVariable) subDataset
				.getVariablesMap().get("CHART_YTOTALIZATOR");
		JRDesignGroup newCategoryGroup = (JRDesignGroup) subDataset
				.getGroupsMap().get("CATEGORIES_GROUP");

		// The chart must be of a category type for this cast.
		JRDesignCategoryDataset categoryDataset = (JRDesignCategoryDataset) barChart
				.getDataset();
		categoryDataset.setDatasetRun(datasetRun);

		JRDesignCategorySeries categorySeries = new JRDesignCategorySeries();

		// --- define series expression
		JRDesignExpression seriesExpression = new JRDesignExpression();
		// The group's expression text and value class are copied into a new expression rather than
		// sharing the group's expression object.
		seriesExpression.setValueClassName(newSerieGroup.getExpression()
				.getValueClassName());
		seriesExpression.setText(newSerieGroup.getExpression().getText());
		categorySeries.setSeriesExpression(seriesExpression);

		// --- define category (x axis labels) expression
		if (newCategoryGroup != null) {
			// The categories group is optional.
			JRDesignExpression categoriesExpression = new JRDesignExpression();
			categoriesExpression.setValueClassName(newCategoryGroup
					.getExpression().getValueClassName());
			categoriesExpression
					.setText(newCategoryGroup.getExpression().getText());
			categorySeries.setCategoryExpression(categoriesExpression);
		} else {
			// Without a categories group every row gets the empty string as its category, so all
			// values fall under one category.
			JRDesignExpression categoriesExpression = new JRDesignExpression();
			categoriesExpression.setValueClassName("java.lang.String");
			categoriesExpression.setText("\"\"");
			categorySeries.setCategoryExpression(categoriesExpression);
		}

		// --- define value (y axis) expression
		JRDesignExpression valuesExpression = new JRDesignExpression();
		valuesExpression.setValueClassName(newYTotalizatorVar
				.getValueClassName());
		// For a variable named CHART_YTOTALIZATOR the value expression text is
		// $V{CHART_YTOTALIZATOR}.
		valuesExpression.setText("$V{" + newYTotalizatorVar.getName() + "}");
		categorySeries.setValueExpression(valuesExpression);

		// Each call adds one more series to the chart's dataset.
		categoryDataset.addCategorySeries(categorySeries);

		// The returned object is the dataset the chart already holds.
		return categoryDataset;
	}
}
