/*
 * Maps a JasperReports chart type constant to the IChartCreator that builds that kind of chart.
 * Callers use the shared instance and receive a new creator on each call.
 */
package com.privonor.titus.customreportgenerator.customreportcreator.chartcreator;

import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JasperDesign;

public class ChartCreatorFactory {

	/**
	 * Holds the single instance, built when the class loads; the private constructor stops other
	 * code creating more.
	 */
	public static ChartCreatorFactory i = new ChartCreatorFactory();

	private ChartCreatorFactory() {
	}

	/**
	 * The design argument is not used in choosing the creator.
	 */
	public IChartCreator getChartCreator(int chartType, JasperDesign jasperDesign) {

		IChartCreator chartCreator = null;

		switch (chartType) {
		case JRDesignChart.CHART_TYPE_LINE:
			chartCreator = new LineChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_PIE:
			chartCreator = new PieChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_PIE3D:
			chartCreator = new Pie3DChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_BAR:
			chartCreator = new BarChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_BAR3D:
			chartCreator = new Bar3DChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_XYBAR:
			chartCreator = new XyBarChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_STACKEDBAR:
			chartCreator = new StackedBarChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_STACKEDBAR3D:
			chartCreator = new StackedBar3DChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_TIMESERIES:
			chartCreator = new TimeSeriesChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_XYLINE:
			chartCreator = new XyLineChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_SCATTER:
			chartCreator = new ScatterChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_XYAREA:
			chartCreator = new XyAreaChartCreator();
			break;
		case JRDesignChart.CHART_TYPE_AREA:
			chartCreator = new AreaChartCreator();
			break;

		// Any type not listed, for example a type with no case here, leaves the creator null, so
		// callers must check the result.
		default:
			break;
		}

		return chartCreator;
	}

}
