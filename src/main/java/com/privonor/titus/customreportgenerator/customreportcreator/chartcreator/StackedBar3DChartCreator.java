/*
 * Builds a JasperReports stacked 3D bar chart design from a ReportChart. createChart creates the
 * chart and asks CategoryDatasetCreator for a category dataset bound to the given dataset run. It
 * then sets up the plot: labels are shown, orientation comes from the ReportChart, and axis titles
 * are added where supplied. toStringLiteral turns each title into a quoted literal so it can be
 * the text of a String-typed expression.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignBar3DPlot;
import net.sf.jasperreports.charts.design.JRDesignCategoryDataset;
import net.sf.jasperreports.engine.JRChart;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Creator de chart tipo Stacked bar 3D
 * @see IChartCreator
 */
public class StackedBar3DChartCreator implements IChartCreator {

	/**
	 * @see IChartCreator#createChart(JasperDesign, ReportChart, HashMap, JRDesignDatasetRun)
	 */
	public JRDesignChart createChart(JasperDesign jasperDesign, ReportChart reportChart, HashMap reportParams, JRDesignDatasetRun datasetRun) {
		// Creo y seteo las distintas componentes del chart
		// ChartType y Dataset
		JRDesignChart stackedBar3DChart = new JRDesignChart(jasperDesign, JRChart.CHART_TYPE_STACKEDBAR3D);

		// The new chart is handed to the dataset creator, and the returned dataset is then
		// attached with setDataset. The cast expects the category creator to return a category
		// dataset.
		CategoryDatasetCreator categoryDatasetCreator = new CategoryDatasetCreator();
		JRDesignCategoryDataset stackedBar3DDataset = (JRDesignCategoryDataset) categoryDatasetCreator.createChartDataset(jasperDesign, reportChart, stackedBar3DChart, reportParams, datasetRun);
		stackedBar3DChart.setDataset(stackedBar3DDataset);
		
		// Bar3D Plot
		JRDesignBar3DPlot stackedBar3DPlot = (JRDesignBar3DPlot) stackedBar3DChart.getPlot();
		// Seteo algunas propiedades del plot
		stackedBar3DPlot.setShowLabels(true);
		// CustomReportGeneratorHelper maps the ReportChart's orientation value to the plot
		// orientation.
		stackedBar3DPlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		
		// Si vienen labels para los ejes, los seteo
		String xLabelStr = reportChart.getxLabel();
		String yLabelStr = reportChart.getyLabel();
		// A null label leaves that axis without a label expression. Only non-null titles become
		// expressions.
		if (xLabelStr != null) {
			JRDesignExpression xLabelExpression = new JRDesignExpression();
			xLabelExpression.setValueClassName("java.lang.String");
			// The expression text must be a literal, not the raw label, so the title is quoted and
			// escaped first.
			xLabelExpression.setText(toStringLiteral(xLabelStr));
			stackedBar3DPlot.setCategoryAxisLabelExpression(xLabelExpression);
		}
		if (yLabelStr != null) {
			JRDesignExpression yLabelExpression = new JRDesignExpression();
			yLabelExpression.setValueClassName("java.lang.String");
			yLabelExpression.setText(toStringLiteral(yLabelStr));
			stackedBar3DPlot.setValueAxisLabelExpression(yLabelExpression);
		}
		
		return stackedBar3DChart;
	}

	/**
	 * Quotes and backslashes get a backslash in front. Characters below space become a backslash
	 * plus three octal digits. All other characters are copied as they are. Example: He said "hi"
	 * becomes "He said \"hi\"".
	 */
	private static String toStringLiteral(String text) {
		StringBuffer literal = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				literal.append('\\').append(c);
			} else if (c < ' ') {
				// The prefix pads the octal form to three digits. Example: char 1 gives "\00"+"1"
				// = \001, and newline (10, octal 12) gives "\0"+"12" = \012.
				literal.append(c < 8 ? "\\00" : "\\0").append(Integer.toOctalString(c));
			} else {
				literal.append(c);
			}
		}
		return literal.append('"').toString();
	}
}
