/*
 * Builds a JDOM document describing the database from JDBC metadata, for Titus to load as its
 * structure. The constructor reads resource templates and comma-separated name lists from the
 * properties, takes metadata from the shared connection and fixes the table list: the custom list
 * when titus.process.tables is "custom", otherwise every table the driver reports, with omitted
 * tables removed in both cases. generateStructure then emits one table element per selected table,
 * holding its fields, a primary key with nested inverse relations, and foreign keys grouped by
 * constraint name. Resource attributes come from the templates by replacing the first {TABLE_NAME}
 * and {FIELD_NAME} placeholders.
 */
package com.privonor.titus.listgenerator.xml;

import com.privonor.titus.listgenerator.db.connection.ConnectionFactory;
import com.privonor.titus.listgenerator.db.provider.DBProvider;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

import org.jdom.Attribute;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Creates an XML Document for Titus to represent the DB Structure.
 */
public class DBtoXML
{
    public static final int ALL_PROCESS = 0;
    public static final int CUSTOM_PROCESS = 1;

    private static final String PUBLIC_ID = "-//Titus/Titus Config DTD 1.0//EN";
    private static final String SYSTEM_ID = "http://config.example/titus-config-1.0.dtd";

    /**
     * Set to CUSTOM_PROCESS by getCustomTables; otherwise it keeps its default of 0, the value of
     * ALL_PROCESS.
     */
    private int processType;
    /**
     * Templates whose first {TABLE_NAME} placeholder is replaced per table; e.g.
     * "tbl.{TABLE_NAME}" for table orders gives "tbl.orders".
     */
    private String tableResource;
    private String fieldResource;

    private IdGenerator tableIdGenerator;
    private IdGenerator foreignIdGenerator;
    private IdGenerator fieldIdGenerator;

    /**
     * Templates for foreign key and inverse relation resources; {TABLE_NAME} is replaced by the
     * related table, not by the table being described.
     */
    private String foreignRelationResource;
    private String inverseRelationResource;
    private List omittedInverseRelationTables;
    /**
     * Tables listed here keep their inverse relations even when they are omitted or lie outside
     * the custom selection.
     */
    private List validInverseRelationTables;

    private List omittedTables;
    private List omittedFields;
    private List selectedTables;

    /**
     * Taken once in the constructor and queried for every table during generateStructure, so the
     * connection it came from has to stay open until generation ends.
     */
    DatabaseMetaData dbmd;

    /**
     * True only in custom mode; then foreign keys and inverse relations pointing at tables outside
     * selectedTables are left out as well.
     */
    private boolean customTables;

    public DBtoXML(Properties conf)
            throws SQLException
    {
        tableResource = conf.getProperty("titus.db.table.resource");
        fieldResource = conf.getProperty("titus.db.field.resource");

        foreignRelationResource = conf.getProperty("titus.db.foreign.resource");
        inverseRelationResource = conf.getProperty("titus.db.inverse.resource");

        Connection con = null;
        try
        {
            con = ConnectionFactory.getDBConnection()
                                   .getConnection();

            dbmd = con.getMetaData();
        }
        catch(SQLException e)
        {
            // The original exception is printed and a new SQLException without message or cause is
            // thrown in its place.
            e.printStackTrace();
            throw new SQLException();
        }

        omittedTables = new ArrayList();
        omittedFields = new ArrayList();
        omittedInverseRelationTables = new ArrayList();
        validInverseRelationTables = new ArrayList();

        // The lists are filled before the table list is chosen, because both getCustomTables and
        // getAllTableNames filter through omittedTables.
        initializeOmitElements(conf.getProperty("omitted.tables.rule"), omittedTables);
        initializeOmitElements(conf.getProperty("omitted.fields.rule"), omittedFields);
        initializeOmitElements(conf.getProperty("omitted.inverserelation.tables.rule"), omittedInverseRelationTables);
        initializeOmitElements(conf.getProperty("valid.inverserelation.tables.rule"), validInverseRelationTables);

        // Any value other than exactly "custom", including a missing property, selects every table
        // from the metadata.
        if("custom".equals(conf.getProperty("titus.process.tables")))
        {
            String customSelectedTables = conf.getProperty("titus.custom.selected.tables");

            // Custom mode with no table list property stops construction with a RuntimeException.
            if(customSelectedTables == null)
                throw new RuntimeException("You config for custom selected tables, \n" +
                                           "but not configure the 'titus.selected.tables'");

            selectedTables = getCustomTables(customSelectedTables);
            customTables = true;
        }
        else
            selectedTables = getAllTableNames();
    }

