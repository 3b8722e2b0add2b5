/*
 * Turns Titus column descriptions into fantabulous display columns and sort entries on a
 * ListStructure, in two steps. First, getTitusColumnObjectsOfColumns or
 * getTitusColumnObjectsOfColumnGroups turn maps keyed by the KEY_ constants into SimpleColumn or
 * CompoundColumn objects, recording the field paths they touch in columnPathSet. Then
 * addColumnConfigurationToListStructure resolves each column path to an alias through
 * aliasRegistered. It appends one fantabulous column per path, plus one combined column per
 * compound column, to the structure's configuration and order. Every path that reaches this step
 * must have a registered alias, or a RuntimeException is thrown.
 */
package com.privonor.titus.listgenerator.structure.externalbuilder;

import com.privonor.titus.listgenerator.structure.CompoundField;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.util.TitusPathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alfacentauro.fantabulous.format.structure.Configuration;
import org.alfacentauro.fantabulous.format.structure.FormatField;
import org.alfacentauro.fantabulous.format.structure.SimpleFieldFormat;
import org.alfacentauro.fantabulous.structure.Field;
import org.alfacentauro.fantabulous.structure.ListStructure;

/**
 * Use this class to set columns to fantabulous list structure. 
 * 
 */
public class FantabulousCreateColumn {

    /**
     * Accumulates across calls on this instance: a simple column adds its own path and a compound
     * column adds each of its sub-paths. Nothing here clears the set, so a reused instance keeps
     * the paths of earlier lists.
     */
    private Set columnPathSet = new HashSet();

    /**
     * Keys read from each column data map: PATH holds the Titus path and ISGROUP a Boolean that
     * must be present. COLUMNORDER and GROUPORDER hold a direction, accepted only as "asc" or
     * "desc". GROUPSEQUENCE holds the group's position as any value whose toString parses as an
     * int.
     */
    public static String KEY_COLUMNPATH = "PATH";
    public static String KEY_ISCOLUMNGROUP = "ISGROUP";
    public static String KEY_COLUMNORDER = "COLUMNORDER";
    public static String KEY_COLUMNGROUPORDER = "GROUPORDER";
    public static String KEY_COLUMNGROUPSEQUENCE = "GROUPSEQUENCE";

    /**
     * Group columns, when given, are composed first. Each pass appends to the existing
     * configuration and order, so group columns end up ahead of the regular ones in both.
     */
    public ListStructure addColumnConfigurationToListStructure(ListStructure listStructure, List titusColumnList, Map aliasRegistered, List groupColumnList) {
        if (groupColumnList != null) {
            listStructure = composeFantabulousColumns(listStructure, groupColumnList, aliasRegistered);
        }
        listStructure = composeFantabulousColumns(listStructure, titusColumnList, aliasRegistered);
        return listStructure;
    }

