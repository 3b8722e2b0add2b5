/*
 * Static helpers that edit a fantabulous ListStructure in place, working from Titus field paths.
 * Each path is resolved through StructureManager, mapped to a list alias through the caller's
 * fieldAliasMap, and turned into sort columns or simple conditions on that alias. Every condition
 * built here is ANDed onto the end of any existing condition through addConditionToListStructure.
 * In the ordering and not-null helpers, a compound field expands to its sub-paths, and only
 * sub-fields the compound marks filterable are used. listStructureHasData rewrites the same
 * structure into a count query, so its columns and order must be rebuilt before any later use.
 */
package com.privonor.titus.listgenerator.structure.externalbuilder;

import com.privonor.titus.listgenerator.structure.CompoundField;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.criteria.FantabulousMapping;
import com.privonor.titus.listgenerator.structure.criteria.FantabulousMappingFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alfacentauro.fantabulous.controller.Controller;
import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.format.structure.FormatField;
import org.alfacentauro.fantabulous.format.structure.SimpleFieldFormat;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGenerator;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGeneratorManager;
import org.alfacentauro.fantabulous.structure.Condition;
import org.alfacentauro.fantabulous.structure.Function;
import org.alfacentauro.fantabulous.structure.FunctionParameter;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.alfacentauro.fantabulous.structure.SimpleCondition;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FantabulousBuilder {

    private static Log log = LogFactory.getLog(FantabulousBuilder.class);

    /**
     * Appends fantaCondition with AND at the end of the existing condition chain, or makes it the
     * whole condition when none exists. A null structure or null condition leaves everything
     * unchanged. The same structure object is returned so callers can reassign in a chain.
     */
    public static ListStructure addConditionToListStructure(ListStructure listStructure, Condition fantaCondition) {
        if (listStructure != null && fantaCondition != null) {
            Condition listCondition = listStructure.getCondition();
            if (listCondition != null) {
                // The new condition is attached to the last link of the chain, found by
                // getFinalFantaCondition, rather than to its head.
                listCondition = getFinalFantaCondition(listCondition);
                listCondition.addAndCondition(fantaCondition);
            } else {
                listStructure.setCondition(fantaCondition);
            }
        }
        return listStructure;
    }

    /**
     * Follows next() until it reaches a condition with no successor and returns it; a condition
     * with no successor returns itself. The loop body is empty because the update clause does all
     * the work.
     */
    public static Condition getFinalFantaCondition(Condition fantaCondition) {
        for (; fantaCondition.hasNext();
             fantaCondition = fantaCondition.next()) {
        }
        return fantaCondition;
    }

    /**
     * Rebuilds the sort order from columnOrderPathsMap, whose keys are Titus paths and whose
     * values are sort directions; the LinkedHashMap's insertion order becomes the sort priority.
     * Only the exact string "desc" sorts descending; any other value sorts ascending, including
     * null, which String.valueOf turns into "null". Paths with no alias in fieldAliasMap are
     * skipped. The previous order is always replaced, so an empty map clears it.
     */
    public static ListStructure setNewColumnOrdersInListStructure(ListStructure listStructure,
                                                                  LinkedHashMap columnOrderPathsMap, Map fieldAliasMap, StructureManager structureManager) {
        List fantaColumnOrderList = new ArrayList();
        if (!columnOrderPathsMap.isEmpty()) {
            Set pathSet = columnOrderPathsMap.keySet();
            Iterator iterator = pathSet.iterator();
            while (iterator.hasNext()) {
                String fieldPath = (String) iterator.next();
                Field field = structureManager.getFieldByTitusPath(fieldPath);
                // A compound path adds one sort column for each sub-field that has an alias and is
                // filterable, and each uses the direction stored under the compound's own path.
                // Example: compound path P with aliased, filterable sub-paths P1 and P2 and the
                // value "desc" adds both columns as descending, in the order getPaths returns
                // them.
                if (field instanceof CompoundField) {
                    CompoundField compoundField = (CompoundField) field;
                    Iterator iterator2 = compoundField.getPaths(fieldPath).iterator();
                    while (iterator2.hasNext()) {
                        String pathOfCompoud = (String) iterator2.next();
                        Field fieldOfcompound = structureManager.getFieldByTitusPath(pathOfCompoud);
                        if (fieldAliasMap.containsKey(pathOfCompoud) && compoundField.isFilterable(fieldOfcompound.getName())) {

                            String fantaColumnName = (String) fieldAliasMap.get(pathOfCompoud);
                            org.alfacentauro.fantabulous.format.structure.Column fantaColumn = listStructure.getColumn(fantaColumnName);

                            boolean ascendant = true;
                            String columnOrder = String.valueOf(columnOrderPathsMap.get(fieldPath));
                            if ("desc".equals(columnOrder)) {
                                ascendant = false;
                            }
                            fantaColumn.setAscendent(ascendant);
                            fantaColumnOrderList.add(fantaColumn);
                        }
                    }
                } else if (fieldAliasMap.containsKey(fieldPath)) {
                    String fantaColumnName = (String) fieldAliasMap.get(fieldPath);
                    org.alfacentauro.fantabulous.format.structure.Column fantaColumn = listStructure.getColumn(fantaColumnName);

                    boolean ascendant = true;
                    String columnOrder = String.valueOf(columnOrderPathsMap.get(fieldPath));
                    if ("desc".equals(columnOrder)) {
                        ascendant = false;
                    }
                    fantaColumn.setAscendent(ascendant);
                    fantaColumnOrderList.add(fantaColumn);
                }
            }
        }
        listStructure.setOrder(fantaColumnOrderList);
        return listStructure;
    }

    /**
     * Adds one "is not null" condition, ANDed onto the existing chain, for each listed path that
     * has an alias. A compound path adds one condition per aliased, filterable sub-field. A null
     * or empty list returns the structure untouched, and the mapping factory is consulted only
     * when there is work to do.
     */
    public static ListStructure setIsNotNullConditionsInListStructure(ListStructure listStructure,
                                                                      List columnPaths, Map fieldAliasMap, StructureManager structureManager) {
        if (columnPaths != null && !columnPaths.isEmpty()) {
            FantabulousMapping mapping = (FantabulousMapping) FantabulousMappingFactory.getInstance();
            // The Titus operator name "is" is translated once through the mapping and reused for
            // every condition built below.
            String operatorIs = (String) mapping.getMappedValue("is");
            Iterator iterator = columnPaths.iterator();
            while (iterator.hasNext()) {
                String fieldPath = (String) iterator.next();
                Field field = structureManager.getFieldByTitusPath(fieldPath);
                if (field instanceof CompoundField) {
                    CompoundField compoundField = (CompoundField) field;
                    Iterator iterator2 = compoundField.getPaths(fieldPath).iterator();
                    while (iterator2.hasNext()) {
                        String pathOfCompoud = (String) iterator2.next();
                        Field fieldOfcompound = structureManager.getFieldByTitusPath(pathOfCompoud);
                        if (fieldAliasMap.containsKey(pathOfCompoud) && compoundField.isFilterable(fieldOfcompound.getName())) {
                            String fieldAlias = (String) fieldAliasMap.get(pathOfCompoud);
                            SimpleCondition fantaSimpleCondition = new SimpleCondition();
                            fantaSimpleCondition.setField1(listStructure.getField(fieldAlias));
                            fantaSimpleCondition.setOperator(operatorIs);
                            fantaSimpleCondition.setValue("not null");
                            listStructure = addConditionToListStructure(listStructure, fantaSimpleCondition);
                        }
                    }
                } else if (fieldAliasMap.containsKey(fieldPath)) {
                    String fieldAlias = (String) fieldAliasMap.get(fieldPath);
                    SimpleCondition fantaSimpleCondition = new SimpleCondition();
                    fantaSimpleCondition.setField1(listStructure.getField(fieldAlias));
                    fantaSimpleCondition.setOperator(operatorIs);
                    fantaSimpleCondition.setValue("not null");
                    listStructure = addConditionToListStructure(listStructure, fantaSimpleCondition);
                }
            }
        }
        return listStructure;
    }

    /**
     * Builds a single "alias operator value" condition for one non-compound path and ANDs it onto
     * the structure. The Titus operator is translated through FantabulousMapping. If that operator
     * has no mapping, the path has no alias or the value is null, nothing is added and only a
     * debug message is logged. A compound field never gets a condition here.
     */
    public static ListStructure createFantabulousSimpleCondition(ListStructure listStructure, String columnPath,
                                                                 Map fieldAliasMap, String titusOperator, String conditionValue, StructureManager structureManager) {
        FantabulousMapping mapping = (FantabulousMapping) FantabulousMappingFactory.getInstance();
        String operator = (String) mapping.getMappedValue(titusOperator);
        Field field = structureManager.getFieldByTitusPath(columnPath);
        if (!(field instanceof CompoundField)) {
            if (operator != null && fieldAliasMap.containsKey(columnPath) && conditionValue != null) {
                String fieldAlias = (String) fieldAliasMap.get(columnPath);
                SimpleCondition fantaSimpleCondition = new SimpleCondition();
                fantaSimpleCondition.setField1(listStructure.getField(fieldAlias));
                fantaSimpleCondition.setOperator(operator);
                fantaSimpleCondition.setValue(conditionValue);
                listStructure = addConditionToListStructure(listStructure, fantaSimpleCondition);
            } else {
                log.debug("unexpected error the create condition.....................");
            }
        } else {
            log.debug("condition to compound field have not create...................");
        }
        return listStructure;
    }

    /**
     * check if list has data filtering by fantabulous condition into ListStructure object.
     *
     * @param listStructure
     * @param parameters
     */
    public static boolean listStructureHasData(ListStructure listStructure, Parameters parameters) {
        boolean res = false;

        // Clearing the configured columns and sort order mutates the caller's structure, so that
        // only the count column added below is left. To use the structure for the normal list
        // afterwards, both must be rebuilt.
        listStructure.getConfiguration().getColumns().clear();
        listStructure.getOrder().clear();

        //add alias to function count
        List functions = new ArrayList();
        // Replaces any existing functions with a single count function, registered under the alias
        // "aliasCount", whose only parameter is the constant "*".
        Function function = new Function();
        function.setFieldName("count");
        function.setField("aliasCount");

        // add parameters of function count
        List params = new ArrayList();
        FunctionParameter functionParameter = new FunctionParameter();
        functionParameter.setType("constant");
        functionParameter.setValue("*");

        params.add(functionParameter);
        function.setParameters(params);
        functions.add(function);
        listStructure.setFunctions(functions);

        // add column of functions
        org.alfacentauro.fantabulous.format.structure.Column column = new org.alfacentauro.fantabulous.format.structure.Column("countColumn");
        // The function is fetched back by its alias so it can be wrapped as the only field of the
        // "countColumn" column.
        org.alfacentauro.fantabulous.structure.Field _field = listStructure.getFunction("aliasCount");
        SimpleFieldFormat simple = new SimpleFieldFormat();
        simple.setField(new FormatField(_field));
        column.addField(simple);
        column.addFieldsOrder(_field);
        listStructure.getConfiguration().getColumns().add(column);
        SqlGenerator generator = SqlGeneratorManager.newInstance();
        // The generated SQL is only written to the debug log; the count itself comes from
        // Controller.getList below.
        String countSql = generator.generate(listStructure, parameters);
        log.debug("SQL COUNT::::\n" + countSql);
        listStructure.setExecuteFirstTime(true);
        Collection resultList = Controller.getList(listStructure, parameters);
        log.debug("RESULT--------------" + resultList);
        // Only the first row is read, and its "countColumn" value is cast to a String. For
        // example, "5" gives true and "0" gives false. A null value or an empty result also gives
        // false, while a non-numeric string makes Integer.parseInt throw NumberFormatException.
        if (resultList != null && !resultList.isEmpty()) {
            Map resMap = (Map) resultList.iterator().next();
            String countResult = (String) resMap.get("countColumn");
            if (countResult != null && Integer.parseInt(countResult) > 0) {
                res = true;
            }
        }
        return res;
    }
}
