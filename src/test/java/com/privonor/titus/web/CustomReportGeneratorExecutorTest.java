/*
 * Runs the custom report executor against a live database. start binds a data source by JNDI,
 * builds a proxy ServletContext and initializes Titus on it. list builds a ListStructure over
 * PATHS with the engine and records its aliases; column, chart and definition build the map that a
 * stored report definition holds. export turns these into a ReportDesign, generates the report and
 * exports it into bytes through a proxy response, and the tests check the PDF text or CSV, the
 * charts and the error flag. Because list fills the aliases field, it has to run before anything
 * reads that field.
 */
package com.privonor.titus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.privonor.titus.customreportgenerator.util.CustomReportGeneratorConstants.*;

import com.privonor.titus.customreportgenerator.reportstructure.ReportDesign;
import com.privonor.titus.customreportgenerator.util.ChartUtil;
import com.privonor.titus.listgenerator.Titus;
import com.privonor.titus.listgenerator.engine.TitusEngine;
import com.privonor.titus.listgenerator.engine.TitusEngineFactory;
import com.privonor.titus.listgenerator.engine.TitusPath;
import com.privonor.titus.listgenerator.structure.externalbuilder.FantabulousBuilder;
import com.privonor.titus.listgenerator.structure.externalbuilder.FantabulousCreateColumn;
import com.privonor.titus.listgenerator.structure.externalbuilder.SimpleColumn;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRAbstractExporter;

import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGeneratorManager;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.jetty.jndi.NamingUtil;
import org.joda.time.DateTimeZone;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * CustomReportGeneratorExecutor called as a host action calls it: the managers from Titus.initialize,
 * the SQL and the aliases from the engine and the list library, a stored definition of maps over the
 * demo addresses (grouped by type, then birthday by month), the report read back as text.
 */
public class CustomReportGeneratorExecutorTest {

    /**
     * Order matters: list() sorts the first two paths, type then birthday, ascending, so the rows
     * arrive in the order that definition() groups them.
     */
    private static final String[] PATHS = {"address.addresstype", "address.birthday", "address.name1", "address.addressid", "address.salutationid"};

    /**
     * Set once for all tests; the proxy keeps attributes in a map, so whatever Titus.initialize
     * stores there can be read back by later calls that pass the same context.
     */
    private static ServletContext context;
    /**
     * Filled by list(); export and the chart test pass it on, so each use must come after a call
     * to list in the same test.
     */
    private Map aliases;

