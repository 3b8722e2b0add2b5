/*
 * Parses titus path strings (table segments joined by relation separators, optional key parts,
 * then a field) to find owning tables, relation ids and field names, and resolves table and field
 * resources through a StructureManager. Two position scanners, getForwardSeparatorPosition and
 * getBackwardSeparatorPosition, try every main separator that TitusPath exposes; getStrongChanfle
 * walks backward past strong relations, and the owner and relation parsers build on it. Paths
 * containing "+" are dynamic-column paths: most public parsers first strip the column id through
 * processDynamicColumnPath. The resource methods combine these parts, letting relation-level and
 * foreign-key overwrite resources take precedence over table and field defaults.
 */
package com.privonor.titus.listgenerator.util;

import com.privonor.titus.listgenerator.engine.TitusPath;
import com.privonor.titus.listgenerator.structure.CompoundField;
import com.privonor.titus.listgenerator.structure.DynamicColumn;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.ForeignKey;
import com.privonor.titus.listgenerator.structure.InverseRelation;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.Table;
import com.privonor.titus.listgenerator.structure.dynamiccolumn.DynamicColumnField;
import com.privonor.titus.listgenerator.structure.dynamiccolumn.DynamicColumnFieldNotFoundException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds only static helpers; the one shared state is the logger, so calls need no ordering.
 */
public class TitusPathUtil {
    /**
     * Used only for debug tracing inside the resource lookups.
     */
    private static Log log = LogFactory.getLog(TitusPathUtil.class);

    /**
     * Indexes into the array from getTableAndFieldName.
     */
    public static final int RESULT_TABLE = 0;
    public static final int RESULT_FIELD = 1;

    /**
     * Indexes the array from getTableAndForeignIdOwner; it shares the value 1 with RESULT_FIELD
     * because the two index different arrays.
     */
    public static final int RESULT_FOREIGNID = 1;

    /**
     * Keys of the maps returned by the resource methods; FIELDLABEL replaces FIELDRESOURCE_KEY in
     * the dynamic-column variant.
     */
    public static final String TABLERESOURCE_KEY = "tableResource";
    public static final String FIELDRESOURCE_KEY = "fieldResource";

    public static final String FIELDLABEL = "fieldLabel";

    /**
     * Placeholder field name appended by setTempFieldInDynamicColumnTitusPath so that owner
     * parsing still finds a field separator.
     */
    private static final String TEMPFIELD = "TEMPFIELD";

    public TitusPathUtil() {
    }

    /**
     * Returns the table name of a given titus path
     * @param simpleTitusPath
     * @return
     */
    public static String getTableName(String simpleTitusPath) {
        //En el nuevo formato st+[4]"1," -> id es 6987->establecimiento;
        if (isDynamicColumn(simpleTitusPath))
            simpleTitusPath = removeDynamicColumnId(simpleTitusPath);

        // A colon found anywhere wins over a dot: "person:id.name" gives "person", "person.name"
        // gives "person", and "person" alone is returned whole.
        String table = simpleTitusPath;
        int pos = simpleTitusPath.indexOf(':');
        int dotPos = simpleTitusPath.indexOf('.');
        if (pos > -1) {
            table = simpleTitusPath.substring(0, pos);
        } else if (dotPos > -1) {
            table = simpleTitusPath.substring(0, dotPos);
        }
        return table;
    }

    /**
     * Returns the table names and field on array of strings
     * @param titusPath
     * @return
     */
    public static String[] getTableAndFieldName(String titusPath) {
        String[] result = new String[2];

        //En el nuevo formato st+[4]"1," -> id es 6987->establecimiento;
        if (isDynamicColumn(titusPath))
            titusPath = removeDynamicColumnId(titusPath);

        // The first '.' marks the field, so a path with no '.' gives fieldPos -1, the table
        // substring gets end -1 and throws. Trace "a>b:k.c": fieldPos 5, keyPos 3, tablePos max(1,
        // -1) = 1, table "b", field "c".
        int fieldPos = titusPath.indexOf('.');
        int keyPos = titusPath.lastIndexOf(':', fieldPos);
        int tablePos = Math.
            max(
                titusPath.lastIndexOf('>',
                                      keyPos),
                titusPath.lastIndexOf('<',
                                      keyPos));

        // Without a ':' before the field the table ends at the dot; without '>' or '<' it starts
        // at 0.
        result[TitusPathUtil.RESULT_TABLE] = titusPath.substring(tablePos > -1 ?
            tablePos + 1 : 0, keyPos > -1 ? keyPos : fieldPos);
        // Everything after the first dot is returned, so further dots stay inside the field part.
        result[TitusPathUtil.RESULT_FIELD] = titusPath.substring(fieldPos + 1);
        return result;
    }