    /**
     * Builds one fantabulous column for each simple column and hands compound columns to
     * composeCompoundColumn, then appends the new columns and sort entries to whatever the
     * structure already holds. An explicit order of "asc" sorts ascending, and any other non-null
     * text sorts descending. When no column in this list has an order, the first column gets a
     * default ascending sort. Example: A without an order and B with "desc" puts only B in the
     * order list, while A and B both without an order puts only A, ascending.
     */
    private ListStructure composeFantabulousColumns(ListStructure listStructure, List titusColumnList, Map aliasRegistered) {
        List fantaColumnList = new ArrayList();
        List fantaColumnOrderList = new ArrayList();

        // Cleared once the first column has been handled, so each call adds at most one default
        // sort; the group pass and the column pass can each add their own.
        boolean isFirstColumn = true;
        boolean existColumnOrder = existColumnOrder(titusColumnList);

        Iterator iterator = titusColumnList.iterator();
        while (iterator.hasNext()) {
            Column titusColumn = (Column) iterator.next();
            if (titusColumn.isCompoundColumn()) {
                composeCompoundColumn(listStructure, (CompoundColumn) titusColumn, aliasRegistered, fantaColumnList, fantaColumnOrderList, existColumnOrder, isFirstColumn);
                if (isFirstColumn) {
                    isFirstColumn = false;
                }

            } else {
                // A path missing from aliasRegistered stops the build with an unchecked exception;
                // nothing from this call has been added to the structure at that point.
                if (!aliasRegistered.containsKey(titusColumn.getFieldPath())) {
                    throw new RuntimeException("column alias not found... :" + titusColumn.getFieldPath());
                }
                String aliasField = (String) aliasRegistered.get(titusColumn.getFieldPath());
                Field fantaField = listStructure.getField(aliasField);

                SimpleFieldFormat sfFormat = new SimpleFieldFormat();
                sfFormat.setField(new FormatField(fantaField));

                // The column is named after the alias and holds its single field as both the
                // display field and the sort field.
                org.alfacentauro.fantabulous.format.structure.Column fantaColumn = new org.alfacentauro.fantabulous.format.structure.Column(aliasField);
                fantaColumn.addField(sfFormat);
                fantaColumn.addFieldsOrder(fantaField);
                fantaColumnList.add(fantaColumn);

                String order = titusColumn.getOrder();
                if (order != null) {
                    boolean ascendant = order.equals("asc");
                    fantaColumn.setAscendent(ascendant);
                    fantaColumnOrderList.add(fantaColumn);
                } else {
                    if (isFirstColumn && !existColumnOrder) {
                        fantaColumn.setAscendent(true);
                        fantaColumnOrderList.add(fantaColumn);
                        isFirstColumn = false;
                    }
                }
            }
        }

        // If the structure has no configuration yet, a new one takes this call's list itself;
        // otherwise the new columns are appended to the existing list.
        Configuration conf = listStructure.getConfiguration();
        if (conf != null) {
            conf.getColumns().addAll(fantaColumnList);
        } else {
            conf = new Configuration();
            conf.setColumns(fantaColumnList);
        }
        listStructure.setConfiguration(conf);


        // The sort order follows the same append-or-set rule, so sort entries from earlier calls
        // stay first.
        Collection previosOrders = listStructure.getOrder();
        if (previosOrders != null) {
            (listStructure.getOrder()).addAll(fantaColumnOrderList);
        } else {
            listStructure.setOrder(fantaColumnOrderList);
        }

        return listStructure;
    }

    /**
     * Adds one single-field column per sub-path of the compound field, then one combined column,
     * named by the compound column's alias, that holds only the filterable sub-fields. The sort
     * rule applies to the combined column only. isFirstColumn is a copy, so the caller clears its
     * own flag afterwards.
     */
    private void composeCompoundColumn(ListStructure listStructure, CompoundColumn compoundColumn,
                                       Map aliasRegistered, List fantaColumnList, List fantaColumnOrderList,
                                       boolean existColumnOrder, boolean isFirstColumn) {

        // Maps each sub-path of the compound field under this column path to its Titus Field; the
        // second loop casts these values to Titus fields.
        Map compoundTitusPathMap = TitusPathUtil.getTitusPathFieldsFromCompoundField(compoundColumn.getCompoundField(), compoundColumn.getFieldPath());

        //add simple fields to column
        Iterator iterator = compoundTitusPathMap.keySet().iterator();
        // Every sub-path gets its own column here, filterable or not, so all sub-fields get
        // columns even if the combined column shows fewer.
        while (iterator.hasNext()) {
            String columnPath = (String) iterator.next();
            if (!aliasRegistered.containsKey(columnPath)) {
                throw new RuntimeException("column alias not found... :" + columnPath);
            }
            String aliasField = (String) aliasRegistered.get(columnPath);
            Field fantaField = listStructure.getField(aliasField);
            SimpleFieldFormat sfFormat = new SimpleFieldFormat();
            sfFormat.setField(new FormatField(fantaField));

            org.alfacentauro.fantabulous.format.structure.Column fantaColumn = new org.alfacentauro.fantabulous.format.structure.Column(aliasField);
            fantaColumn.addField(sfFormat);
            fantaColumn.addFieldsOrder(fantaField);

            fantaColumnList.add(fantaColumn);
        }

        // add compund column.
        org.alfacentauro.fantabulous.format.structure.Column fantaComplexColumn = new org.alfacentauro.fantabulous.format.structure.Column(compoundColumn.getAliasName());

        iterator = compoundTitusPathMap.keySet().iterator();
        while (iterator.hasNext()) {
            String columnPath = (String) iterator.next();
            if (!aliasRegistered.containsKey(columnPath)) {
                throw new RuntimeException("column alias not found... :" + columnPath);
            }
            com.privonor.titus.listgenerator.structure.Field titusField = (com.privonor.titus.listgenerator.structure.Field) compoundTitusPathMap.get(columnPath);
            // Filterability decides membership in the combined column. With sub-field X filterable
            // and Y not, the combined column holds only X, while X and Y both keep their own
            // columns from the first loop.
            if (compoundColumn.getCompoundField().isFilterable(titusField.getName())) {
                String aliasField = (String) aliasRegistered.get(columnPath);
                Field fantaField = listStructure.getField(aliasField);
                SimpleFieldFormat sfFormat = new SimpleFieldFormat();
                sfFormat.setField(new FormatField(fantaField));
                fantaComplexColumn.addField(sfFormat);
                fantaComplexColumn.addFieldsOrder(fantaField);
            }
        }
        // The combined column is appended after its sub-field columns.
        fantaColumnList.add(fantaComplexColumn);

        String order = compoundColumn.getOrder();
        if (order != null) {
            boolean ascendant = order.equals("asc");
            fantaComplexColumn.setAscendent(ascendant);
            fantaColumnOrderList.add(fantaComplexColumn);
        } else {
            if (isFirstColumn && !existColumnOrder) {
                fantaComplexColumn.setAscendent(true);
                fantaColumnOrderList.add(fantaComplexColumn);
            }
        }

    }

