package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.config.ConfigurationFactory;
import com.privonor.titus.listgenerator.structure.dynamiccolumn.DynamicColumnField;
import com.privonor.titus.listgenerator.structure.dynamiccolumn.DynamicColumnFieldNotFoundException;
import com.privonor.titus.listgenerator.util.TitusPathUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * model structure manager class - set up module and defines structure tables container
 *
 */
public final class StructureManager implements Serializable {

    /**
     * Lazily created shared instance; the check and assignment are unsynchronized, so two threads
     * calling instance() at once may each build their own manager.
     */
    private static StructureManager INSTANCE;
    private LinkedHashMap modules = new LinkedHashMap();
    private TableContainer tables;
    private List globalConditions = new ArrayList();

    public static StructureManager instance() {
        if (INSTANCE == null) {
            INSTANCE = new StructureManager();
        }
        return INSTANCE;
    }

    /**
     * Public as well as reached through instance(), so separate managers can exist, each with its
     * own table container from the configuration.
     */
    public StructureManager() {
        super();
        //table container implementation comes from the configuration
        tables = ConfigurationFactory.getConfigurationManager().instanceTableContainer();
    }


    /**
     * Same effect as addTableToModule. The module must already be added; an unknown name gives a
     * null module and a NullPointerException.
     */
    public void addRelation_ModuleTable(String moduleName, Table table) {
        Module module = (Module) modules.get(moduleName);
        module.addReference(table);
    }

    /**
     * Modules are keyed by Module.getName(), and adding the same name again replaces the earlier
     * module and its table references.
     */
    public void addModule(String moduleName, String resource) {
        Module module = new Module(moduleName, resource);
        modules.put(module.getName(), module);
    }

    public Module getModule(String moduleName) {
        return (Module) modules.get(moduleName);
    }

    public Iterator getModulesIterator() {
        return modules.values().iterator();
    }

    /**
     * Assumes the configured container also implements ElementContainer; otherwise the cast throws
     * ClassCastException. terminate() relies on the same assumption.
     */
    public void initialize() {
        ((ElementContainer) tables).initialize();
    }

    public void terminate() {
        ((ElementContainer) tables).terminate();
    }

    public Table getTable(String tableName) throws NoSuchElementException {
        return tables.getTable(tableName);
    }

    public Table createOrFindTable(String tableName) {
        return tables.createOrFindTable(tableName);
    }

    public void addTableToModule(String moduleName, Table table) {
        Module module = (Module) modules.get(moduleName);
        module.addReference(table);
    }

    public Map getRegisteredTables() {
        return tables.getRegisteredTables();
    }


    /**
     * Lists modules first, then tables in container iteration order, one per line with no trailing
     * newline before each closing brace.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Modules{\n");
        for (Iterator iterator = modules.values().iterator(); iterator.hasNext();) {
            Module module = (Module) iterator.next();
            sb.append(module);
            if (iterator.hasNext()) {
                sb.append("\n");
            }

        }
        sb.append("}\n");
        sb.append("Tables{\n");

        for (Iterator iterator = tables.getTableIterator(); iterator.hasNext();) {
            Table table = (Table) iterator.next();
            sb.append(table);
            if (iterator.hasNext()) {
                sb.append("\n");
            }
        }
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * return field searched by titus standart camps path.
     * <table name>.<field_name>
     *
     * @param titusPath
     * @return
     * @throws java.util.NoSuchElementException if referenced field not found
     */
    public Field getFieldByTitusPath(String titusPath) throws NoSuchElementException {

        // Null fails with the same exception type as an unknown field, so callers only need to
        // catch NoSuchElementException.
        if (titusPath == null) {
            throw new NoSuchElementException("Not found field with null value");
        }
        // Index 0 is the table name and index 1 is the field name, matching getField's arguments.
        String[] tableField = TitusPathUtil.getTableAndFieldName(titusPath);
        return getField(tableField[0], tableField[1]);
    }

    /**
     * return the Field searched by tableName and fieldName
     *
     * @param tableName
     * @param fieldName
     * @return
     * @throws java.util.NoSuchElementException if referenced table or field not found
     */
    public Field getField(String tableName, String fieldName) {
        // Throws NoSuchElementException from getTable for an unknown table, or from Table.getField
        // for an unknown field.
        return getTable(tableName).getField(fieldName);
    }

    /**
     * return dynamic column searched by titusPath
     *
     * @param titusPath
     * @return
     */
    public DynamicColumn getDynamicColumnByTitusPath(String titusPath) throws NoSuchElementException {
        DynamicColumn dynamicColumn = null;
        if (titusPath == null) {
            throw new NoSuchElementException("Not found dynamic column with null value");
        }
        // A path that is not a dynamic column returns null rather than throwing. An unknown owner
        // table still throws NoSuchElementException from getTable.
        if (TitusPathUtil.isDynamicColumn(titusPath)) {
            final Table ownerTable = getTable(TitusPathUtil.getDynamicColumnOwnerTable(titusPath));
            // An unknown structure id gives null from the table's map, not an exception.
            dynamicColumn = ownerTable.getDynamicColumn(TitusPathUtil.getDynamicColumnStructureId(titusPath));
        }
        return dynamicColumn;
    }

    /**
     * return dynamicColumnField for dynamic column and param map values. null if can not be constructed
     *
     * @param titusPath
     * @param parameters a map with the parameters values in order to construct the dynamic field alias
     * @return an instance of DynamicColumnField or null if can not be constructed
     */
    public DynamicColumnField getDynamicColumnFieldByTitusPath(String titusPath, Map parameters) throws DynamicColumnFieldNotFoundException {
        DynamicColumnField dynamicField = null;
        // Non-dynamic paths return null. A null path reaches TitusPathUtil before any null check
        // here.
        if (TitusPathUtil.isDynamicColumn(titusPath)) {
            DynamicColumn dynamicColumn = getDynamicColumnByTitusPath(titusPath);
            String columnFieldKey = TitusPathUtil.getDynamicColumnId(titusPath);
            // dynamicColumn is null when the owner table has no column with that structure id,
            // in which case no field is constructed and null is returned.
            if (dynamicColumn != null) {
                dynamicField = dynamicColumn.getColumnField(columnFieldKey, parameters);
            }
        }
        return dynamicField;
    }

    /**
     * True only when a field is returned. DynamicColumnFieldNotFoundException becomes false, but
     * NoSuchElementException from an unknown table is not caught.
     */
    public boolean existDynamicColumnField(String titusPath, Map parameters) {
        DynamicColumnField dynamicField = null;
        try {
            dynamicField = getDynamicColumnFieldByTitusPath(titusPath, parameters);
            return dynamicField != null;
        } catch (DynamicColumnFieldNotFoundException e) {
            //not exist
            return false;
        }
    }

    /**
     * register a global condition
     *
     * @param parameterName parameter name that must be replaced by operator and fieldname
     * @param operator
     * @param fieldname
     */
    public void registerGlobalCondition(String tableName, String parameterName, String operator, String fieldname) {
        // Conditions are kept in registration order, and duplicates are not filtered out.
        globalConditions.add(new GlobalCondition(tableName, parameterName, operator, fieldname));
    }

    /**
     * returns GlobalCondition iterator
     *
     * @return
     */
    public Iterator getGlobalConditionIterator() {
        return globalConditions.iterator();
    }

    /**
     * returns the structure tables iterator
     *
     * @return
     */
    public Iterator getStructureTableIterator() {
        return tables.getTableIterator();
    }
}
