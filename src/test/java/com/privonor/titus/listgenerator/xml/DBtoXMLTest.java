/*
 * Generates a structure document from the test database's metadata with DBtoXML, writes it out as
 * bytes, and parses it back with BuildStructureOfXml. The configuration is loaded from
 * data/config, then the DataSource is bound and the connection factory is initialized. The checks
 * then cover table names, a resource key, column types, a foreign key's relation type and inverse
 * relations. A second test checks the type names that the provider gives to date and timestamp
 * columns.
 */
package com.privonor.titus.listgenerator.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privonor.titus.listgenerator.config.ConfigurationFactory;
import com.privonor.titus.listgenerator.config.ConfigurationManager;
import com.privonor.titus.listgenerator.db.connection.ConnectionFactory;
import com.privonor.titus.listgenerator.db.provider.DBProvider;
import com.privonor.titus.listgenerator.structure.ForeignKey;
import com.privonor.titus.listgenerator.structure.StructureConstants;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.type.DBType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Types;
import java.util.Arrays;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.eclipse.jetty.jndi.NamingUtil;
import org.jdom.output.XMLOutputter;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * DBtoXML as a caller outside a container uses it: the properties of data/config, the DataSource
 * bound under their datasource.jndi.resource, the document written out and read back.
 */
public class DBtoXMLTest {

    @Test
    public void theStructureOfTheTestDatabaseLoadsBack() throws Exception {
        ConfigurationManager configuration = ConfigurationFactory.getConfigurationManager();
        // The path is relative to the working directory, so the test must run from the project
        // root.
        configuration.initialize("data/config/titus.conf.properties");
        // java:comp/env/jdbc/titusDS, over any earlier binding: with a null catalog the driver
        // reads every database's metadata unless nullDatabaseMeansCurrent is set
        NamingUtil.bind((Context) new InitialContext().lookup("java:comp"), "env/jdbc/titusDS", new MariaDbDataSource(
                "jdbc:mariadb://localhost:3306/titus?user=titus&password=titus&nullDatabaseMeansCurrent=true"));
        // The factory is initialized after the bind, with the same configuration object that
        // DBtoXML receives below.
        ConnectionFactory.getDBConnection().initialize(configuration.getConfiguration());

        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        // The document goes through real serialization, so the test also proves that the XML
        // written is XML the parser accepts.
        new XMLOutputter().output(new DBtoXML(configuration.getConfiguration()).generateStructure(), xml);
        BuildStructureOfXml builder = new BuildStructureOfXml();
        builder.buildStructure(new ByteArrayInputStream(xml.toByteArray()));
        StructureManager manager = builder.getStructureManager();
        // The same two steps the other builds here use: parse the document, then run the second
        // pass over the manager before any lookup.
        BuildStructureOfXml.secondProcessOfTheBuildStructure(manager);

        // containsAll, not equals, so other tables in the database do not fail the check.
        assertTrue(manager.getRegisteredTables().keySet().containsAll(
                Arrays.asList("address", "company", "contact", "folder", "freetext", "mail")));
        // COLUMNS belongs to another database's metadata. Its absence shows the null catalog was
        // read as the current database.
        assertFalse("another database's table", manager.getRegisteredTables().containsKey("COLUMNS"));
        assertEquals("table.mail", manager.getTable("mail").getResource());
        // A column named date comes back as an integer type, so the type follows the column's SQL
        // type, not its name.
        assertEquals(DBType.INTEGER, manager.getField("mail", "date").getDBType());
        assertEquals(DBType.BLOB, manager.getField("freetext", "freetextvalue").getDBType());
        assertFalse(manager.getField("mail", "companyid").isColumnView());
        ForeignKey toCompany = manager.getTable("mail").getForeignRelation("company:companyid");
        assertEquals("foreign.company", toCompany.getResource());
        // The generated foreign key from mail to company is a LEFT JOIN.
        assertEquals(StructureConstants.RelationTypeAsInt.LEFT_JOIN.intValue(), toCompany.getRelation());
        assertNotNull(manager.getTable("mail").getForeignRelation("folder:folderid"));
        // Each foreign key also appears from the referenced table as an inverse relation, named by
        // the referencing table and its column.
        assertNotNull(manager.getTable("company").getInverseRelation("mail:companyid"));
        assertNotNull(manager.getTable("company").getInverseRelation("address:companyid"));
    }

    @Test
    public void dateAndDatetimeColumnsGetTheirOwnTypeNames() {
        assertEquals("date", DBProvider.getDBProvider().getDataTypeName(Types.DATE));
        assertEquals("datetime", DBProvider.getDBProvider().getDataTypeName(Types.TIMESTAMP));
    }
}