    /**
     * True when any column in the list has the same field path as the given column; a null list
     * gives false.
     */
    private boolean existColumn(List columnList, Column column) {
        if (columnList != null) {
            Iterator iterator = columnList.iterator();
            while (iterator.hasNext()) {
                Column titusColumn = (Column) iterator.next();
                if (titusColumn.getFieldPath().equals(column.getFieldPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as one column carries an explicit order; the list must not be null.
     */
    private boolean existColumnOrder(List columnList) {
        Iterator iterator = columnList.iterator();
        while (iterator.hasNext()) {
            Column titusColumn = (Column) iterator.next();
            if (titusColumn.getOrder() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * return the list with compund columns objects.
     *
     * @param columnDataList    titus parameter with column paths May use the @KEY_COLUMNPATH, @KEY_COLUMNORDER, @KEY_ISCOLUMNGROUP.
     * @param structureManager  get fields of the fableview selected
     * @param isColumnGroupList true to keep group columns and read their group order
     * @return list of Column objects
     */

    private List getTitusColumnObjects(List columnDataList, StructureManager structureManager, boolean isColumnGroupList) {

        // Each map yields at most one column, in input order; group maps are skipped unless
        // isColumnGroupList is set.
        List resultList = new ArrayList();

        Iterator iterator = columnDataList.iterator();
        while (iterator.hasNext()) {
            Map columnMap = (Map) iterator.next();
            String path = (String) columnMap.get(KEY_COLUMNPATH);
            com.privonor.titus.listgenerator.structure.Field field = structureManager.getFieldByTitusPath(path);

            // Unboxing requires a Boolean under KEY_ISCOLUMNGROUP in every map; a missing entry
            // throws NullPointerException.
            boolean isGroup = (Boolean) columnMap.get(KEY_ISCOLUMNGROUP);
            if (isColumnGroupList || !isGroup) {

                // The exact class is compared, so a subclass of CompoundField is handled as a
                // simple column.
                if (field.getClass().equals(CompoundField.class)) {
                    CompoundField compoundField = (CompoundField) field;
                    // The compound field's own name serves as the alias of the combined column.
                    CompoundColumn compoundColumn = new CompoundColumn(compoundField.getName());
                    compoundColumn.setCompoundField(compoundField);
                    compoundColumn.setFieldPath(path);

                    if (columnMap.get(KEY_COLUMNORDER) != null) {
                        String order = String.valueOf(columnMap.get(KEY_COLUMNORDER));
                        if ("asc".equals(order) || "desc".equals(order)) {
                            compoundColumn.setOrder(order);
                        }
                    }

                    // In group lists a valid group order overrides the column order read just
                    // above: COLUMNORDER "desc" with GROUPORDER "asc" gives "asc". An invalid
                    // value in either key leaves the earlier choice in place.
                    if (isColumnGroupList && columnMap.get(KEY_COLUMNGROUPORDER) != null) {
                        String order = String.valueOf(columnMap.get(KEY_COLUMNGROUPORDER));
                        if ("asc".equals(order) || "desc".equals(order)) {
                            compoundColumn.setOrder(order);
                        }
                    }

                    resultList.add(compoundColumn);

                    // The compound's sub-paths, not its own path, go into columnPathSet.
                    Map compoundTitusPathMap = TitusPathUtil.getTitusPathFieldsFromCompoundField(compoundField, path);
                    this.columnPathSet.addAll(compoundTitusPathMap.keySet());
                } else {
                    SimpleColumn simpleColumn = new SimpleColumn();
                    simpleColumn.setFieldPath(path);

                    if (columnMap.get(KEY_COLUMNORDER) != null) {
                        String order = String.valueOf(columnMap.get(KEY_COLUMNORDER));
                        if ("asc".equals(order) || "desc".equals(order)) {
                            simpleColumn.setOrder(order);
                        }
                    }

                    if (isColumnGroupList && columnMap.get(KEY_COLUMNGROUPORDER) != null) {
                        String order = String.valueOf(columnMap.get(KEY_COLUMNGROUPORDER));
                        if ("asc".equals(order) || "desc".equals(order)) {
                            simpleColumn.setOrder(order);
                        }
                    }

                    resultList.add(simpleColumn);

                    this.columnPathSet.add(path);
                }
            }
        }

        return resultList;
    }

    /**
     * return the list with compund columns objects.
     *
     * @param titusColumnDataList titus parameter with column paths May use the @KEY_COLUMNPATH, @KEY_COLUMNORDER, @KEY_ISCOLUMNGROUP.
     * @param structureManager    get fields of the fableview selected
     * @return list of Column objects
     */
    public List getTitusColumnObjectsOfColumns(List titusColumnDataList, StructureManager structureManager) {
        // Group entries are dropped here, and group order is ignored for these regular columns.
        return getTitusColumnObjects(titusColumnDataList, structureManager, false);
    }

    /**
     * return the list with compund columns objects of groups.
     *
     * @param titusColumnDataList titus parameter with column paths May use the @KEY_COLUMNPATH, @KEY_COLUMNORDER, @KEY_ISCOLUMNGROUP.
     * @param structureManager    get fields of the fableview selected
     * @return list of Column objects
     */
    public List getTitusColumnObjectsOfColumnGroups(List titusColumnDataList, StructureManager structureManager) {
        // Keeps only the group entries, sorts them by ascending group sequence, then converts them
        // with group orders honoured.
        List columnGroupList = new ArrayList();
        Iterator iterator = titusColumnDataList.iterator();
        while (iterator.hasNext()) {
            Map columnMap = (Map) iterator.next();
            boolean isColumnGroup = (Boolean) columnMap.get(KEY_ISCOLUMNGROUP);
            if (isColumnGroup) {
                columnGroupList.add(columnMap);
            }
        }

        // ordering the list of columns
        Object[] array = columnGroupList.toArray();
        // Exchange sort on the array: whenever a later entry has a smaller sequence, it is swapped
        // into position i. Example: sequences 3, 1, 2 become 1, 3, 2 after i = 0, and 1, 2, 3
        // after i = 1. Every group map needs a GROUPSEQUENCE value, or the toString call throws
        // NullPointerException.
        for (int i = 0; i < array.length - 1; i++) {
            for (int j = i + 1; j < array.length; j++) {
                Map columnGroup1 = (Map) array[i];
                Map columnGroup2 = (Map) array[j];

                int columnGroupSequence1 = Integer.parseInt(columnGroup1.get(KEY_COLUMNGROUPSEQUENCE).toString());
                int columnGroupSequence2 = Integer.parseInt(columnGroup2.get(KEY_COLUMNGROUPSEQUENCE).toString());

                if (columnGroupSequence1 > columnGroupSequence2) {
                    Object aux = array[i];
                    array[i] = array[j];
                    array[j] = aux;
                }
            }
        }
        // Arrays.asList gives a fixed-size list backed by the sorted array, which is only read
        // afterwards.
        columnGroupList = Arrays.asList(array);
        return getTitusColumnObjects(columnGroupList, structureManager, true);
    }

    /**
     * @return the set of column paths
     */
    public Set getColumnPathSet() {
        // Returns the live set held by this instance, not a copy.
        return columnPathSet;
    }
}