    private List getCustomTables(String customSelectedTables)
    {
        List tables = new ArrayList();
        processType = CUSTOM_PROCESS;

        // Names are split on commas and trimmed, keeping order and duplicates; e.g. " orders,
        // users" gives "orders" and "users", and StringTokenizer skips the empty token between two
        // adjacent commas.
        StringTokenizer stringTokenizer = new StringTokenizer(customSelectedTables, ",");

        while(stringTokenizer.hasMoreTokens())
        {
            String tableName = stringTokenizer.nextToken()
                                              .trim();

            if(!isOmitedTable(tableName))
                tables.add(tableName);
        }

        System.out.println("Custom:" + customSelectedTables);
        System.out.println("TABLES:" + tables);

        return tables;
    }

    private List getAllTableNames()
            throws SQLException
    {
        List tableNames = new ArrayList();
        // A null catalog, schema and types with the "%" pattern ask the driver for every table of
        // every type it reports.
        ResultSet rsTables = dbmd.getTables(null, null, "%", null);

        while(rsTables.next())
        {
            String tableName = rsTables.getString("TABLE_NAME");

            if(!isOmitedTable(tableName))
                tableNames.add(tableName);
        }

        return tableNames;
    }

    private boolean isValidTableForInverseRelation(String table)
    {
        return containElement(table, validInverseRelationTables);
    }

    private boolean isOmitedTable(String table)
    {
        return containElement(table, omittedTables);
    }

    private boolean isOmitedField(String field)
    {
        return containElement(field, omittedFields);
    }

    private boolean containElement(String element, List elements)
    {
        // Matching is exact and case-sensitive, so "Users" in a rule does not match a table
        // reported as "USERS".
        return elements.contains(element);
    }

    private void initializeOmitElements(String omittedElement, List elements)
    {
        if(elements == null)
            elements = new ArrayList();

        if(omittedElement != null)
        {
            // A null property leaves the list empty; otherwise each comma-separated entry is
            // trimmed and added.
            StringTokenizer stringTokenizer = new StringTokenizer(omittedElement, ",");

            while(stringTokenizer.hasMoreTokens())
            {
                String token = stringTokenizer.nextToken()
                                              .trim();
                elements.add(token);
            }
        }
    }

    /**
     * Generates the XML Document. Scans the DB structure to know the tables, and the
     * fields for each table, to generate the Document
     *
     * @return XML Document with the DB Structure.
     *
     * @throws SQLException If there are any DB failure
     */
    public Document generateStructure()
            throws SQLException
    {
        Document document = new Document();
        document.setDocType(new DocType("databasestructure", PUBLIC_ID, SYSTEM_ID));

        Element root = createRoot();
        document.setRootElement(root);

        Element database = new Element("database");

        // Table elements appear in the order of selectedTables.
        for(Iterator iterator = selectedTables.iterator(); iterator.hasNext(); )
        {
            String table = (String)iterator.next();
            database.addContent(createTable(table));
        }

        root.addContent(database);

        return document;
    }

    private Element createRoot()
    {
        return new Element("databasestructure");
    }

