package com.privonor.titus.listgenerator.xml;

import com.privonor.titus.listgenerator.db.provider.DBProvider;
import com.privonor.titus.listgenerator.engine.TitusEngine;
import com.privonor.titus.listgenerator.engine.TitusEngineFactory;
import com.privonor.titus.listgenerator.engine.TitusPath;
import com.privonor.titus.listgenerator.engine.fantabulous.CustomConditionManager;
import com.privonor.titus.listgenerator.structure.CompoundField;
import com.privonor.titus.listgenerator.structure.DynamicColumn;
import com.privonor.titus.listgenerator.structure.DynamicForeignKey;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.ForeignKey;
import com.privonor.titus.listgenerator.structure.InverseRelation;
import com.privonor.titus.listgenerator.structure.MutableField;
import com.privonor.titus.listgenerator.structure.MutableTable;
import com.privonor.titus.listgenerator.structure.PrimaryKey;
import com.privonor.titus.listgenerator.structure.StructureConstants;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.Table;
import com.privonor.titus.listgenerator.structure.TableDB;
import com.privonor.titus.listgenerator.structure.converter.ConverterManager;
import com.privonor.titus.listgenerator.structure.criteria.Condition;
import com.privonor.titus.listgenerator.structure.criteria.Connector;
import com.privonor.titus.listgenerator.structure.criteria.SimpleCondition;
import com.privonor.titus.listgenerator.structure.externalbuilder.FantabulousBuilder;
import com.privonor.titus.listgenerator.structure.externalbuilder.FantabulousCreateColumn;
import com.privonor.titus.listgenerator.structure.externalbuilder.SimpleColumn;
import com.privonor.titus.listgenerator.structure.filter.ConstantFilter;
import com.privonor.titus.listgenerator.structure.filter.DBFilter;
import com.privonor.titus.listgenerator.structure.filter.Filter;
import com.privonor.titus.listgenerator.structure.filter.TableDBFilter;
import com.privonor.titus.listgenerator.structure.visitor.ExtractPathsOfConditionVisitor;
import com.privonor.titus.listgenerator.structure.visitor.FantabulousConditionCreateVisistor;
import com.privonor.titus.listgenerator.util.TitusPathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.alfacentauro.fantabulous.structure.GroupCondition;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;
import org.jdom.JDOMException;

public class BuildStructureOfXml {

    /**
     * The logger is looked up by a plain name, not by the class.
     */
    private static final Log log = LogFactory.getLog("BuildStructureOfXml");
    private StructureManager structureManager;
    private ConverterManager converterManager;
    private CustomConditionManager customConditionManager;
    private ReadDBStructure reader;

    public BuildStructureOfXml() {
        initialize();
    }

    private void initialize() {
        structureManager = new StructureManager();
        converterManager = new ConverterManager();
        customConditionManager = new CustomConditionManager();
    }

    /**
     * Order matters. Modules come first so tables can be added to them. Converters, filterers and
     * global conditions are registered next, and tables are read last. Calling this again replaces
     * the reader, but the managers keep what earlier calls registered.
     */
    public void buildStructure(InputStream inputStream) throws IOException, JDOMException {
        //build the reader
        reader = new ReadDBStructure(inputStream);
        //first the modules
        setModules();
        //second, converters
        registerConverters();
        //third, filterers
        registerFilterers();
        //fourth, global foreign table refs
        registerGlobalConditions();
        //Fifth, the structure
        initializeStructure();
    }

    public StructureManager getStructureManager() {
        return structureManager;
    }

    public ConverterManager getConverterManager() {
        return converterManager;
    }

    public CustomConditionManager getCustomConditionManager() {
        return customConditionManager;
    }

    private void setModules() {
        List listModules = reader.getModules();
        Iterator moduleIterator = listModules.iterator();
        while (moduleIterator.hasNext()) {
            Element moduleElement = (Element) moduleIterator.next();
            //get the name of the module from the xml
            String moduleName = moduleElement.getAttributeValue("name");
            //get resource of the module
            String moduleResource = moduleElement.getAttributeValue("resource");
            structureManager.addModule(moduleName, moduleResource);
        }
    }

    private void registerConverters() {
        List converterList = reader.getConverters();
        Iterator converterIterator = converterList.iterator();
        while (converterIterator.hasNext()) {
            Element converterElement = (Element) converterIterator.next();
            //get the name of the converter from the xml
            String name = converterElement.getAttributeValue("name");
            //get the class name
            String className = converterElement.getAttributeValue("class");
            converterManager.registerConverter(name, className);
        }
    }

    private void registerFilterers() {
        List filterersList = reader.getFilterers();
        Iterator filtererIterator = filterersList.iterator();
        while (filtererIterator.hasNext()) {
            Element filtererElement = (Element) filtererIterator.next();
            //get the name of the filterer from the xml
            String name = filtererElement.getAttributeValue("name");
            //get the class name
            String className = filtererElement.getAttributeValue("class");
            customConditionManager.registerCustomCondition(name, className);
        }
    }

    private void registerGlobalConditions() {
        List tableGlobalConditions = reader.getGlobalForeignConditions();
        Iterator conditionIterator = tableGlobalConditions.iterator();
        while (conditionIterator.hasNext()) {
            Element tableForeignRefElement = (Element) conditionIterator.next();
            String tableName = tableForeignRefElement.getAttributeValue("name");
            String fieldname = tableForeignRefElement.getAttributeValue("fieldname");
            String parameterName = tableForeignRefElement.getAttributeValue("parametername");
            String operator = tableForeignRefElement.getAttributeValue("operator");
            structureManager.registerGlobalCondition(tableName, parameterName, operator, fieldname);
        }
    }