    /**
     * Returns the part of the path before the field, or the whole path if it has no field
     * @param titusPath
     * @return
     */

    public static String getTablePath(String titusPath) {
        int fieldPos = titusPath.indexOf('.');

        if (fieldPos > -1) {
            return titusPath.substring(0, fieldPos);
        } else {
            return titusPath;
        }
    }

    /**
     * Get a titus path from the Compound Field
     * @param compoundField
     * @param compoundFieldPath
     * @return Map fieldPath=Field
     */
    public static Map getTitusPathFieldsFromCompoundField(CompoundField
        compoundField,
        String compoundFieldPath) {
        // LinkedHashMap keeps the compound field's own iteration order; sub-fields with the same
        // name collapse to one entry.
        Map pathFieldMap = new LinkedHashMap();
        Field field;
        String path;

        // Each sub-field path reuses the prefix before the first '.' of the compound path,
        // followed by the field separator and the sub-field name.
        String tablePath = getTablePath(compoundFieldPath);
        Iterator iterator = compoundField.getFields();
        while (iterator.hasNext()) {
            field = (Field) iterator.next();
            path = tablePath + TitusPath.getSeparator(TitusPath.FIELD_TYPE) +
                field.getName();
            pathFieldMap.put(path, field);
        }

        return pathFieldMap;
    }

    /**
     * Get a titus path from the primarykeys Fields
     * @param table
     * @param fieldPath
     * @return Map fieldPath=Field
     */
    public static Map getPrimaryKeysTitusPathFromField(Table table,
        String fieldPath,
        boolean isSpecial) {
        Map pathFieldMap = new LinkedHashMap();
        Field field;
        String path;

        String tablePath;
        // Special paths keep everything before the last strong relation separator instead of
        // cutting at the first '.'; a path without that separator makes getStrongRelationPathOwner
        // throw.
        if (isSpecial) {
            tablePath = getStrongRelationPathOwner(fieldPath);
        } else {
            tablePath = getTablePath(fieldPath);
        }

        // Entries follow the primary key field order, each keyed by the computed path.
        Iterator iterator = table.getPrimaryKey().getKeyFields();

        while (iterator.hasNext()) {
            field = (Field) iterator.next();
            path = tablePath + TitusPath.getSeparator(TitusPath.FIELD_TYPE) +
                field.getName();
            pathFieldMap.put(path, field);
        }
        return pathFieldMap;
    }