    private Element createFields(ResultSet rsColumns, String tableName)
            throws SQLException
    {
        Element fields = new Element("fields");

        while(rsColumns.next())
        {
            String name = rsColumns.getString("COLUMN_NAME");

            if(isOmitedField(name))
                continue;

            int type = rsColumns.getInt("DATA_TYPE");

            // quoteReplacement keeps '$' and '\' in names literal; e.g. template
            // "{TABLE_NAME}.{FIELD_NAME}" with table orders and column id gives "orders.id".
            String fieldRes = fieldResource.replaceFirst("\\{TABLE_NAME\\}", Matcher.quoteReplacement(tableName))
                                           .replaceFirst("\\{FIELD_NAME\\}", Matcher.quoteReplacement(name));

            System.out.println("Col:" + name + " - Table:" + tableName);

            fields.addContent(createField(name, type, fieldRes));
        }

        rsColumns.close();

        return fields;
    }

    private Element createPrimaryKey(ResultSet rsPrimaryKey, Element fields)
            throws SQLException
    {
        Element primaryKey = createPrimaryKey();
        List pkList = new ArrayList();
        StringBuffer sb = new StringBuffer();

        // Key column names are collected first and then joined with ", ", so keys a and b give
        // fields="a, b".
        while(rsPrimaryKey.next())
        {
            pkList.add(rsPrimaryKey.getString("COLUMN_NAME"));
        }

        for(Iterator iterator = pkList.iterator(); iterator.hasNext(); )
        {
            String pk = (String)iterator.next();
            sb.append(pk);

            if(iterator.hasNext())
                sb.append(", ");

            // The matching field element gets iscolumnview="false"; a key column dropped as an
            // omitted field has no element and stays unmarked.
            for(Iterator iterator1 = fields.getChildren()
                                           .iterator(); iterator1.hasNext(); )
            {
                Element searchField = (Element)iterator1.next();

                if(searchField.getAttributeValue("fieldname")
                              .equals(pk))
                {
                    searchField.setAttribute("iscolumnview", "false");

                    break;
                }
            }
        }

        primaryKey.setAttribute("fields", sb.toString());

        rsPrimaryKey.close();

        return primaryKey;
    }

    private Collection createInverseRelations(ResultSet rsExported)
            throws SQLException
    {
        HashMap inverseRelations = new HashMap();

        // Each exported-key row is a column in another table that references this one.
        while(rsExported.next())
        {
            String fkTable = rsExported.getString("FKTABLE_NAME");
            String fkColName = rsExported.getString("FKCOLUMN_NAME");
            String fkName = rsExported.getString("FK_NAME");

            // The valid list overrides omission: a listed table is kept even if it is omitted or
            // not selected.
            if(!isValidTableForInverseRelation(fkTable) &&
                    (isOmitedTable(fkTable) || (customTables && !containElement(fkTable, selectedTables))))
                continue;

            // Rows are grouped by FK_NAME: the first creates the relation and later ones append
            // their column, so a key on c1 and c2 gives keys="c1, c2"; rows whose FK_NAME is null
            // share one entry.
            if(!inverseRelations.containsKey(fkName))
            {
                inverseRelations.put(fkName, createInverseRelation(fkTable, fkColName));
            }
            else
            {
                Element inverseRelation = (Element)inverseRelations.get(fkName);
                Attribute fieldValue = inverseRelation.getAttribute("keys");
                String lastValue = fieldValue.getValue();
                fieldValue.setValue(lastValue + ", " + fkColName);
            }
        }

        rsExported.close();

        // HashMap values come back in no defined order.
        return inverseRelations.values();
    }