    @BeforeClass
    public static void start() throws Exception {
        // Binds the test data source under java:comp/env/jdbc/titusDS, so code that looks the data
        // source up by that JNDI name finds it.
        NamingUtil.bind((Context) new InitialContext().lookup("java:comp"), "env/jdbc/titusDS",
                new MariaDbDataSource("jdbc:mariadb://localhost:3306/titus?user=titus&password=titus"));
        // resources beside this class, anything else (the report template) from the web app
        final Map<String, Object> attributes = new HashMap<String, Object>();
        context = (ServletContext) Proxy.newProxyInstance(CustomReportGeneratorExecutorTest.class.getClassLoader(),
                new Class[] {ServletContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getResourceAsStream":
                            // Paths start with "/"; cutting that character makes
                            // Class.getResourceAsStream look relative to this class's package,
                            // e.g. customreport-titus.properties beside this test.
                            InputStream in = CustomReportGeneratorExecutorTest.class.getResourceAsStream(((String) args[0]).substring(1));
                            // When nothing lies beside the class, the same path is opened under
                            // src/main/webapp, so the test must run from the project directory.
                            return in != null ? in : new FileInputStream("src/main/webapp" + args[0]);
                        case "setAttribute":
                            return attributes.put((String) args[0], args[1]);
                        case "getAttribute":
                            return attributes.get(args[0]);
                        // Every other ServletContext method answers null, so this context serves
                        // only resources and attributes.
                        default:
                            return null;
                    }
                });
        Titus.initialize("/customreport-titus.properties", context);
    }

    /**
     * Takes alternating keys and values, e.g. map("a", 1, "b", 2); the argument count must be even
     * or the last key's value is read past the end.
     */
    private static HashMap map(Object... keysAndValues) {
        HashMap map = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The list of PATHS, sorted by the group columns, with its aliases in {@link #aliases}. */
    private ListStructure list() {
        // The alias map is taken only after startEngine has walked the paths, and the structure
        // manager has to be set before that walk.
        TitusEngine engine = TitusEngineFactory.createTitusEngineInstance();
        engine.setStructureManager(Titus.getStructureManager(context));
        engine.startEngine(new TitusPath(Arrays.asList(PATHS)));
        aliases = engine.getAliasMap();
        List columns = new ArrayList();
        for (int i = 0; i < PATHS.length; i++) {
            SimpleColumn column = new SimpleColumn();
            column.setFieldPath(PATHS[i]);
            // i < 2 marks only type and birthday as sorted, ascending; the other three columns
            // carry no order.
            column.setOrder(i < 2 ? "asc" : null);
            columns.add(column);
        }
        return new FantabulousCreateColumn().addColumnConfigurationToListStructure((ListStructure) engine.getBasicStructure(), columns, aliases, null);
    }

    private static String sql(ListStructure list) {
        // Empty Parameters: the SQL holds only the conditions in the structure itself, such as the
        // one export adds for noRows.
        return SqlGeneratorManager.newInstance().generate(list, new Parameters());
    }

    /**
     * A non-null groupSequence also sets isGrouped; e.g. column(1, "birthday", 1, "Born", 2,
     * GROUP_DATE_BY_MONTH) is the second group, with dates grouped by month.
     */
    private static Map column(int id, String field, int sequence, String label, Integer groupSequence, Integer groupByDate) {
        return map("columnId", id, "tableReference", "address", "columnReference", field, "path", "address." + field, "sequence", sequence,
                "label", label, "isGrouped", groupSequence != null, "groupSequence", groupSequence, "groupAxis", "2", "groupByDate", groupByDate);
    }

    /** Type (group 1), birthday by month (group 2), name, id, salutation; count, sum of ids, average salutation. */
    private static Map definition(HashMap chart) {
        // Birthday (sequence 1) is listed before type (sequence 0), yet the PDF checks expect Type
        // first, so the executor orders the columns itself. The totalizator column ids 4 and 5 are
        // the columnId values of addressid and salutationid.
        return map("reportData", map("name", "Addresses", "reportId", 7, "reportType", SUMMARY_TYPE),
                "columns", new ArrayList(Arrays.asList(column(1, "birthday", 1, "Born", 2, GROUP_DATE_BY_MONTH), column(2, "addresstype", 0, "Type", 1, null),
                        column(3, "name1", 2, null, null, null), column(4, "addressid", 3, "Id", null, null), column(5, "salutationid", 4, "Salutation", null, null))),
                "totalizators", new ArrayList(Arrays.asList(map("totalizatorId", 1, "totalizatorType", TOTALIZER_TYPE_SUMRECORDS, "totalizatorName", "count"),
                        map("totalizatorId", 2, "totalizatorType", TOTALIZER_TYPE_SUM, "totalizatorName", "ids", "totalizatorColumnIds", new ArrayList(Arrays.asList(4))),
                        map("totalizatorId", 3, "totalizatorType", TOTALIZER_TYPE_AVERAGE, "totalizatorName", "salutation", "totalizatorColumnIds", new ArrayList(Arrays.asList(5))))),
                "chartData", chart);
    }

    /** Series: the type groups, category: the birthday months, y: the sum of ids, x: the average salutation. */
    private static HashMap chart(int type) {
        // serieColumnId 2 and categoryColumnId 1 point at the columnId values of type and birthday
        // in definition(); yTotalizatorId 2 and xTotalizatorId 3 point at the sum of ids and the
        // average salutation.
        return map("chartType", type, "position", CHART_POSITION_END, "isEnable", true, "showOnlyChart", false, "title", "Ids",
                "serieColumnId", 2, "categoryColumnId", 1, "yTotalizatorId", 2, "xTotalizatorId", 3);
    }

    /** Runs the executor; the exported bytes, or null when it gave no exporter. */
    private byte[] export(CustomReportGeneratorExecutor executor, Map definition, boolean noRows, String chartSql, String format, HashMap params) throws Exception {
        // A fresh list for each call, so aliases matches the structure the SQL is made from.
        ListStructure list = list();
        if (noRows) {
            // Adds the condition addressid equal to 0, which the test for a definition without
            // rows expects no row to meet.
            FantabulousBuilder.createFantabulousSimpleCondition(list, "address.addressid", aliases, "equal", "0", Titus.getStructureManager(context));
        }
        String sql = sql(list);
        // Computed on the same list, after any noRows condition, so it reports whether this exact
        // query returns rows.
        boolean existsRecords = ChartUtil.listStructureHasData(list, new Parameters());
        // params is the caller's map; export and the executor put keys into it, and the CSV test
        // reads IS_IGNORE_PAGINATION back from it.
        params.put("CONVERTER_PARAMS", map("locale", Locale.ENGLISH));
        StrutsResourceBundle resources = new StrutsResourceBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES, Locale.ENGLISH);

        // The template path resolves through the context proxy, falling back to
        // src/main/webapp/reports/customreporttemplate.jrxml.
        ReportDesign design = executor.createReportStructure(definition, context.getResourceAsStream("/reports/customreporttemplate.jrxml"),
                aliases, Titus.getStructureManager(context), sql, ReportGeneratorConstants.PAGE_A4, params, Locale.ENGLISH,
                DateTimeZone.forID("Europe/Berlin"), map("EXISTS_IMAGE_STREAM", false), ReportGeneratorConstants.PAGE_ORIENTATION_PORTRAIT,
                resources, chartSql, existsRecords);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only getOutputStream answers, with a stream that copies each byte into out; every other
        // response call returns null, so headers set on it are dropped.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletResponse.class}, (proxy, method, args) -> !method.getName().equals("getOutputStream") ? null
                        : new ServletOutputStream() {
                            public void write(int b) {
                                out.write(b);
                            }
                        });
        // showReport returns the exporter set up on the response's stream; for an unknown format
        // it returns null, as the last test shows.
        JRAbstractExporter exporter = executor.showReport(executor.generateReport(aliases, design, resources, Titus.getConverterManager(context), format, params),
                response, params, format, "addresses", "application/" + format);
        if (exporter == null) {
            return null;
        }
        // The bytes reach out only when the exporter runs here, so out is read after this call.
        exporter.exportReport();
        return out.toByteArray();
    }

    private static String text(PDDocument pdf) throws Exception {
        // Carriage returns are dropped so the checks can use \n line ends on any platform.
        return new PDFTextStripper().getText(pdf).replace("\r", "");
    }

    @Test
    public void theGroupsAndTheirTotalsComeFromTheDatabase() throws Exception {
        try (PDDocument pdf = PDDocument.load(export(new CustomReportGeneratorExecutor(), definition(null), false, null, "pdf", new HashMap()))) {
            String text = text(pdf);
            // the column titles: two labels and, for name1, its field resource from the bundle
            assertTrue(text, text.startsWith("Addresses\nType: 1 (4 records)\nName Id Salutation\nBorn: Apr 1970 (1 records)\nAnna 1 1\nSum 1\n"));
            assertTrue(text, text.contains("Totals of Type: 1\nSum 21\nAverage 1\nType: 2 (4 records)"));
            assertTrue(text, text.contains("Totals of Type: 2\nSum 27\n"));
            // The grand total adds the group totals, 21 + 27 = 48, and the 8 records are the two
            // groups of 4.
            assertTrue(text, text.contains("Totals\nSum 48\nAverage 1\n(8 records)\n"));
        }
    }

    @Test
    public void eachKindOfChartFillsAndExports() throws Exception {
        Map groups = map(ChartUtil.KEY_SERIE_COLUMNPATH, "address.addresstype", ChartUtil.KEY_CATEGORY_COLUMNPATH, "address.birthday");
        // Each chart type gets its own chart SQL and a new executor, so isError reflects that run
        // alone.
        for (int type : new int[] {CHART_TYPE_BAR, CHART_TYPE_PIE, CHART_TYPE_XYLINE, CHART_TYPE_TIMESERIES}) {
            // The chart structure takes type as series and birthday as category, with addressid
            // and salutationid as values, the same columns the sum and average totalizators use.
            String chartSql = sql(ChartUtil.getSpecialListStructureToChart(list(), groups, Arrays.asList("address.addressid", "address.salutationid"),
                    aliases, Titus.getStructureManager(context), type, Titus.getCustomConditionManager(context)));
            CustomReportGeneratorExecutor executor = new CustomReportGeneratorExecutor();
            byte[] bytes = export(executor, definition(chart(type)), false, chartSql, "pdf", new HashMap());
            assertFalse("chart " + type, executor.isError());
            try (PDDocument pdf = PDDocument.load(bytes)) {
                assertTrue("chart " + type, text(pdf).contains("Totals\nSum 48\n"));
                // the summary starts a page of its own, and the chart is drawn there
                assertTrue("chart " + type, pdf.getPage(pdf.getNumberOfPages() - 1).getResources().getXObjectNames().iterator().hasNext());
            }
        }
    }

    @Test
    public void aDefinitionWithoutRowsExportsAnEmptyReportAndLeavesTheChartOut() throws Exception {
        try (PDDocument pdf = PDDocument.load(export(new CustomReportGeneratorExecutor(), definition(chart(CHART_TYPE_BAR)), true, null, "pdf", new HashMap()))) {
            // With no rows the report still exports, as a single page that holds no text.
            assertEquals(1, pdf.getNumberOfPages());
            assertEquals("", text(pdf).trim());
        }
    }

    @Test
    public void csvLeavesTitleAndTotalsOutAndAnUnknownFormatFlagsTheError() throws Exception {
        HashMap params = new HashMap();
        String csv = new String(export(new CustomReportGeneratorExecutor(), definition(null), false, null, "csv", params), "UTF-8");
        // Group headers and totals become CSV lines too: the Type 2 totals line is followed by a
        // line with Sum and 27.
        assertTrue(csv, csv.contains(",Anna,1,,,1\n") && csv.contains("Totals of Type: 2,,,,,\n,Sum,27,,,\n"));
        assertFalse(csv, csv.contains("Addresses") || csv.contains("(8 records)"));
        // For CSV the executor writes IS_IGNORE_PAGINATION into the caller's params.
        assertEquals(Boolean.TRUE, params.get("IS_IGNORE_PAGINATION"));

        CustomReportGeneratorExecutor executor = new CustomReportGeneratorExecutor();
        // Format "doc" gives no exporter, so export returns null and the executor's error flag is
        // set.
        assertNull(export(executor, definition(null), false, null, "doc", new HashMap()));
        assertTrue(executor.isError());
    }
}
