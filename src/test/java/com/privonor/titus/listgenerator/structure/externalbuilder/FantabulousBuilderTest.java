/*
 * Builds a list structure the way the program does and runs it through Controller.getList on the
 * database. Before each test, the structure XML is parsed and given its second pass. The engine
 * then starts on three titus paths, and FantabulousCreateColumn adds one column per path to the
 * engine's list, with the first column sorted descending. The engine's alias map links each path
 * to the key of its value in a result row. The tests compare the rows returned with and without a
 * companyId search parameter, and check listStructureHasData for a company that has rows and one
 * that has none.
 */
package com.privonor.titus.listgenerator.structure.externalbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privonor.titus.listgenerator.engine.TitusEngine;
import com.privonor.titus.listgenerator.engine.TitusEngineFactory;
import com.privonor.titus.listgenerator.engine.TitusPath;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.xml.BuildStructureOfXml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.alfacentauro.fantabulous.controller.Controller;
import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.eclipse.jetty.jndi.NamingUtil;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * A list built as the program builds it (structure XML, BuildStructureOfXml, the engine,
 * FantabulousCreateColumn, FantabulousBuilder), run on the titus database's mails 1-10.
 */
public class FantabulousBuilderTest {

	/**
	 * The order matters: it fixes the column order, the order of values in each row text, and
	 * index 0 gets the descending sort.
	 */
	private static final String[] PATHS = {"mail.mailid", "mail>>company:companyid.login", "mail>>folder:folderid.name"};

	private StructureManager manager;
	private Map aliases;
	private ListStructure list;

	@BeforeClass
	public static void bindDataSource() throws Exception {
		NamingUtil.bind((Context) new InitialContext().lookup("java:comp"), "env/jdbc/titusDS",
				new MariaDbDataSource("jdbc:mariadb://localhost:3306/titus?user=titus&password=titus"));
	}

	@Before
	public void buildList() throws Exception {
		BuildStructureOfXml builder = new BuildStructureOfXml();
		builder.buildStructure(getClass().getResourceAsStream("mail-structure.xml"));
		manager = builder.getStructureManager();
		// Parsing and the second pass both run before the engine receives the manager.
		BuildStructureOfXml.secondProcessOfTheBuildStructure(manager);
		TitusEngine engine = TitusEngineFactory.createTitusEngineInstance();
		engine.setStructureManager(manager);
		engine.startEngine(new TitusPath(Arrays.asList(PATHS)));
		list = (ListStructure) engine.getBasicStructure();
		// Both the list and its aliases come from the same engine run, so they must be read after
		// startEngine.
		aliases = engine.getAliasMap();
		List columns = new ArrayList();
		for (String path : PATHS) {
			SimpleColumn column = new SimpleColumn();
			column.setFieldPath(path);
			columns.add(column);
		}
		((SimpleColumn) columns.get(0)).setOrder("desc");
		new FantabulousCreateColumn().addColumnConfigurationToListStructure(list, columns, aliases, null);
	}

	@Test
	public void theListJoinsFiltersInChainOrderAndSortsDescending() {
		// companyId missing: left out; then priority 3 OR folder 2 AND (company 20 OR priority 1)
		assertEquals("7 globex sent, 6 globex sent, 4 acme archive, 3 acme sent", rows(new Parameters()));
		// The companyId parameter keeps only the rows of company 20, still in descending mailid
		// order.
		assertEquals("7 globex sent, 6 globex sent", rows(company("20")));
	}

	@Test
	public void listStructureHasDataCountsTheRowsTheConditionsLeave() {
		assertTrue(FantabulousBuilder.listStructureHasData(list, company("20")));
		// Company 30 has no rows left after the conditions, so the check is false.
		assertFalse(FantabulousBuilder.listStructureHasData(list, company("30")));
	}

	private static Parameters company(String companyId) {
		Parameters parameters = new Parameters();
		parameters.addSearchParameter("companyId", companyId);
		return parameters;
	}

	/** "mailid login folder" of each row, in the order the list gives them. */
	private String rows(Parameters parameters) {
		List<String> rows = new ArrayList<String>();
		// Each row is a Map keyed by alias. The values of the three paths are joined with spaces,
		// giving text such as "7 <login> sent".
		for (Object row : Controller.getList(list, parameters)) {
			String text = "";
			for (String path : PATHS)
				text += " " + ((Map) row).get(aliases.get(path));
			rows.add(text.trim());
		}
		return String.join(", ", rows);
	}
}