    /**
     * Tables named in foreign keys, inverse relations and dynamic columns are created on demand
     * through createOrFindTable. This lets a table be referenced before its own element is read,
     * and that later element then fills in the same object. Within a table, plain fields are read
     * before compound fields, conditions and keys, because those look fields up with getField.
     */
    private void initializeStructure() {
        List listTables = reader.getTables();
        Iterator tableIterator = listTables.iterator();
        while (tableIterator.hasNext()) {
            Element tableElement = (Element) tableIterator.next();
            //Get the table name
            String tableName = tableElement.getAttributeValue("tablename");
            //Get the resource for the table name
            String tableResource = tableElement.getAttributeValue("resource");
            //Create a Table
            MutableTable table = (MutableTable) structureManager.createOrFindTable(tableName);
            table.setResource(tableResource);
            //Get the fields list from the xml
            List fields = reader.getFields(tableElement);
            //Fields initialization
            Iterator fieldIterator = fields.iterator();
            while (fieldIterator.hasNext()) {
                Element fieldElement = (Element) fieldIterator.next();
                //Set the field info in the table
                table = setFieldInTable(fieldElement, table);
            }
            //List of compound fields
            List compoundFieldList = reader.getCompoundFields(tableElement);
            Iterator compoundFieldIterator = compoundFieldList.iterator();
            while (compoundFieldIterator.hasNext()) {
                Element compoundFieldElement = (Element) compoundFieldIterator.next();
                CompoundField compoundField = getCompoundField(compoundFieldElement, table);
                table.addField(compoundField);
            }
            //Getting the condition of the list
            Element tableConditionsElement = reader.getTableConditionsElement(tableElement);
            if (tableConditionsElement != null) {
                Condition condition = buildConditionsStructure(tableConditionsElement, table);
                table.setCondition(condition);
            }
            //PrimarykeyElement, one only
            Element primarykeyElement = reader.getPrimaryKeys(tableElement);
            //Inicializar clave primaria en la tabla
            table.setPrimaryKey(getPrimaryKey(primarykeyElement, table));
            //List of Foreign keys
            List FKList = reader.getForeingKeys(tableElement);
            //Key iteration
            Iterator foreignKeyIterator = FKList.iterator();
            while (foreignKeyIterator.hasNext()) {
                Element foreingKeyElement = (Element) foreignKeyIterator.next();
                //get the foreign key
                ForeignKey foreignKey = getForeignKey(foreingKeyElement, table);
                // Only the exact value "true" makes a strong foreign key; a missing or other value
                // gives a normal one.
                if (!"true".equals(foreingKeyElement.getAttributeValue("strongrelation"))) {
                    table.addForeignKey(foreignKey);
                } else {
                    table.addStrongForeignKey(foreignKey);
                }
            }
            //List of all of the dynamic columns
            List dynamicColumnsList = reader.getDynamicColumns(tableElement);
            Iterator dynamicColumnIterator = dynamicColumnsList.iterator();
            while (dynamicColumnIterator.hasNext()) {
                Element dynamicColumnElement = (Element) dynamicColumnIterator.next();
                //get the dynamicColumn
                DynamicColumn dynamicColumn = getDynamicColumn(dynamicColumnElement, table);
                table.addDynamicColumn(dynamicColumn);
            }
            //List of all of the constantfilters
            List constantFilterList = reader.getConstantFilters(tableElement);
            Iterator constantFilterIterator = constantFilterList.iterator();
            while (constantFilterIterator.hasNext()) {
                Element constantFilterElement = (Element) constantFilterIterator.next();
                //Set a constant filter in the table
                table = setConstantFilterInTable(constantFilterElement, table);
            }
            //Foreign filter
            Element foreignFilterElement = reader.getForeignFilter(tableElement);
            if (foreignFilterElement != null) {
                //Set a foreign filter in the table
                table = setForeignFilterInTable(foreignFilterElement, table);
            }
            //Modules of the table
            List moduleFunctionalityList = reader.getModuleFunctionality(tableElement);
            Iterator moduleIterator = moduleFunctionalityList.iterator();
            while (moduleIterator.hasNext()) {
                Element functElement = (Element) moduleIterator.next();
                //get module name
                String functModuleName = functElement.getAttributeValue("module");
                // A table can be added to several modules, one per functionality element.
                structureManager.addTableToModule(functModuleName, table);
            }
            //Relation filter del filtro
            Element relationFilter = reader.getRelationFilter(tableElement);
            if (relationFilter != null) {
                table.setRelationDBFilter(getRelationFilter(relationFilter, table));
            }
        }
    }

    /**
     * Builds the relation filter from its columns and optional conditions. The primary key columns
     * are always appended as hidden columns after the listed ones.
     */
    private DBFilter getRelationFilter(Element relationFilter, MutableTable table) {
        DBFilter dbFilter = new DBFilter();
        //Lista de columnas del filtro de relacion
        List columnsList = reader.getColumnsOfRelationFilter(relationFilter);
        Iterator columnIterator = columnsList.iterator();
        while (columnIterator.hasNext()) {
            Element columnElement = (Element) columnIterator.next();
            String fieldPath = columnElement.getAttributeValue("fieldpath");
            String order = columnElement.getAttributeValue("order");
            String resource = columnElement.getAttributeValue("resource");
            if (!existField(fieldPath, table)) {
                throw new RuntimeException("field: " + fieldPath + ", not found in table:" + table.getName());
            }
            //Completar campo .fn. ... .tbn.
            fieldPath = TitusPathUtil.titusFieldPathCompleter(fieldPath, table.getName());
            //Columna del filtro de relacion
            SimpleColumn simpleColumn = new SimpleColumn();
            simpleColumn.setFieldPath(fieldPath);
            simpleColumn.setOrder(order);
            simpleColumn.setResource(resource);
            simpleColumn.setVisible(true);
            dbFilter.addColumn(simpleColumn);
        }
        //condiciones del filtro de relacion
        Element conditionsElement = reader.getRelationFilterConditionsElement(relationFilter);
        if (conditionsElement != null) {
            Condition condition = buildConditionsStructure(conditionsElement, table);
            dbFilter.setCondition(condition);
        }
        dbFilter.addColumnList(getPrimaryKeyColumns(table));
        return dbFilter;
    }



