/*
 * Builds a JasperReports XY area chart design from a ReportChart. createChart creates the chart
 * and gets an XY dataset from XyDatasetCreator, bound to the supplied dataset run. It then sets
 * the area plot's orientation from the ReportChart. It adds axis titles only when the ReportChart
 * supplies them, each quoted by toStringLiteral so it can be used as a String expression's text.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.charts.design.JRDesignAreaPlot;
import net.sf.jasperreports.charts.design.JRDesignXyDataset;
import net.sf.jasperreports.engine.JRChart;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Creator de chart tipo XY area
 * @see IChartCreator
 */
public class XyAreaChartCreator implements IChartCreator {

	/**
	 * @see IChartCreator#createChart(JasperDesign, ReportChart, HashMap, JRDesignDatasetRun)
	 */
	public JRDesignChart createChart(JasperDesign jasperDesign, ReportChart reportChart, HashMap reportParams, JRDesignDatasetRun datasetRun) {
		// Creo y seteo las distintas componentes del chart
		// ChartType y Dataset
		JRDesignChart xyAreaChart = new JRDesignChart(jasperDesign, JRChart.CHART_TYPE_XYAREA);

		// The chart is handed to XyDatasetCreator, which reuses the chart's dataset when present.
		// The result is attached with setDataset.
		XyDatasetCreator xyDatasetCreator = new XyDatasetCreator();
		JRDesignXyDataset xyDataset = (JRDesignXyDataset) xyDatasetCreator.createChartDataset(jasperDesign, reportChart, xyAreaChart, reportParams, datasetRun);
		xyAreaChart.setDataset(xyDataset);
		
		// XY Area Plot
		JRDesignAreaPlot areaPlot = (JRDesignAreaPlot) xyAreaChart.getPlot();
		// Seteo algunas propiedades del plot
		areaPlot.setOrientation(CustomReportGeneratorHelper.getPlotOrientation(reportChart.getChartOrientation()));
		
		// Si vienen labels para los ejes, los seteo
		String xLabelStr = reportChart.getxLabel();
		String yLabelStr = reportChart.getyLabel();
		// A null label skips that axis. The x label is applied as the area plot's category axis
		// label.
		if (xLabelStr != null) {
			JRDesignExpression xLabelExpression = new JRDesignExpression();
			xLabelExpression.setValueClassName("java.lang.String");
			xLabelExpression.setText(toStringLiteral(xLabelStr));
			areaPlot.setCategoryAxisLabelExpression(xLabelExpression);
		}
		if (yLabelStr != null) {
			JRDesignExpression yLabelExpression = new JRDesignExpression();
			yLabelExpression.setValueClassName("java.lang.String");
			yLabelExpression.setText(toStringLiteral(yLabelStr));
			areaPlot.setValueAxisLabelExpression(yLabelExpression);
		}
		
		return xyAreaChart;
	}

	/**
	 * Wraps the text in double quotes. Quote and backslash get a backslash, characters below space
	 * become a backslash and three octal digits, and all others are copied. Example: 50% "net"
	 * becomes "50% \"net\"".
	 */
	private static String toStringLiteral(String text) {
		StringBuffer literal = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				literal.append('\\').append(c);
			} else if (c < ' ') {
				// Zero padding keeps three octal digits. Example: char 2 becomes \002 and char 27
				// (octal 33) becomes \033.
				literal.append(c < 8 ? "\\00" : "\\0").append(Integer.toOctalString(c));
			} else {
				literal.append(c);
			}
		}
		return literal.append('"').toString();
	}
}
