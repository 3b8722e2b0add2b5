/*
 * Runs Titus.initialize against a ServletContext proxy and checks what it leaves in the context's
 * attributes. A class-level setup binds a MariaDB DataSource into JNDI before any test runs. The
 * first test reads the built StructureManager back through the context and checks its tables,
 * fields and relations. It then runs the SQL that the engine generates for a foreign key's list
 * structure on the database. The second test passes a structure file that the grammar rejects and
 * checks the exception that initialization throws.
 */
package com.privonor.titus.listgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.privonor.titus.listgenerator.db.connection.ConnectionFactory;
import com.privonor.titus.listgenerator.structure.ForeignKey;
import com.privonor.titus.listgenerator.structure.InverseRelation;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.Table;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;

import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGeneratorManager;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.eclipse.jetty.jndi.NamingUtil;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * Titus.initialize as TitusServlet starts it: the properties and the structure XML come from the
 * servlet context (here the test resources beside this class), the managers go into its attributes.
 */
public class TitusInitializeTest {

    /**
     * Runs once for the class, before either test, so the name java:comp/env/jdbc/titusDS is bound
     * before any connection is asked for.
     */
    @BeforeClass
    public static void bindDataSource() throws Exception {
        NamingUtil.bind((Context) new InitialContext().lookup("java:comp"), "env/jdbc/titusDS",
                new MariaDbDataSource("jdbc:mariadb://localhost:3306/titus?user=titus&password=titus"));
    }

    /** A ServletContext that serves "/structure.xml" from the given resource, any other path from its own name. */
    private static ServletContext context(final String structure) {
        // Attributes live in this map, so whatever initialize stores with setAttribute is what
        // getStructureManager later finds through getAttribute; each call to context starts with a
        // new, empty map.
        final Map<String, Object> attributes = new HashMap<String, Object>();
        // The dynamic proxy answers only three methods, matched by name; every other
        // ServletContext method returns null.
        return (ServletContext) Proxy.newProxyInstance(TitusInitializeTest.class.getClassLoader(),
                new Class[] {ServletContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getResourceAsStream":
                            String path = (String) args[0];
                            // Resource paths come with a leading slash. "/structure.xml" is
                            // replaced by the test's structure resource, and any other path loses
                            // its slash so Class.getResourceAsStream resolves it beside this
                            // class. For example, "/titus-test.properties" becomes
                            // "titus-test.properties" in this package.
                            return TitusInitializeTest.class.getResourceAsStream(
                                    path.equals("/structure.xml") ? structure : path.substring(1));
                        case "setAttribute":
                            // Returns the previous value, as Map.put does.
                            return attributes.put((String) args[0], args[1]);
                        case "getAttribute":
                            return attributes.get(args[0]);
                        default:
                            return null;
                    }
                });
    }

    @Test
    public void startBuildsTheStructureAndTheFilterListThatRunsOnTheDatabase() throws Exception {
        ServletContext context = context("structure-test.xml");
        Titus.initialize("/titus-test.properties", context);

        // The manager is read back from the same context object that initialize was given; a
        // different context would have no such attribute.
        StructureManager manager = Titus.getStructureManager(context);
        Table company = manager.getTable("company");
        assertEquals("table.company", company.getResource());
        assertEquals("company.login", manager.getField("company", "login").getResource());
        // Only the first inverse relation and the first foreign key are taken. The assertions
        // expect company's first inverse relation to name mail:companyid, and mail's first foreign
        // key to point back to company:companyid.
        InverseRelation inverse = (InverseRelation) company.getInverseRelationIterator().next();
        assertEquals("mail:companyid", inverse.getInverseRelationId());
        ForeignKey foreignKey = (ForeignKey) manager.getTable("mail").getForeignKeyIterator().next();
        assertEquals("company:companyid", foreignKey.getForeignId());
        // Goes from company across the inverse relation mail:companyid ("<<") to the field mailid,
        // which must belong to table mail.
        assertEquals("mail", manager.getFieldByTitusPath("company<<mail:companyid.mailid").getParentTable().getName());

        // the second pass: the foreign filter of company (login <> 'initech', by login) with the
        // condition the foreign key adds (companyid > 10), as a list structure built by the engine
        ListStructure list = (ListStructure) foreignKey.getStructure();
        // With an empty Parameters object, the query holds only the conditions that the structure
        // itself carries.
        String sql = SqlGeneratorManager.newInstance().generate(list, new Parameters());
        List<String> logins = new ArrayList<String>();
        try (Connection connection = ConnectionFactory.getDBConnection().getConnection();
             ResultSet rows = connection.createStatement().executeQuery(sql)) {
            while (rows.next()) {
                logins.add(rows.getString(1));
            }
        }
        // The SQL is the assertion message, so a failing run shows the query that produced the
        // rows.
        assertEquals(sql, "[globex]", logins.toString());
    }

    @Test
    public void aStructureFileThatBreaksTheGrammarFailsTheStart() {
        try {
            Titus.initialize("/titus-test.properties", context("structure-bad.xml"));
            fail("a table without primarykey was accepted");
        } catch (RuntimeException e) {
            // The outer message is fixed, and the real reason is in the cause, whose message must
            // quote the element name "table".
            assertEquals("Titus initialization failed!!", e.getMessage());
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("\"table\""));
        }
    }
}