    /**
     * Runs after every table has been read, because conditions and filters can name paths in other
     * tables that only exist once all tables are built. It is static and takes the
     * StructureManager, so it can run on a manager built elsewhere. Every check here fails with a
     * RuntimeException instead of skipping the bad entry.
     */
    public static void secondProcessOfTheBuildStructure(StructureManager structureManager) {
        //Get all the tables of the structure manager to process their conditions and filters.
        Iterator tableIterator = structureManager.getStructureTableIterator();
        while (tableIterator.hasNext()) {
            TableDB table = (TableDB) tableIterator.next();
            //Condition of the table
            Condition tableCondition = table.getCondition();
            if (tableCondition != null) {
                //The visitor is used to extract all of the fields paths involved in the condition of the table.
                ExtractPathsOfConditionVisitor pathVisitor = new ExtractPathsOfConditionVisitor();
                //Accept the visitor in the table.
                tableCondition.acceptVisitor(pathVisitor, structureManager);
                Set conditionPathSet = (Set) pathVisitor.getConditionIterateResult();
                //Set the condition fields paths in the tableDB
                table.setConditionFieldPath(conditionPathSet);
            }
            //Process all of the foreing keys filters
            Iterator foreignKeyIterator = table.getForeignKeyIterator();
            while (foreignKeyIterator.hasNext()) {
                ForeignKey foreignKey = (ForeignKey) foreignKeyIterator.next();
                // A foreign key with a foreign filter condition needs a field in its related table
                // carrying a DBFilter. The filter's columns are reused for that key's structure.
                if (foreignKey.getForeingFilterCondition() != null) {
                    //The table that is related from a foreign key, to add a filter with condition, the condition is extract from the relation table.
                    Table relatedtTable = structureManager.getTable(foreignKey.getRelatedTable().getName());
                    //The a filter DBFilter is found in the related table to merge with the condition extract from the relation table.
                    DBFilter ownerDbFilter = null;
                    // Every field is scanned and no loop breaks early, so if several fields carry
                    // a DBFilter, the last one in iteration order wins.
                    Iterator relatedFieldIterator = relatedtTable.getFieldIterator();
                    while (relatedFieldIterator.hasNext()) {
                        MutableField field = (MutableField) relatedFieldIterator.next();
                        Filter filter = field.getFilter();
                        //type 0 is a DBFilter
                        if (filter != null && filter.getType() == 0) {
                            ownerDbFilter = (DBFilter) filter;
                        }
                    }
                    //Set the structure of a list in a DBFilter, to extract the fields of the list    
                    if (ownerDbFilter != null) {
                        setListStructureInDBFilterOrForeingKey(ownerDbFilter, structureManager, foreignKey);
                    } else {
                        throw new RuntimeException("error in add foreign filter condition in :" + table.getName() + ",not exist foreign filter in table:" + relatedtTable.getName());
                    }
                }
            }
            //Process the relation filter
            if (table.getRelationDBFilter() != null) {
                setListStructureInDBFilterOrForeingKey(table.getRelationDBFilter(), structureManager, null);
            }
            //Process all of the DBFilters of the table
            Iterator fieldIterator = table.getFieldIterator();
            while (fieldIterator.hasNext()) {
                MutableField field = (MutableField) fieldIterator.next();
                Filter filter = field.getFilter();
                if (filter != null && filter.getType() == 0) {
                    DBFilter dbFilter = (DBFilter) filter;
                    setListStructureInDBFilterOrForeingKey(dbFilter, structureManager, null);
                }
            }
            //Process the inverseRelation filter
            Iterator inverseRelationIterator = table.getInverseRelationIterator();
            while (inverseRelationIterator.hasNext()) {
                InverseRelation inverseRelation = (InverseRelation) inverseRelationIterator.next();
                if (inverseRelation.getRelationCondition() != null) {
                    String inverseTableName = inverseRelation.getTable().getName();
                    String parentTableName = table.getName();
                    Condition invRelationCondition = inverseRelation.getRelationCondition();
                    ExtractPathsOfConditionVisitor pathVisitor = new ExtractPathsOfConditionVisitor();
                    invRelationCondition.acceptVisitor(pathVisitor, structureManager);
                    Set conditionPathSet = (Set) pathVisitor.getConditionIterateResult();
                    // Each path in an inverse relation condition must belong to the inverse table
                    // or to this owner table. Index 0 of getTableAndFieldName is the table part.
                    for (Object aConditionPathSet : conditionPathSet) {
                        String path = (String) aConditionPathSet;
                        String tableName = TitusPathUtil.getTableAndFieldName(path)[TitusPathUtil.RESULT_TABLE];
                        if (!inverseTableName.equals(tableName) && !parentTableName.equals(tableName)) {
                            throw new RuntimeException("This field not is permited in inverse relation condition, this should be of parent table or inverse table: " + path);
                        }
                    }
                }
            }
            //Process the dynamic columns
            verifyDynamicColumnConfiguration(table.dynamicColumnIterator(), structureManager);
        }
    }