    /**
     * @param titusPath
     * @return boolean
     */
    public static boolean hasAnyRelation(String titusPath) {

        // Separator index 0 is skipped, and a match at position 0 does not count, so only a
        // relation separator after the first character makes this true.
        for (int i = 1; i < TitusPath.getMainSeparatorSize(); i++) {
            if (titusPath.indexOf(TitusPath.getSeparator(i)) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param titusPath
     * @param pos
     * @return int[]
     */
    private static int[] getStrongChanfle(String titusPath, int pos) {
        // The backward scan reports the position just before the separator start, so adding the
        // separator length plus one lands on the first character after it.
        int[] relationPosition = getBackwardSeparatorPosition(titusPath, pos);
        // Strong relations are passed over by scanning again from before them. For segments A, B,
        // C where A to B is not strong and B to C is strong, with the field after C, the result is
        // the start of B and the A to B separator type. A separator starting at position 1 yields
        // 0 and ends the loop.
        while (relationPosition[0] > 0) {
            if (!(relationPosition[1] == TitusPath.STRONG_RELATION_TYPE)) {
                relationPosition[0] += TitusPath.getSeparator(relationPosition[
                    1]).
                    length() + 1;
                return relationPosition;
            }
            relationPosition = getBackwardSeparatorPosition(titusPath,
                relationPosition[0]);

        }
        // No qualifying separator: the owner starts at position 0 with type -1.
        return new int[] {
            0, -1};
    }

    /**
     * Returns the name of the table that owns the field of the given path
     * @param titusPath
     * @return
     */
    public static String getTableNameOwner(String titusPath) {
        //En el nuevo formato st+[4]"1," -> id es 6987->establecimiento;
        if (isDynamicColumn(titusPath))
            titusPath = removeDynamicColumnId(titusPath);

        int beginRelationPosition[];
        int endRelationPosition[];
        int breakPosition;
        int lastSeparatorPos;
        // pos is the last character before the field separator; with no field separator it becomes
        // -2 and the early return below throws.
        int pos = titusPath.indexOf(TitusPath.getSeparator(TitusPath.FIELD_TYPE)) - 1;
        // Without any table-keys separator the owner is simply the whole prefix before the field
        // separator.
        if (titusPath.indexOf(TitusPath.getSeparator(TitusPath.TABLE_KEYS_INTERNAL_TYPE)) ==
            -1) {
            return titusPath.substring(0, pos + 1);
        }
        // The owner segment begins after the nearest non-strong separator and ends at the next
        // separator after that start.
        beginRelationPosition = getStrongChanfle(titusPath, pos);
        endRelationPosition = getForwardSeparatorPosition(titusPath,
            beginRelationPosition[0]);

        //si no encontro llave.
        breakPosition = endRelationPosition[0];
        // When the separator at index 5 appears inside the owner segment, the name is cut there.
        lastSeparatorPos = titusPath.lastIndexOf(TitusPath.getSeparator(
            5), endRelationPosition[0]);
        if (lastSeparatorPos > 0 && lastSeparatorPos >= beginRelationPosition[0]) {
            breakPosition = lastSeparatorPos;
        }
        return titusPath.substring(beginRelationPosition[0], breakPosition);
    }

    /**
     * Returns the path starting at the table that owns the field
     * @param titusPath
     * @return
     */
    public static String getTablePathOwner(String titusPath) {
        //En el nuevo formato st+[4]"1," -> id es 6987->establecimiento;

        if (isDynamicColumn(titusPath))
            titusPath = removeDynamicColumnId(titusPath);

        int beginRelationPosition[];
        // Unlike getTableNameOwner, the result keeps the field part, running from the owner
        // segment start to the end of the path.
        int pos = titusPath.indexOf(TitusPath.getSeparator(TitusPath.FIELD_TYPE)) - 1;

        if (titusPath.indexOf(TitusPath.getSeparator(TitusPath.TABLE_KEYS_INTERNAL_TYPE)) ==
            -1) {
            return titusPath;
        }

        beginRelationPosition = getStrongChanfle(titusPath, pos);

        return titusPath.substring(beginRelationPosition[0], titusPath.length());
    }

    /**
     * Returns array of string with 2 items representing: [0]:table name with table relation and [1]:the relation foreing key id;
     * @param titusPath
     * @return
     */
    public static String[] getTableAndForeignIdOwner(String titusPath) {
        Pattern pattern;
        Matcher matcher;
        // Captures the first run of letters, skips an optional ':' plus a lazily matched id, then
        // after "->" captures letters, '|' or ':' up to a literal dot. For "country:x1->city.name"
        // it returns {"country", "city"}; find() uses only the first match.
        pattern = Pattern.compile(
            "([a-zA-z]+):?[\\w|-]*?->([a-zA-Z|:]+)\\.");
        matcher = pattern.matcher(titusPath);
        boolean matchFound = matcher.find();
        if (!matchFound)
            return null;
        else {
            return new String[] {
                matcher.group(1),
                matcher.group(2)};
        }
    }

    /**
     * Returns array of string with 3 items representing:[0]:table name with table relation,[1]:the relation foreing key id. and [2] integer representing the ralition type (1=foreing key, 3 invers relation);
     * @param titusPath
     * @return
     */
    public static Object[] getTableAndForeignIdAndRelationType(String titusPath) {
        //En el nuevo formato st+[4]"1," -> id es 6987->establecimiento;
        if (isDynamicColumn(titusPath))
            titusPath = removeDynamicColumnId(titusPath);

        int endPreviusRelationPosition;
        int endTableName;
        int startPreviusRelationPosition[];
        int[] startTableOwnerOfColumn;
        int[] endTableOwnerOfColumn;
        // Without any relation separator there is no preceding table, so null is returned.
        if (!hasAnyRelation(titusPath)) {
            return null;
        }
        int pos = titusPath.indexOf(TitusPath.getSeparator(TitusPath.FIELD_TYPE)) - 1;
        // Finds the segment owning the field and the separator that ends it.
        startTableOwnerOfColumn = getStrongChanfle(titusPath, pos);
        endTableOwnerOfColumn = getForwardSeparatorPosition(titusPath,
            startTableOwnerOfColumn[0]);

        /*If strong relation in fields (Title case)*/
        if (startTableOwnerOfColumn[0] == 0) { //ha encontrado una pata sin nombre tabla (Title)
            // When nothing non-strong precedes the field, the segment after the first separator is
            // taken as the owner instead, with that separator's type, and its end is found again.
            startTableOwnerOfColumn[0] = endTableOwnerOfColumn[0] +
                TitusPath.getSeparator(endTableOwnerOfColumn[1]).length();
            startTableOwnerOfColumn[1] = endTableOwnerOfColumn[1];
            endTableOwnerOfColumn = getForwardSeparatorPosition(titusPath,
                startTableOwnerOfColumn[0]);
        }

        // Steps back over the separator into the last character of the preceding segment.
        endPreviusRelationPosition = startTableOwnerOfColumn[0] -
            TitusPath.getSeparator(startTableOwnerOfColumn[1]).length() - 1;
        startPreviusRelationPosition = getBackwardSeparatorPosition(titusPath,
            endPreviusRelationPosition);
        // When another separator precedes that segment, the start moves to just after it;
        // otherwise it stays at 0.
        if (startPreviusRelationPosition[0] > 0) { //ha encontrado el separador(crow,.country)
            startPreviusRelationPosition[0] += TitusPath.getSeparator(
                startPreviusRelationPosition[1]).length() + 1;
        }
        endTableName = titusPath.indexOf(TitusPath.getSeparator(TitusPath.TABLE_KEYS_INTERNAL_TYPE),
                                         startPreviusRelationPosition[0]);
        // A table-keys separator inside the preceding segment ends the table name there, dropping
        // the key part; otherwise the end moves past the last character so substring includes it.
        if (endTableName > 0 && endTableName < endPreviusRelationPosition) { //ha encontrado una llave que esta mas adelante del separador que adelante de startPreviusRelationPosition
            endPreviusRelationPosition = endTableName;
        } else {
            endPreviusRelationPosition++;
        }

        String tableName = titusPath.substring(startPreviusRelationPosition[0]
            , endPreviusRelationPosition);
        String foreignId = titusPath.substring(startTableOwnerOfColumn[0],
            endTableOwnerOfColumn[0]);
        // The type is the index of the separator joining the preceding table to the owner segment,
        // compared by callers against FOREIGN_RELATION_TYPE and INVERSE_RELATION_TYPE.
        return new Object[] {
            tableName, foreignId, new Integer(startTableOwnerOfColumn[1])}
        ;

    }

    /**
     * Returns the path up to the last strong table relation
     * @param titusPath
     * @return
     */
    public static String getStrongRelationPathOwner(String titusPath) {
        // With no strong separator lastIndexOf gives -1 and substring throws, so callers must pass
        // a path that has one.
        int pos = titusPath.lastIndexOf(TitusPath.getSeparator(TitusPath.STRONG_RELATION_TYPE));
        return
            titusPath.substring(0, pos);
    }

    /**
     * Finds the first relation following from position
     * @param titusPath
     * @param from
     * @return int[]{position, relationType}
     */
    private static int[] getForwardSeparatorPosition(String titusPath,
        int from) {
        String separator;
        int pos;
        int result[] = new int[2];
        // MAX_VALUE stays as the position when no separator is found, while the type remains 0
        // from array initialisation; callers compare against the path length.
        result[0] = Integer.MAX_VALUE;

        //iterate to find the fist separator
        for (int i = 0; i < TitusPath.getMainSeparatorSize(); i++) {
            separator = TitusPath.getSeparator(i);
            pos = titusPath.indexOf(separator, from);
            // Matches at position 0 are ignored; the earliest start wins, and the position
            // returned is the separator start itself.
            if (pos > 0 && pos < result[0]) {
                result[0] = pos;
                result[1] = i;
            }
        }
        return result;
    }

    /**
     * Finds the uppermost relation on position
     * @param titusPath
     * @param from
     * @return int[]{position, relationType}
     */
    private static int[] getBackwardSeparatorPosition(String titusPath,
        int from) {
        String separator;
        int pos;
        int result[] = new int[2];
        // With no match the result is {0, -1}, which callers treat as the start of the path.
        result[0] = 0;
        result[1] = -1;

        //itera para encontrar el separador mas bajo
        for (int i = 0; i < TitusPath.getMainSeparatorSize(); i++) {
            separator = TitusPath.getSeparator(i);
            pos = titusPath.lastIndexOf(separator, from);
            // The rightmost start wins, and the stored value is one before that start, unlike the
            // forward scan.
            if (pos > result[0]) {
                result[0] = pos - 1;
                result[1] = i;
            }
        }
        return result;
    }

    /**
     * Prefixes the table name to a path that has no "." in it (i.e person with table community returns community.person); other paths are returned unchanged
     * @param actualPath
     * @param tableName
     * @return
     */

    public static String titusFieldPathCompleter(String actualPath,
                                                 String tableName) {
        String newPath;
        // StringTokenizer skips empty tokens: "a.b" has two tokens and is unchanged, "person" with
        // "community" gives "community.person", ".person" gives "community..person", and "" gives
        // "community.".
        StringTokenizer st = new StringTokenizer(actualPath, ".");
        int size = st.countTokens();
        if (size > 1) {
            newPath = actualPath;
        } else {
            newPath = tableName + "." + actualPath;
        }
        return newPath;
    }

    /**
     * returns a map with resource and table field
     * @param titusPath
     * @param structureManager
     * @return
     */
    public static Map getResourceToTableAndField(String titusPath,
        StructureManager
        structureManager) {
        Table ownerTable;
        Table ownerRelationTable;
        String tableResource;
        String fieldResource;
        log.debug("Executing getResourceForTableAndField........" + titusPath);
        String tableNameOfRelation;
        String foingKeyId;
        String tableName;
        //st+[4]6940,_foreslid_->foreslid.speections.applicant_lastname
        //houses->face->houses.address->address.productivecode
        Integer relationType;
        String foreingId;

        //En el nuevo formato st+[4]"1," -> id es 6987->establecimiento;
        if (isDynamicColumn(titusPath))
            titusPath = removeDynamicColumnId(titusPath);

        Map resultMap = new HashMap();
        // The field found for the whole path decides the default field resource; its parent table
        // is compared with the owner parsed from the path.
        Field baseField = structureManager.getFieldByTitusPath(titusPath);
        // When the names differ, the owner table is looked up by the parsed name.
        if (!baseField.getParentTable().getName().equals(getTableNameOwner(
            titusPath))) {
            ownerTable = structureManager.getTable(getTableNameOwner(titusPath));
            log.debug("IS STRONG-TABLE:" + ownerTable.getName());
        } else {
            ownerTable = baseField.getParentTable();
        }

        //trabaja resource table
        if (getTableAndForeignIdAndRelationType(titusPath) != null) {
            log.debug("HAS-RELATION---");
            Object[] tableForeignType = getTableAndForeignIdAndRelationType(
                titusPath);
            tableNameOfRelation = (String) tableForeignType[0];
            foingKeyId = (String) tableForeignType[1];
            relationType = (Integer) tableForeignType[2];
            // A relation type other than foreign or inverse falls back to the owner table's
            // resource.
            if (relationType.intValue() == TitusPath.FOREIGN_RELATION_TYPE) {
                log.debug("IS FOREING--");
                ownerRelationTable = structureManager.getTable(
                    tableNameOfRelation);
                ForeignKey relationForeignKey = ownerRelationTable.
                    getForeignRelation(foingKeyId);
                if (relationForeignKey.getResource() != null) {
                    tableResource = relationForeignKey.getResource();
                } else {
                    tableResource = ownerTable.getResource();
                }
            } else if (relationType.intValue() == TitusPath.INVERSE_RELATION_TYPE) {
                log.debug("IS INVERSE---");
                ownerRelationTable = structureManager.getTable(
                    tableNameOfRelation);
                InverseRelation inverseRelation = ownerRelationTable.
                    getInverseRelation(foingKeyId);
                if (inverseRelation.getResource() != null) {
                    tableResource = inverseRelation.getResource();
                } else {
                    tableResource = ownerTable.getResource();
                }
            } else { //none
                tableResource = ownerTable.getResource();
            }
        } else {
            tableResource = ownerTable.getResource();
        }
        //trabaja field resource
        if (getTableAndForeignIdOwner(titusPath) != null) {
            log.debug("HAS FOREING FIELD RESOUREC?---");
            String[] tableAndForeingId = getTableAndForeignIdOwner(titusPath);
            tableName = tableAndForeingId[TitusPathUtil.RESULT_TABLE];
            foreingId = tableAndForeingId[TitusPathUtil.RESULT_FOREIGNID];
            log.debug("table:" + tableName + " foreingId:" + foreingId);
            Table tableWithForeing = structureManager.getTable(tableName);
            ForeignKey foreignKey = tableWithForeing.getForeignRelation(
                foreingId);
            if (foreignKey.hasOverwriteResource(baseField.getName())) {
                fieldResource = foreignKey.getOverwriteResource(baseField.
                    getName());
            } else {
                fieldResource = baseField.getResource();
            }

        } else {
            fieldResource = baseField.getResource();
        }
        resultMap.put(TitusPathUtil.TABLERESOURCE_KEY, tableResource);
        resultMap.put(TitusPathUtil.FIELDRESOURCE_KEY, fieldResource);
        return resultMap;
    }

    /**
     * returns fieldResource
     * @param titusPath
     * @param structureManager
     * @return
     */
    public static String getResourceToField(String titusPath,
        StructureManager structureManager) {
        Map resultMap = getResourceToTableAndField(titusPath, structureManager);
        // String.valueOf turns a null field resource into the text "null".
        return String.valueOf(resultMap.get(TitusPathUtil.FIELDRESOURCE_KEY));
    }

    /**
     * @param titusPath
     * @return
     */
    public static String getTableNameOfSuperiorForeingRelation(String titusPath) {
        String res = null;
        Integer relationType;
        // Relation parsing strips any dynamic-column id itself, so plain and dynamic paths both
        // work here.
        if (getTableAndForeignIdAndRelationType(titusPath) != null) {
            Object[] tableForeignType = getTableAndForeignIdAndRelationType(
                titusPath);
            relationType = (Integer) tableForeignType[2];
            // Only a foreign relation yields the table name; inverse or other relation types and
            // paths without relations give null.
            if (relationType.intValue() == TitusPath.FOREIGN_RELATION_TYPE) {
                res = (String) tableForeignType[0];
            }
        }
        return res;
    }

    /**
     * @param titusPath
     * @return
     */
    public static boolean isDynamicColumn(String titusPath) {
        // Any '+' anywhere marks a dynamic column; null is never one.
        return (titusPath != null && titusPath.indexOf("+") > -1) ? true :
            false;
    }

    /**
     * Remove id dynamic column
     */
    public static String removeDynamicColumnId(String titusPath) {
        // Each of these getters parses the whole path again and picks one slot of the result.
        return processDynamicColumnPath(titusPath)[0];
    }

    /**
     * Get Dynamic id
     */
    public static String getDynamicColumnId(String titusPath) {
        return processDynamicColumnPath(titusPath)[1];
    }

    /**
     * Get owner table of Dynamic Column
     */
    public static String getDynamicColumnOwnerTable(String titusPath) {
        return processDynamicColumnPath(titusPath)[2];
    }

    /**
     *  structure id
     */
    public static String getDynamicColumnStructureId(String titusPath) {
        return processDynamicColumnPath(titusPath)[3];
    }

    /**
     * @param titusPath
     * @return string array [titusPath, id, table, structure]
     */
    private static String[] processDynamicColumnPath(String titusPath) {
        String newPath = titusPath;
        String columnId = null;
        String ownerTable = null;
        String structureId = null;

        String relSeparator = TitusPath.getSeparator(TitusPath.DYNAMICCOLUMN_RELATION_TYPE);
        String idSeparator = "+";
        String tableKeySeparator = TitusPath.getSeparator(TitusPath.TABLE_KEYS_INTERNAL_TYPE);
        // The last '+' splits the column id from the structure id; without one the path comes back
        // unchanged with three null parts.
        int idPos = titusPath.lastIndexOf(idSeparator);
        if (idPos > -1) {
            // For T⟨rel⟩C+S⟨sep⟩rest the new path is T⟨rel⟩S⟨sep⟩rest, the column id C, the owner
            // table T and the structure id S.
            int relPos = titusPath.lastIndexOf(relSeparator, idPos);
            if (relPos > -1) {
                newPath = titusPath.substring(0, relPos + relSeparator.length()) +
                    titusPath.
                    substring(idPos + idSeparator.length());
                columnId = titusPath.substring(relPos + relSeparator.length(),
                    idPos);

                // The owner table starts after the previous separator, or at 0, and stops at a
                // table-keys separator lying before the dynamic relation.
                int[] previusRelationPos = getBackwardSeparatorPosition(
                    titusPath, relPos - 1);
                if (previusRelationPos[0] > 0) {
                    previusRelationPos[0] += TitusPath.getSeparator(previusRelationPos[1]).
                        length() + 1;
                }
                int ownerTableStart = previusRelationPos[0];
                int tableKeyPos = titusPath.indexOf(tableKeySeparator,
                    ownerTableStart);
                int ownerTableEnd = (tableKeyPos > -1 && tableKeyPos < relPos) ? tableKeyPos : relPos;
                ownerTable = titusPath.substring(ownerTableStart, ownerTableEnd);
            } else {
                // Without a dynamic relation separator everything before '+' is the column id and
                // the owner table stays null.
                newPath = titusPath.substring(idPos + idSeparator.length());
                columnId = titusPath.substring(0, idPos);
            }

            int strIdStart = idPos + idSeparator.length();
            // The structure id runs from after '+' to the next main separator; the MAX_VALUE
            // no-match result is clamped to the path end.
            int nextRelationPos = getForwardSeparatorPosition(titusPath,
                strIdStart)[0];
            int strIdEnd = nextRelationPos<titusPath.length() ? nextRelationPos : titusPath.length();
            structureId = titusPath.substring(strIdStart, strIdEnd);
        }
        String[] result = new String[4];
        result[0] = newPath;
        result[1] = columnId;
        result[2] = ownerTable;
        result[3] = structureId;

        return result;
    }

    /**
     * returns a map with resource and table field label for the specified dynamic column path
     * @param titusPath
     * @param structureManager
     * @return
     * @throws DynamicColumnFieldNotFoundException
     */
    public static Map getResourceTableAndFieldLabelDynamicColumn(String
        titusPath, StructureManager structureManager, Map parameters) throws
        DynamicColumnFieldNotFoundException {
        Table ownerTable;
        Table columnOwnerTable;
        Table ownerRelationTable;
        String tableResource;
        String fieldLabel;
        log.debug("Executing getResourceToTableAndFieldDynamicColumn........" +
                  titusPath);
        String tableNameOfRelation;
        String foingKeyId;
        //st+[4]6940,_foreslid_->foreslid.speections.applicant_lastname
        //houses->face->houses.address->address.productivecode
        Integer relationType;
        String columnId = null;
        String columnOwnerTableName = null;
        String columnStructureId = null;

        // Non-dynamic paths yield an empty map, with neither key present.
        if (isDynamicColumn(titusPath)) {
            columnId = getDynamicColumnId(titusPath);
            // The path must carry the dynamic relation separator before '+', since a null owner
            // table name here makes the equals call below throw.
            columnOwnerTableName = getDynamicColumnOwnerTable(titusPath);
            columnStructureId = getDynamicColumnStructureId(titusPath);

            Map resultMap = new HashMap();
            // Owner and relation parsing run on the prefix before the dynamic relation with
            // TEMPFIELD appended, so the column id and structure id do not disturb separator
            // positions.
            String tempFieldTitusPath = setTempFieldInDynamicColumnTitusPath(
                titusPath);
            log.debug("new titus path with temp field:" + tempFieldTitusPath);
            columnOwnerTable = structureManager.getTable(columnOwnerTableName);

            if (!columnOwnerTableName.equals(getTableNameOwner(tempFieldTitusPath))) {
                ownerTable = structureManager.getTable(getTableNameOwner(tempFieldTitusPath));
                log.debug("IS STRONG-TABLE:" + ownerTable.getName());
            } else {
                ownerTable = columnOwnerTable;
            }

            //trabaja resource table
            Object[] tableForeignType = getTableAndForeignIdAndRelationType(tempFieldTitusPath);
            if (tableForeignType != null) {
                log.debug("HAS-RELATION---");
                tableNameOfRelation = (String) tableForeignType[0];
                foingKeyId = (String) tableForeignType[1];
                relationType = (Integer) tableForeignType[2];
                if (relationType.intValue() == TitusPath.FOREIGN_RELATION_TYPE) {
                    log.debug("IS FOREING--");
                    ownerRelationTable = structureManager.getTable(
                        tableNameOfRelation);
                    ForeignKey relationForeignKey = ownerRelationTable.
                        getForeignRelation(foingKeyId);
                    if (relationForeignKey.getResource() != null) {
                        tableResource = relationForeignKey.getResource();
                    } else {
                        tableResource = ownerTable.getResource();
                    }
                } else if (relationType.intValue() == TitusPath.INVERSE_RELATION_TYPE) {
                    log.debug("IS INVERSE---");
                    ownerRelationTable = structureManager.getTable(
                        tableNameOfRelation);
                    InverseRelation inverseRelation = ownerRelationTable.
                        getInverseRelation(foingKeyId);
                    if (inverseRelation.getResource() != null) {
                        tableResource = inverseRelation.getResource();
                    } else {
                        tableResource = ownerTable.getResource();
                    }
                } else { //none
                    tableResource = ownerTable.getResource();
                }
            } else {
                tableResource = ownerTable.getResource();
            }
            //trabaja field label
            fieldLabel = null;
            DynamicColumn dynamicColumn = columnOwnerTable.getDynamicColumn(
                columnStructureId);
            if (dynamicColumn != null) {
                DynamicColumnField dynamicColumnField = dynamicColumn.
                    getColumnField(columnId, parameters);
                if (dynamicColumnField != null) {
                    fieldLabel = dynamicColumnField.getLabel();
                }
            }

            resultMap.put(TitusPathUtil.TABLERESOURCE_KEY, tableResource);
            resultMap.put(TitusPathUtil.FIELDLABEL, fieldLabel);
            return resultMap;
        } else {
            return new HashMap();
        }
    }

    /**
     * Replaces everything from the first id relation on with a temporary field
     * @param titusPath
     * @return
     */
    private static String setTempFieldInDynamicColumnTitusPath(String titusPath) {
        String newPath = titusPath;
        if (isDynamicColumn(titusPath)) {
            String relSeparator = TitusPath.getSeparator(TitusPath.DYNAMICCOLUMN_RELATION_TYPE);
            // Uses the first dynamic relation separator, whereas processDynamicColumnPath uses the
            // last one before '+'; without one the path is returned unchanged.
            int relPos = titusPath.indexOf(relSeparator);
            if (relPos > -1) {
                newPath = titusPath.substring(0, relPos) + TitusPath.getSeparator(TitusPath.FIELD_TYPE) +
                    TitusPathUtil.TEMPFIELD;
            }
        }
        return newPath;
    }

}
