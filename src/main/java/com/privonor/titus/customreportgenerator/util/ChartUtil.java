/*
 * Prepares a list structure for the query behind a chart. Column orders for the chart's category
 * and series columns are applied first, then not-null conditions chosen by the chart's group type,
 * and for time series charts an extra condition taken from the category field's filterer. Each
 * step hands the current structure to FantabulousBuilder and continues with the one it returns.
 * listStructureHasData forwards a data check to the same builder.
 */
package com.privonor.titus.customreportgenerator.util;

import com.privonor.titus.listgenerator.engine.fantabulous.CustomCondition;
import com.privonor.titus.listgenerator.engine.fantabulous.CustomConditionManager;
import com.privonor.titus.listgenerator.structure.CompoundField;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.externalbuilder.FantabulousBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.structure.Condition;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ChartUtil {
	
	private static Log log = LogFactory.getLog(ChartUtil.class);
	
	/**
	 * Keys looked up in the chartGroupsData map: a column path and an order value for the series
	 * and for the category.
	 */
	public static String KEY_SERIE_COLUMNPATH = "SPATH";
	public static String KEY_SERIE_ORDER ="SERIEORDER";
	public static String KEY_CATEGORY_COLUMNPATH="CPATH";
	public static String KEY_CATEGORY_ORDER = "CATEGORDER";
	
	public static ListStructure getSpecialListStructureToChart(ListStructure listStructure, Map chartGroupsData,
			List totalizerColumnPaths, Map fieldAliasMap, StructureManager structureManager,int chartType, CustomConditionManager conditionManager) {
		
		
		if (chartGroupsData != null) {
			// Insertion order puts the category before the series; if both share one path, the
			// series order overwrites the category order at the category's position.
			LinkedHashMap columnOrdersMap = new LinkedHashMap();
			
			if (chartGroupsData.containsKey(KEY_CATEGORY_COLUMNPATH)) {
				columnOrdersMap.put(chartGroupsData.get(KEY_CATEGORY_COLUMNPATH), chartGroupsData.get(KEY_CATEGORY_ORDER));
			}
			
			if (chartGroupsData.containsKey(KEY_SERIE_COLUMNPATH)) {
				columnOrdersMap.put(chartGroupsData.get(KEY_SERIE_COLUMNPATH), chartGroupsData.get(KEY_SERIE_ORDER));
			}
			
			if (!columnOrdersMap.isEmpty()) {
				listStructure = FantabulousBuilder.setNewColumnOrdersInListStructure(listStructure, columnOrdersMap, fieldAliasMap, structureManager);
			}
		}

		
		// Guardamos si es grupo de tipo categoria para discriminar para otros casos
		int chartGroupType = CustomReportGeneratorHelper.getChartGroupType( chartType );
		
		// Not-null conditions for the totalizator columns
		
		if (totalizerColumnPaths != null && chartGroupType!= -1  && chartGroupType!= CustomReportGeneratorConstants.CHARTGROUP_CATEGORIES) {
			// Only for known group types other than categories: chart type 3 (bar) gives group 1,
			// so rows with null totalizators are kept; type 16 (time series) gives group 5, so
			// such rows are excluded.
			listStructure = FantabulousBuilder.setIsNotNullConditionsInListStructure(listStructure, totalizerColumnPaths , fieldAliasMap,structureManager);
		}
		
		
		// Group -1 marks a chart type with no group, such as 5; then no further conditions are
		// added.
		if (chartGroupType!= -1) {
			if (chartGroupType == CustomReportGeneratorConstants.CHARTGROUP_TIMESERIES
					&& chartGroupsData != null
					&& chartGroupsData.containsKey(KEY_CATEGORY_COLUMNPATH)) {
				
				// Como son series de tiempo, entonces deberemos agregar una condición para que no tenga campos nulos
				String categoryPath = String.valueOf(chartGroupsData.get(KEY_CATEGORY_COLUMNPATH)) ;
				
				List categoryPahtList = new ArrayList();
				categoryPahtList.add(categoryPath);
				
				// Time axis values must be present, so rows with a null category are excluded
				// before the filterer condition is considered.
				listStructure = FantabulousBuilder.setIsNotNullConditionsInListStructure(listStructure, categoryPahtList , fieldAliasMap,structureManager);
				
				Field field = structureManager.getFieldByTitusPath(categoryPath);
				
				// The filterer condition is only built for a non-compound field whose base type is
				// 201 and that has a filterer; compound fields are only logged.
				if (field.getType().getBaseType() == 201 
						&&  field.getFilterer()!= null) {
					
					if (!(field instanceof CompoundField)) {
						CustomCondition customCondition = conditionManager.newCustomConditionInstance(field.getFilterer());
						
						// fieldAliasMap must be non-null here; the category path needs an alias so
						// the matching field can be found in the list structure.
						if (null != customCondition && fieldAliasMap.containsKey(categoryPath)) {
							String fieldAlias = (String)fieldAliasMap.get(categoryPath);
							org.alfacentauro.fantabulous.structure.Field fantabulousField = listStructure.getField(fieldAlias);
							
							// When no condition comes back, the structure stays as it was.
							Condition userDefinedCondition = customCondition.getConditionForChart(fantabulousField, new HashMap());
							
							if (null != userDefinedCondition) {
								listStructure = FantabulousBuilder.addConditionToListStructure(listStructure, userDefinedCondition);
							}
						}
						
					}
					else {
						log.debug("condition to compound field might have not create...................");
					}						
				}
			}
		}
		return listStructure;
	}
	
	public static boolean listStructureHasData(ListStructure listStructure , Parameters parameters) {
		return FantabulousBuilder.listStructureHasData(listStructure, parameters);
	}
}