    /**
     * Builds the list structure for a DB filter or, when foreignKey is given, for that foreign
     * key. Columns are refactored first so their paths resolve against the complete structure. The
     * engine is then started over every path used by the columns, the filter condition and any
     * foreign key condition, so the alias map covers them all. The LinkedHashSet drops duplicate
     * paths and keeps their first-seen order.
     */
    private static void setListStructureInDBFilterOrForeingKey(DBFilter dbFilter, StructureManager structureManager, ForeignKey foreignKey) {
        //Refactor the fields paths of the columns, after the initialization of all of the structure
        dbFilter.columnRefactor(structureManager);
        //Set of all of the fields involved in the filter columns and conditions
        Set pathSet = new LinkedHashSet();
        pathSet.addAll(dbFilter.getColumnPaths(structureManager));
        pathSet.addAll(dbFilter.getConditionPaths(structureManager));
        //All of the fields paths are set in the dbfilter
        dbFilter.setDbFilterFieldPaths(pathSet);
        //The condition of the foreign key adds its paths to the set of paths
        Condition foreingKeyCondition = null;
        if (foreignKey != null && foreignKey.getForeingFilterCondition() != null) {
            foreingKeyCondition = foreignKey.getForeingFilterCondition();
            //The extratPathVisistor is used to extract all of the fields of a condition from a foreing key
            ExtractPathsOfConditionVisitor pathVisitor = new ExtractPathsOfConditionVisitor();
            foreingKeyCondition.acceptVisitor(pathVisitor, structureManager);
            //Set of all of the fields in the foreing key condition.
            Set conditionPathSet = (Set) pathVisitor.getConditionIterateResult();
            pathSet.addAll(conditionPathSet);
        }
        TitusEngine titusEngine = TitusEngineFactory.createTitusEngineInstance();
        titusEngine.setStructureManager(structureManager);
        titusEngine.startEngine(new TitusPath(pathSet));
        ListStructure fantaListStructure = (ListStructure) titusEngine.getBasicStructure();
        Map fieldAliasMap = titusEngine.getAliasMap();
        dbFilter.setAliasRegistered(fieldAliasMap);

        // The filter condition is wrapped in a group and ANDed onto the end of any condition the
        // engine already put on the structure. If there is none, the group becomes the whole
        // condition.
        Condition titusCondition = dbFilter.getCondition();
        if (titusCondition != null) {
            FantabulousConditionCreateVisistor conditionCreateVisistor = new FantabulousConditionCreateVisistor();
            titusCondition.acceptVisitor(conditionCreateVisistor, structureManager);
            org.alfacentauro.fantabulous.structure.Condition fantaCondition = conditionCreateVisistor.getFantabulousCondition(fantaListStructure, fieldAliasMap);
            GroupCondition fantaGroupCond = new GroupCondition();
            fantaGroupCond.setGroupCondition(fantaCondition);

            fantaCondition = fantaListStructure.getCondition();
            if (fantaCondition != null) {
                FantabulousBuilder.getFinalFantaCondition(fantaCondition).addAndCondition(fantaGroupCond);
            } else {
                fantaListStructure.setCondition(fantaGroupCond);
            }
        }

        // Columns are added after the filter condition is merged and before the foreign key
        // condition. Both conditions resolve fields through the same alias map.
        FantabulousCreateColumn createColumn = new FantabulousCreateColumn();
        fantaListStructure = createColumn.addColumnConfigurationToListStructure(fantaListStructure, dbFilter.getColumnList(), fieldAliasMap, null);

        // The foreign key condition is ANDed after the filter condition, in its own group. The
        // result is stored on the foreign key, and the DB filter's structure is left unset in that
        // case.
        if (foreingKeyCondition != null) {
            FantabulousConditionCreateVisistor conditionCreateVisistor = new FantabulousConditionCreateVisistor();
            foreingKeyCondition.acceptVisitor(conditionCreateVisistor, structureManager);
            org.alfacentauro.fantabulous.structure.Condition fantaCondition = conditionCreateVisistor.getFantabulousCondition(fantaListStructure, fieldAliasMap);
            GroupCondition fantaGroupCond = new GroupCondition();
            fantaGroupCond.setGroupCondition(fantaCondition);

            fantaCondition = fantaListStructure.getCondition();
            if (fantaCondition != null) {
                FantabulousBuilder.getFinalFantaCondition(fantaCondition).addAndCondition(fantaGroupCond);
            } else {
                fantaListStructure.setCondition(fantaGroupCond);
            }

            foreignKey.setStructure(fantaListStructure);
        } else {
            dbFilter.setStructure(fantaListStructure);
        }
    }

    /**
     * Reads one field element into the table, creating the field if it is not there yet. Defaults:
     * totalize is false, column view is true, and merge is on unless the value is exactly "false".
     * Boolean.valueOf takes any text other than "true" (ignoring case) as false, after trimming.
     */
    private MutableTable setFieldInTable(Element fieldElement, MutableTable table) {
        //Name of the field
        String fieldName = fieldElement.getAttributeValue("fieldname");
        //Info if is a field for totalize
        String isTotalize = fieldElement.getAttributeValue("istotalize");
        //Info if is field for be a column in the listtable
        String isColumnView = fieldElement.getAttributeValue("iscolumnview");
        //DataType of the field in the DB
        String dbType = fieldElement.getAttributeValue("dbtype");
        //DataType of the field in the column
        String columnType = fieldElement.getAttributeValue("columntype");
        //Resource of the field
        String resource = fieldElement.getAttributeValue("resource");
        //converter name
        String converterName = fieldElement.getAttributeValue("converter");
        //filterer name
        String filtererName = fieldElement.getAttributeValue("filterer");

        //Create a Field to the table indicated
        MutableField field = table.createOrFindField(fieldName);
        //Settingt the resource for the field
        field.setResource(resource);
        //If the field is for totalize but deault = false
        if (isTotalize != null) {
            field.setTotalize(Boolean.valueOf(isTotalize.trim()));
        } else {
            field.setTotalize(false);
        }
        //If the field is for columnview but default = true
        if (isColumnView != null) {
            field.setColumnView(Boolean.valueOf(isColumnView.trim()));
        } else {
            field.setColumnView(true);
        }

        field.setAsMergeable(!"false".equals(fieldElement.getAttributeValue("merge")));

        field.setDBType(DBProvider.getDBProvider().getDataType(dbType));

        // The column type falls back to the DB type when columntype is absent.
        if (columnType != null) {
            field.setType(DBProvider.getDBProvider().getDataType(columnType));
        } else {
            field.setType(DBProvider.getDBProvider().getDataType(dbType));
        }

        field.setConverter(converterName);
        field.setFilterer(filtererName);
        //return table actualizada con el campo
        return table;
    }

    /**
     * Splits a comma list into trimmed names. For example "id, code" gives [id, code], and an
     * empty string gives an empty list.
     */
    private List discomposeKey(String key) {
        List resultList = new LinkedList();
        StringTokenizer tokenizer = new StringTokenizer(key, ",");
        while (tokenizer.hasMoreTokens()) {
            resultList.add(tokenizer.nextToken().trim());
        }
        return resultList;
    }

    /**
     * Throws if the relation type name is not a key of MAP_RELATIONTYPE, including when it is
     * null, since the lookup result is unboxed.
     */
    private int getRelationTypeAsInt(String fKRelationType) {
        return ((Integer) StructureConstants.MAP_RELATIONTYPE.get(fKRelationType)).intValue();
    }