    private Element createForeignKeys(ResultSet rsForeignKeys, Element fields)
            throws SQLException
    {
        Element foreignKeys = createForeignKeys();
        Map foreignKeysRegistered = new HashMap();

        // Each imported-key row pairs a local column with a column of the referenced table.
        while(rsForeignKeys.next())
        {
            String column = rsForeignKeys.getString("FKCOLUMN_NAME");
            String foreignTable = rsForeignKeys.getString("PKTABLE_NAME");
            String foreignField = rsForeignKeys.getString("PKCOLUMN_NAME");
            String fkName = rsForeignKeys.getString("FK_NAME");

            // The local column is marked before the table check below, so it gets
            // iscolumnview="false" even when its referenced table is skipped.
            for(Iterator iterator1 = fields.getChildren()
                                           .iterator(); iterator1.hasNext(); )
            {
                Element searchField = (Element)iterator1.next();

                if(searchField.getAttributeValue("fieldname")
                              .equals(column))
                {
                    searchField.setAttribute("iscolumnview", "false");

                    break;
                }
            }

            // Unlike inverse relations, the valid inverse relation list gives no override here.
            if(isOmitedTable(foreignTable) || (customTables && !containElement(foreignTable, selectedTables)))
                continue;

            Element foreignKey;

            if(!foreignKeysRegistered.containsKey(fkName))
            {
                // A left join keeps the rows whose key column is null.
                foreignKey = createForeingKey(foreignTable, "left-join",
                                              foreignRelationResource.replaceFirst("\\{TABLE_NAME\\}", Matcher.quoteReplacement(foreignTable)));
                foreignKeysRegistered.put(fkName, foreignKey);
            }
            else
            {
                foreignKey = (Element)foreignKeysRegistered.get(fkName);
            }

            // One keyref per column pair, so a composite key adds several keyrefs to the same
            // foreignkey element.
            foreignKey.addContent(createKeyRef(column, foreignField));
        }

        foreignKeys.addContent(foreignKeysRegistered.values());

        return foreignKeys;
    }

    private Element createTable(final String tableName)
            throws SQLException
    {
        String resource = tableResource.replaceFirst("\\{TABLE_NAME\\}", Matcher.quoteReplacement(tableName));
        Element table = new Element("table").setAttribute("tablename", tableName)
                                            .setAttribute("resource", resource);

        System.out.println("TABLE->" + tableName + " - " + " - " + resource);

        // Fields are built first because the primary key and foreign key steps mark elements
        // inside them.
        Element fields = createFields(dbmd.getColumns(null, null, tableName, null), tableName);
        Element primaryKey = createPrimaryKey(dbmd.getPrimaryKeys(null, null, tableName), fields);

        // Inverse relations are nested inside the primarykey element, and left out entirely for
        // tables in the omitted inverse relation list.
        if(!containElement(tableName, omittedInverseRelationTables))
            primaryKey.addContent(createInverseRelations(dbmd.getExportedKeys(null, null, tableName)));

        Element foreignKeys = createForeignKeys(dbmd.getImportedKeys(null, null, tableName), fields);

        table.addContent(fields);
        table.addContent(primaryKey);
        table.addContent(foreignKeys);

        return table;
    }

    private Element createField(String name, int dbType, String resource)
    {
        Element field = new Element("field");

        // The JDBC type code read from DATA_TYPE is turned into a type name by the current DB
        // provider.
        String dbTypeValue = DBProvider.getDBProvider()
                                       .getDataTypeName(dbType);

        return field.setAttribute("fieldname", name)
                    .setAttribute("dbtype", dbTypeValue)
                    .setAttribute("resource", resource);
    }

    private Element createPrimaryKey()
    {
        return new Element("primarykey");
    }

    private Element createForeignKeys()
    {
        return new Element("foreignkeys");
    }

    private Element createForeingKey(String foreignTable, String relationType, String resource)
    {
        Element foreignkey = new Element("foreignkey");

        return foreignkey.setAttribute("foreigntableref", foreignTable)
                         .setAttribute("relationtype", relationType)
                         .setAttribute("resource", resource);
    }

    private Element createKeyRef(String fieldRef, String foreignFieldRef)
    {
        Element keyRef = new Element("keyref");

        return keyRef.setAttribute("fieldref", fieldRef)
                    .setAttribute("foreignfieldref", foreignFieldRef);
    }

    private Element createInverseRelation(String table, String field)
    {
        String resource = inverseRelationResource.replaceFirst("\\{TABLE_NAME\\}", Matcher.quoteReplacement(table));

        return new Element("inverserelation").setAttribute("tablename", table)
                                             .setAttribute("keys", field)
                                             .setAttribute("resource", resource);
    }

    private Element createValue(String key, String value)
    {
        Element valueElement = new Element("value");

        return valueElement.setAttribute("key", key)
                    .setAttribute("showvalue", value);
    }
}
