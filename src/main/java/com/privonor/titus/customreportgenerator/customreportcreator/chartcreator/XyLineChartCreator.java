/*
 * Builds a JasperReports XY line chart design from a ReportChart. createChart creates the chart
 * and gets an XY dataset from XyDatasetCreator, bound to the given dataset run. It then sets up
 * the line plot: lines and point shapes are on, and orientation comes from the ReportChart. Axis
 * titles are set only when the ReportChart has them, each converted by toStringLiteral into a
 * quoted literal for String expression text.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignLinePlot;
import net.sf.jasperreports.charts.design.JRDesignXyDataset;
import net.sf.jasperreports.engine.JRChart;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Creator de chart tipo XY Line
 * @see IChartCreator
 */
public class XyLineChartCreator implements IChartCreator {

	/**
	 * @see IChartCreator#createChart(JasperDesign, ReportChart, HashMap, JRDesignDatasetRun)
	 */
	public JRDesignChart createChart(JasperDesign jasperDesign, ReportChart reportChart, HashMap reportParams, JRDesignDatasetRun datasetRun) {
		// Creo y seteo las distintas componentes del chart
		// ChartType y Dataset
		JRDesignChart xyLineChart = new JRDesignChart(jasperDesign, JRChart.CHART_TYPE_XYLINE);

		// The chart is passed in so XyDatasetCreator can reuse its dataset if one exists. The
		// result is attached with setDataset.
		XyDatasetCreator xyDatasetCreator = new XyDatasetCreator();
		JRDesignXyDataset xyDataset = (JRDesignXyDataset) xyDatasetCreator.createChartDataset(jasperDesign, reportChart, xyLineChart, reportParams, datasetRun);
		xyLineChart.setDataset(xyDataset);
		
		// XY Line Plot
		JRDesignLinePlot linePlot = (JRDesignLinePlot) xyLineChart.getPlot();
		// Seteo algunas propiedades del plot
		linePlot.setShowLines(true);
		// Shapes mark each XY point on the lines.
		linePlot.setShowShapes(true);
		linePlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		
		// Si vienen labels para los ejes, los seteo
		String xLabelStr = reportChart.getxLabel();
		String yLabelStr = reportChart.getyLabel();
		// A null label leaves that axis without a title. The x label is set as the line plot's
		// category axis label.
		if (xLabelStr != null) {
			JRDesignExpression xLabelExpression = new JRDesignExpression();
			xLabelExpression.setValueClassName("java.lang.String");
			xLabelExpression.setText(toStringLiteral(xLabelStr));
			linePlot.setCategoryAxisLabelExpression(xLabelExpression);
		}
		if (yLabelStr != null) {
			JRDesignExpression yLabelExpression = new JRDesignExpression();
			yLabelExpression.setValueClassName("java.lang.String");
			yLabelExpression.setText(toStringLiteral(yLabelStr));
			linePlot.setValueAxisLabelExpression(yLabelExpression);
		}
		
		return xyLineChart;
	}

	/**
	 * Produces a double-quoted literal. Quote and backslash are prefixed with a backslash,
	 * characters below space become a backslash and three octal digits, and all others are copied.
	 * Example: a"b becomes "a\"b".
	 */
	private static String toStringLiteral(String text) {
		StringBuffer literal = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				literal.append('\\').append(c);
			} else if (c < ' ') {
				// Three octal digits are kept with zero padding. Example: char 7 gives \007 and
				// char 31 (octal 37) gives \037.
				literal.append(c < 8 ? "\\00" : "\\0").append(Integer.toOctalString(c));
			} else {
				literal.append(c);
			}
		}
		return literal.append('"').toString();
	}
}