    /**
     * Primary key fields are looked up with getField, so they must already be declared as fields.
     * Inverse relation fields are created in the other table if missing.
     */
    private PrimaryKey getPrimaryKey(Element primarykeyElement, MutableTable table) {
        //Keys of the key
        String keyFields = primarykeyElement.getAttributeValue("fields");
        //Discompse all of the keys
        List listKeys = discomposeKey(keyFields);
        //Create the primary key
        PrimaryKey primaryKey = new PrimaryKey();
        Iterator keyIterator = listKeys.iterator();
        while (keyIterator.hasNext()) {
            String nameFieldKey = keyIterator.next().toString();
            //add the field as primary field on the primary key
            primaryKey.addPKField(table.getField(nameFieldKey));
        }
        //Inverse relations
        List inverseRelList = reader.getInverseRelationOfPrimaryKey(primarykeyElement);
        Iterator inverseRelIterator = inverseRelList.iterator();
        while (inverseRelIterator.hasNext()) {
            Element invRelationElement = (Element) inverseRelIterator.next();
            //nombre de la tabla
            String invtableName = invRelationElement.getAttributeValue("tablename");
            //keys de la relacion inversa
            String invKeys = invRelationElement.getAttributeValue("keys");
            //Resource si se define
            String invResource = invRelationElement.getAttributeValue("resource");
            //mezcla o no mezcla
            String merge = invRelationElement.getAttributeValue("merge");
            //Tipo de la relacion
            String invRelationType = invRelationElement.getAttributeValue("relationtype");
            //El objeto tabla de la relacion inversa
            //Crear o encontrar una tabla a partir del nombre
            MutableTable InvRelTable = (MutableTable) structureManager.createOrFindTable(invtableName);
            //Crear la relación inversa
            InverseRelation inverseRelation = new InverseRelation(invResource, !"false".equals(merge));
            //set relation type
            if (invRelationType != null) {
                inverseRelation.setRelationType(getRelationTypeAsInt(invRelationType));
            }
            //lista de las clave en la tabla de la relacion
            List invKeyList = discomposeKey(invKeys);
            Iterator invKeyIterator = invKeyList.iterator();
            while (invKeyIterator.hasNext()) {
                String invNameFieldKey = invKeyIterator.next().toString();
                //fields are created if not exist
                inverseRelation.addInverseRelation(InvRelTable.createOrFindField(invNameFieldKey));
            }

            Element conditionsElement = reader.getRelationConditionsOfInverseRelation(invRelationElement);
            if (conditionsElement != null) {
                // The inverse relation condition is completed against the owner table. Paths into
                // the inverse table are checked only later, in the second process.
                Condition condition = buildConditionsStructure(conditionsElement, table);
                inverseRelation.setRelationCondition(condition);
            }

            primaryKey.addInverseRelation(inverseRelation);
        }
        return primaryKey;
    }

    /**
     * Builds a foreign key. Local key fields must already exist, while the foreign table and its
     * fields are created on demand. relationtype is required; see getRelationTypeAsInt.
     */
    private ForeignKey getForeignKey(Element foreingKeyElement, MutableTable table) {
        //tabla de referencia de la clave foranea.
        String fKTableRefName = foreingKeyElement.getAttributeValue("foreigntableref");
        //tipo de la relacion
        String fKRelationType = foreingKeyElement.getAttributeValue("relationtype");
        //resource de la clave foranea
        String fKResource = foreingKeyElement.getAttributeValue("resource");
        //mezcla o no mezcla
        String fKMerge = foreingKeyElement.getAttributeValue("merge");
        //forzar la mezcla
        String fKForceMerge = foreingKeyElement.getAttributeValue("forcemerge");
        //Creando una clave foranea
        ForeignKey foreignKey = new ForeignKey();
        foreignKey.setResource(fKResource);
        // Merge defaults to on, and forcemerge defaults to off; only the exact value "true" turns
        // it on.
        foreignKey.setMergeable(!"false".equals(fKMerge));
        foreignKey.setForceMerge("true".equals(fKForceMerge));
        //tabla apuntada por la clave foranea
        MutableTable foreignTable = (MutableTable) structureManager.createOrFindTable(fKTableRefName);
        //Relacion
        foreignKey.setRelation(foreignTable, getRelationTypeAsInt(fKRelationType));
        //Campos de la clave foranea
        List keys = reader.getKeysOfForeingKey(foreingKeyElement);
        Iterator keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            Element keyElement = (Element) keyIterator.next();
            //campo de la tabla especificada en la relacion
            String keyFieldRef = keyElement.getAttributeValue("fieldref");
            //campo de la table remota
            String keyForeingFieldREf = keyElement.getAttributeValue("foreignfieldref");
            //Agrega el par de campos relacionados a traves de la clave foranea
            foreignKey.addForeignField(table.getField(keyFieldRef), foreignTable.createOrFindField(keyForeingFieldREf));
        }
        //Over writes the resources
        List overWriteResources = reader.getOverWritedResources(foreingKeyElement);
        Iterator overWriteResourceIterator = overWriteResources.iterator();
        while (overWriteResourceIterator.hasNext()) {
            Element overwrite = (Element) overWriteResourceIterator.next();
            foreignKey.overWriteResource(overwrite.getAttributeValue("field"), overwrite.getAttributeValue("resource"));
        }

        //Over writes the merges
        List overWriteMerge = reader.getOverWritedMerge(foreingKeyElement);
        Iterator overWriteMergeIterator = overWriteMerge.iterator();
        while (overWriteMergeIterator.hasNext()) {
            Element overwrite = (Element) overWriteMergeIterator.next();
            foreignKey.overWriteMerge(overwrite.getAttributeValue("field"), overwrite.getAttributeValue("merge"));
        }

        //Foreing filter condition del filtro
        Element conditionsElement = reader.getForeingFilterConditionsOfForeingKey(foreingKeyElement);
        if (conditionsElement != null) {
            Condition condition = buildConditionsStructure(conditionsElement, table);
            foreignKey.setForeingFilterCondition(condition);
        }
        return foreignKey;
    }

    /**
     * Builds a constant filter with key and shown-value pairs and attaches it to the referenced
     * field. A values element is required, and its typevalue must be a key of MAP_FILTERTYPEVALUE.
     */
    private MutableTable setConstantFilterInTable(Element constantFilterElement, MutableTable table) {
        //Nombre del campo de la tabla a donde se aplicará el filtro
        String filterFieldRef = constantFilterElement.getAttributeValue("fieldref");
        //Resource del filtro.
        String filterResource = constantFilterElement.getAttributeValue("resource");
        //Filtro constante
        ConstantFilter filter = new ConstantFilter();
        //Set filter resource
        filter.setResource(filterResource);
        //Valores del filtro
        Element valuesElement = reader.getValuesElementOfConstantFilter(constantFilterElement);
        //Tipo de los valores del filtro
        String typeValue = valuesElement.getAttributeValue("typevalue");
        //Set del tipo de los valores del filtro constante
        filter.setConstantValueType(((Integer) StructureConstants.MAP_FILTERTYPEVALUE.get(typeValue)).intValue());
        //Lista de valores del filtro
        List filterValueList = reader.getValuesOfFilter(valuesElement);
        //Valores de un filtro
        Iterator filterValueIterator = filterValueList.iterator();
        while (filterValueIterator.hasNext()) {
            Element filterValueElement = (Element) filterValueIterator.next();
            String key = filterValueElement.getAttributeValue("key");
            String showValue = filterValueElement.getAttributeValue("showvalue");
            //add valor al filtro constante
            filter.addValue(key, showValue);
        }
        //set fitro en el campo de la tabla por valor constante
        table.setFilter((MutableField) table.getField(filterFieldRef), filter);
        return table;
    }

    /**
     * When the foreign filter names other tables, a TableDBFilter is used; otherwise a plain
     * DBFilter. Either way the primary key columns are appended last, hidden.
     */
    private MutableTable setForeignFilterInTable(Element foreignFilterElement, MutableTable table) {
        //Nombre del campo de la tabla a donde se aplicará el filtro
        String filterFieldRef = foreignFilterElement.getAttributeValue("filterfieldref");
        //Resource del filtro.
        String filterResource = foreignFilterElement.getAttributeValue("resource");
        //Donde se muestra el filtro
        String filterShowIn = foreignFilterElement.getAttributeValue("showin");
        //DbFilter del filtro de tablas
        DBFilter dbFilter = null;

        List filterAnotherTables = reader.getFilterAnotherTable(foreignFilterElement);

        if (filterAnotherTables != null && filterAnotherTables.size() > 0) {
            dbFilter = new TableDBFilter();
            Iterator tableIterator = filterAnotherTables.iterator();
            while (tableIterator.hasNext()) {
                Element filterAnotherTable = (Element) tableIterator.next();
                String tb = filterAnotherTable.getAttributeValue("tablename");
                ((TableDBFilter) dbFilter).addFilterFromTable(tb);
            }
        } else {
            dbFilter = new DBFilter();
        }
        //Set filter resource
        dbFilter.setResource(filterResource);
        dbFilter.setShowIn(filterShowIn);

        //Lista de columnas de un filtro temporal
        List columnsList = reader.getColumnsOfForeignFilter(foreignFilterElement);
        Iterator columnIterator = columnsList.iterator();
        while (columnIterator.hasNext()) {
            Element columnElement = (Element) columnIterator.next();
            String fieldPath = columnElement.getAttributeValue("fieldpath");
            String order = columnElement.getAttributeValue("order");
            String resource = columnElement.getAttributeValue("resource");
            if (!existField(fieldPath, table)) {
                throw new RuntimeException("field: " + fieldPath + ", not found in table:" + table.getName());
            }
            //Completar campo .fn. ... .tbn.
            fieldPath = TitusPathUtil.titusFieldPathCompleter(fieldPath, table.getName());
            //Columna del filtro temporal
            SimpleColumn simpleColumn = new SimpleColumn();
            simpleColumn.setFieldPath(fieldPath);
            simpleColumn.setOrder(order);
            simpleColumn.setResource(resource);
            simpleColumn.setVisible(true);
            dbFilter.addColumn(simpleColumn);
        }
        //condiciones del filtro temporal
        Element conditionsElement = reader.getForeingFilterConditionsElement(foreignFilterElement);
        if (conditionsElement != null) {
            Condition condition = buildConditionsStructure(conditionsElement, table);
            dbFilter.setCondition(condition);
        }
        dbFilter.addColumnList(getPrimaryKeyColumns(table));
        //set fitro en el campo de la tabla por el filtro temporal
        table.setFilter((MutableField) table.getField(filterFieldRef), dbFilter);
        return table;
    }

    /**
     * Turns the children of a conditions element into a chain of conditions, linked through
     * connectors. Only the element names condition, andcondition, orcondition, group, andgroup and
     * orgroup are used; any other child is skipped. A group element recurses, so groups can nest
     * to any depth. The first matching child is the root that gets returned, and null comes back
     * when nothing matches.
     */
    private Condition buildConditionsStructure(Element conditionsElement, MutableTable table) {
        //retorno estructura de condicion
        Condition resultCondition = null;
        //ultima condicion agregada a la cadena
        Object previousObj = null;
        //Lista de hijos
        List childsList = conditionsElement.getChildren();
        //Recorre todos los hijos
        for (int i = 0; i < childsList.size(); i++) {
            //Recorro los elementos del padre
            Element childElement = (Element) childsList.get(i);
            //Si un elemento hijo se llama condition
            if (childElement.getName().equals("condition") || childElement.getName().equals("andcondition") || childElement.getName().equals("orcondition")) {
                //Retornar una condicion simple apartir de un elemento hijo
                SimpleCondition simpleCondition = getSimpleCondition(childElement, table);
                // A connector's type comes from the next child, not the current one. For children
                // A (condition), B (orcondition) and G (andgroup), A gets an OR connector leading
                // to B, and B gets an AND connector leading to G. The last child gets no next
                // connector.
                if (i < childsList.size() - 1) {
                    //Si es el ultimo elemento no se añaden conectores, de otro modo si es necesario añadir conectores
                    //Tener el siguiente elemento en la lista
                    Element nextElement = (Element) childsList.get(i + 1);
                    //Tipo de conector de acuerdo al siguiente hijo en la lista
                    Connector connector = new Connector(getConnectorType(nextElement));
                    //Set del conector
                    simpleCondition.setNextConnector(connector);
                }
                //Logica para crear el arbol de condicion
                if (i == 0) {
                    //Si es la primera condicion guardar en el objeto de retorno y en previousObj
                    resultCondition = simpleCondition;
                    previousObj = simpleCondition;
                } else {
                    //Si es diferente a la primera condicion hacer el casteo
                    Condition previousCondition = (Condition) previousObj;
                    //Tener el conector generado para esta clase de condiciones
                    previousCondition.getNextConnector().setCondition(simpleCondition);
                    //Tener el conector previo de la condicion previa
                    simpleCondition.setPreviousConnector(previousCondition.getNextConnector());
                    //Guardar el nodo como previo
                    previousObj = simpleCondition;
                }
            }
            //si es un grupo y se llama group
            if (childElement.getName().equals("group") || childElement.getName().equals("andgroup") || childElement.getName().equals("orgroup")) {
                //Tener el grupo como condicion agrupada
                com.privonor.titus.listgenerator.structure.criteria.GroupCondition groupCondition = getGroupCondition(childElement);
                //A traves del grupo construir la estructura de condicion (llamado recursivo)
                Condition groupChildCondition = buildConditionsStructure(childElement, table);
                //Set del grupo de condiciones
                groupCondition.setCondition(groupChildCondition);
                // Same connector rule as for simple conditions. The group's own element name picks
                // the connector that the previous node gets, not anything inside the group.
                if (i < childsList.size() - 1) {
                    //Si no es el ultimo elemento añadir el conector correspondiente
                    Element nextElement = (Element) childsList.get(i + 1);
                    //Tipo de conector del siguiente elemento en la lista
                    Connector connector = new Connector(getConnectorType(nextElement));
                    groupCondition.setNextConnector(connector);
                }
                //organizar el arbol de condiciones
                if (i == 0) {
                    //primera condicion quiere decir que sera el arbol
                    resultCondition = groupCondition;
                    previousObj = groupCondition;
                } else {
                    //casteo del previo objeto
                    Condition previousCondition = (Condition) previousObj;
                    //organizar el arbol
                    previousCondition.getNextConnector().setCondition(groupCondition);
                    //usar el conector para encadenar las operaciones
                    groupCondition.setPreviousConnector(previousCondition.getNextConnector());
                    //tener el nuevo previo objeto
                    previousObj = groupCondition;
                }
            }
        }
        //retorna la condicion raiz, null si no hay hijos
        return resultCondition;
    }

    /**
     * Maps an element name to a connector type. andgroup and andcondition give AND, orgroup and
     * orcondition give OR, and any other name, including plain condition or group, gives null.
     */
    private String getConnectorType(Element element) {
        String connectorType = null;
        //si el elemento es andgroup o andcondition
        if ((((element.getName().equals("andgroup") || element.getName().equals("andcondition"))))) {
            //significa que el conector será un and
            connectorType = "AND";
        } //si el elemento es orgroup u orcondition el conector sera un or
        else if ((((element.getName().equals("orgroup") || (element.getName().equals("orcondition")))))) {
            connectorType = "OR";
        }
        //algun problema si no se consigue el conector
        return connectorType;
    }

    private com.privonor.titus.listgenerator.structure.criteria.GroupCondition getGroupCondition(Element groupElement) {
        String evaluateIf = groupElement.getAttributeValue("evaluateif");
        //creacion del objeto condicion agrupada
        com.privonor.titus.listgenerator.structure.criteria.GroupCondition groupCondition = new com.privonor.titus.listgenerator.structure.criteria.GroupCondition();
        //setear el atributo evaluateif sobre la condicion agrupada
        groupCondition.setEvaluate(evaluateIf);
        //retornar el objeto
        return groupCondition;
    }

    /**
     * Builds one condition. Both the field path and, for type "field", the value are completed
     * against the table, so the value names a second field instead of a literal. The type
     * attribute is required, since it is compared with equals.
     */
    private SimpleCondition getSimpleCondition(Element conditionElement, MutableTable table) {
        String fieldPath = conditionElement.getAttributeValue("fieldpath");
        String operator = conditionElement.getAttributeValue("operator");
        String type = conditionElement.getAttributeValue("type");
        String parameterName = conditionElement.getAttributeValue("parametername");
        String value = conditionElement.getAttributeValue("value");

        if (!existField(fieldPath, table)) {
            throw new RuntimeException("field: " + fieldPath + ", not found in table:" + table.getName());
        }

        //Completar campo .fn. ... .tbn.
        fieldPath = TitusPathUtil.titusFieldPathCompleter(fieldPath, table.getName());

        SimpleCondition simpleCondition = new SimpleCondition();
        simpleCondition.setOperator(operator);
        simpleCondition.setParameterName(parameterName);
        simpleCondition.setType(type);
        simpleCondition.setValue(value);

        simpleCondition.setFieldPath(fieldPath);

        if (type.equals("field") && value != null) {
            if (!existField(value, table)) {
                throw new RuntimeException("field: " + value + ", not found in table:" + table.getName());
            }
            //Completar campo .fn. ... .tbn.
            String valueFieldPath = TitusPathUtil.titusFieldPathCompleter(value, table.getName());
            simpleCondition.setValue(valueFieldPath);
        }
        return simpleCondition;
    }

    /**
     * A compound field is always visible. Each part field must already exist in the table. Parts
     * are filterable unless the attribute is exactly "false".
     */
    private CompoundField getCompoundField(Element compoundFieldElement, MutableTable table) {
        //Nombre columna compuesta
        String name = compoundFieldElement.getAttributeValue("name");
        //Resource de la columna compuesta
        String resource = compoundFieldElement.getAttributeValue("resource");
        //Converter de la columna compuesta
        String converter = compoundFieldElement.getAttributeValue("converter");
        //Tipo de datos de la columna compuesta
        String columnType = compoundFieldElement.getAttributeValue("columntype");

        //Filterer de la columna compuesta
        String filterer = compoundFieldElement.getAttributeValue("filterer");

        //Creacion de la columna compuesta
        CompoundField compoundField = new CompoundField(name, resource);
        //Agregar el tipo de datos definido para la columna compuesta
        compoundField.setType(DBProvider.getDBProvider().getDataType(columnType));
        //Converter de la columna compuesta
        compoundField.setConverter(converter);
        //Filterer de la columna compuesta
        compoundField.setFilterer(filterer);
        //La columna compuesta siempre es visible
        compoundField.setColumnView(true);
        //lista de campos de la columna compuesta
        List fieldRefElementList = reader.getFieldsOfCompoundField(compoundFieldElement);
        Iterator fieldRefIterator = fieldRefElementList.iterator();
        while (fieldRefIterator.hasNext()) {
            //Obtener el elemento referencia de campo
            Element fieldRefElement = (Element) fieldRefIterator.next();
            String fieldName = fieldRefElement.getAttributeValue("fieldname");
            String filterable = fieldRefElement.getAttributeValue("filterable");
            //Definido si el filtro
            String alphabetFilter = fieldRefElement.getAttributeValue("alphabetfilter");
            //Añadir el campo como parte del compuesto
            compoundField.addField(table.getField(fieldName), !"false".equals(filterable));
            //Solo se permite un filtro alfabetico por columna compuesta
            if (alphabetFilter != null) {
                if (compoundField.existAlphabetFilter()) {
                    throw new RuntimeException("Only may be defined an alphabet filter..... in compound field:" + compoundField.getName());
                }
                compoundField.setAlphabetFilterField(table.getField(fieldName).getName(), "true".equals(alphabetFilter));
            }
        }
        compoundField.setAsMergeable(!"false".equals(compoundFieldElement.getAttributeValue("merge")));
        //Return the compound fields attained
        return compoundField;
    }

    private boolean existField(String fieldPath, MutableTable table) {
        //TODO:need comprobate the field by an engine.
        //for now every field is accepted
        return true;
    }

    /**
     * Returns the primary key fields as hidden, fully qualified columns, so filter rows carry
     * their key without showing it.
     */
    private List getPrimaryKeyColumns(MutableTable table) {
        List result = new ArrayList();
        //obtain the primary keys
        PrimaryKey primaryKey = table.getPrimaryKey();
        Iterator keyFieldIterator = primaryKey.getKeyFields();
        while (keyFieldIterator.hasNext()) {
            Field field = (Field) keyFieldIterator.next();
            String fieldPath = TitusPathUtil.titusFieldPathCompleter(field.getName(), field.getParentTable().getName());
            SimpleColumn simpleColumn = new SimpleColumn();
            simpleColumn.setFieldPath(fieldPath);
            simpleColumn.setVisible(false);
            result.add(simpleColumn);
        }
        return result;
    }

    /**
     * Reads the dynamic foreign key first, since the column is built around it. The foreign table
     * and its fields are created on demand, but local key fields must already exist. The relation
     * condition's table check is deferred to the second process.
     */
    private DynamicColumn getDynamicColumn(Element dynamicColumnElement, MutableTable table) {
        //Dynamic Foreign Key of the dynamic column
        Element dynamicForeignKeyElement = reader.getDynamicForeignKey(dynamicColumnElement);

        /////////////*************************** DynamicForeignKey *******************/////////////////////
        //Table name of the dynamic foreign key
        String tableRefName = dynamicForeignKeyElement.getAttributeValue("foreigntableref");
        //Type relation of the dynamic foreign key
        String relationType = dynamicForeignKeyElement.getAttributeValue("relationtype");
        //field where local tables's key has relation to change the the value of the ParamColumnKey to know the key in the relation table
        String columnKeyField = dynamicForeignKeyElement.getAttributeValue("columnkeyfield");
        //parameter of the column key
        String columnKeyParam = dynamicForeignKeyElement.getAttributeValue("columnkeyparam");
        //creating the dynamic foreing key
        DynamicForeignKey dynamicForeignKey = new DynamicForeignKey();
        dynamicForeignKey.setColumnKeyField(columnKeyField);
        dynamicForeignKey.setColumnKeyParam(columnKeyParam);
        //TableDB of the foreing key
        MutableTable foreignTable = (MutableTable) structureManager.createOrFindTable(tableRefName);
        //Set of the information of the relationship
        dynamicForeignKey.setRelation(foreignTable, getRelationTypeAsInt(relationType));
        //Ower table of the key
        dynamicForeignKey.setOwnerTable(table);
        //Keys of the dinamic key
        List keys = reader.getKeysOfDynamicForeingKey(dynamicForeignKeyElement);
        Iterator keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            Element keyElement = (Element) keyIterator.next();
            //field to the table indicated in the relation
            String keyFieldRef = keyElement.getAttributeValue("fieldref");
            //field of the foreign table
            String keyForeingFieldREf = keyElement.getAttributeValue("foreignfieldref");
            //Adding related fields through a foreign key
            dynamicForeignKey.addForeignField(table.getField(keyFieldRef), foreignTable.createOrFindField(keyForeingFieldREf));
        }
        //Element with the condition to the relation
        Element conditionsElement = reader.getRelationConditionsOfDynamicForeignKey(dynamicForeignKeyElement);
        if (conditionsElement != null) {
            Condition condition = buildConditionsStructure(conditionsElement, table);
            dynamicForeignKey.setRelationCondition(condition);
        }

        /////////////*************************** Dynamic Column *******************/////////////////////
        //full class name of dynamic column provider
        String loadcolumnclass = dynamicColumnElement.getAttributeValue("loadcolumnclass");
        //creating the dynamic Column
        DynamicColumn dynamicColumn = new DynamicColumn(loadcolumnclass, dynamicForeignKey);

        return dynamicColumn;
    }

    /**
     * Each path in a dynamic foreign key relation condition must belong to the related table or
     * the owner table, otherwise a RuntimeException is thrown. Columns without a relation
     * condition are skipped.
     */
    private static void verifyDynamicColumnConfiguration(Iterator<DynamicColumn> dynamicColumnsIterator, StructureManager structureManager) {
        while (dynamicColumnsIterator.hasNext()) {
            DynamicColumn dynamicColumn = dynamicColumnsIterator.next();
            DynamicForeignKey dynamicForeignKey = dynamicColumn.getDynamicForeignKey();

            if (dynamicForeignKey.getRelationCondition() != null) {

                String foreignTableName = dynamicForeignKey.getRelatedTable().getName();
                String parentTableName = dynamicForeignKey.getOwnerTable().getName();
                Condition relationCondition = dynamicForeignKey.getRelationCondition();
                ExtractPathsOfConditionVisitor pathVisitor = new ExtractPathsOfConditionVisitor();
                relationCondition.acceptVisitor(pathVisitor, structureManager);
                Set conditionPathSet = (Set) pathVisitor.getConditionIterateResult();
                for (Object aConditionPathSet : conditionPathSet) {
                    String path = (String) aConditionPathSet;
                    String tableName = TitusPathUtil.getTableAndFieldName(path)[TitusPathUtil.RESULT_TABLE];
                    if (!foreignTableName.equals(tableName) && !parentTableName.equals(tableName)) {
                        throw new RuntimeException("This field not is permited in dynamic column relation condition, this should be of parent table or related table: " + path);
                    }
                }
            }
        }
    }
}
