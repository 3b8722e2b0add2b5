/*
 * Tests the report generator in two ways. The first test builds ReportData as the list actions
 * would: a list from the web app's Fantabulous configuration, its generated SQL, a JRXML template
 * and a JDBC connection. It adds field settings with one grouping column and one totalled column,
 * generates a landscape PDF, exports it to bytes and reads its text back with PDFBox. The second
 * test uses no database: it puts a group, a variable and a subreport on an empty JasperDesign and
 * checks what ProcessSubreports adds. The exporter is taken from the ReportData that
 * generateReport returns.
 */
package com.privonor.titus.reportgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;
import com.privonor.titus.reportgenerator.reportprocessor.ProcessSubreports;
import com.privonor.titus.web.util.ReportVariable;
import com.privonor.titus.web.util.SubReportInfo;
import com.privonor.titus.web.util.SubReportParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignSubreport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.IncrementTypeEnum;

import org.alfacentauro.fantabulous.configuration.reader.ListReader;
import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGeneratorManager;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/**
 * The list report (ReportGenerator), fed as FantaTestAction feeds it: the lists of
 * WEB-INF/fantabulous.xml, their SQL and the templates of src/main/webapp/reports; and how the
 * configured variables and subreports join a design.
 */
public class ReportGeneratorTest {

	/**
	 * The path is relative to the working directory, so the tests must run from the project root.
	 */
	private static final String WEBAPP = "src/main/webapp/";

	/** Config and parameters as the actions set them, for a list, a template and a format. */
	private static ReportData reportData(String listName, String template, String format) throws Exception {
		ListReader reader = new ListReader(WEBAPP + "WEB-INF/fantabulous.xml");
		reader.readAllList();
		ListStructure list = (ListStructure) reader.getLists().get(listName);
		Parameters parameters = new Parameters();
		ReportData data = new ReportData();
		// The template goes in as an open stream, which the generator reads from the config
		// parameters.
		data.putReportConfigParam("templateInputStream", new FileInputStream(WEBAPP + "reports/" + template));
		data.putReportConfigParam("reportId", listName);
		data.putReportConfigParam("reportLocale", "en");
		data.putReportConfigParam("reportPageSize", ReportGeneratorConstants.PAGE_A4);
		data.putReportConfigParam("reportPageOrientation", ReportGeneratorConstants.PAGE_ORIENTATION_PORTRAIT);
		data.putReportConfigParam("reportFormat", format);
		// The SQL is built with the same empty Parameters object that goes into
		// FANTABULOUS_PARAMETERS, so the query and the report see the same search conditions.
		data.putReportConfigParam("SqlQuery", SqlGeneratorManager.newInstance().generate(list, parameters));
		data.putReportConfigParam("ListStructure", list);
		// A connection from DriverManager, not from JNDI, so these tests bind no DataSource.
		data.putReportConfigParam("DBConnection", DriverManager.getConnection("jdbc:mariadb://localhost:3306/titus", "titus", "titus"));
		data.putReportParam("FANTABULOUS_PARAMETERS", parameters);
		data.putReportParam("REPORT_TITLE", "Tasks by owner");
		data.putReportParam("REPORT_TIMEZONE", "Europe/Berlin");
		data.putReportParam("IS_TITLE_IMAGE_STREAM", false);
		data.putReportParam("TITLE_IMAGE_STREAM", ReportGeneratorConstants.VOID_STREAM);
		return data;
	}

	/** One entry of FieldConfigurations, from its keys and values. */
	private static HashMap<String, String> field(String... keysAndValues) {
		HashMap<String, String> field = new HashMap<String, String>();
		// Arguments pair up as key, value; an odd count throws ArrayIndexOutOfBoundsException when
		// reading the last key's value.
		for (int i = 0; i < keysAndValues.length; i += 2)
			field.put(keysAndValues[i], keysAndValues[i + 1]);
		return field;
	}

	private static byte[] export(ReportData data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The exporter comes from the generated ReportData, and OUTPUT_STREAM sends its output to
		// the byte array.
		JRAbstractExporter exporter = data.getJasperExporter();
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
		exporter.exportReport();
		return out.toByteArray();
	}

	@Test
	public void taskListIsGroupedByOwnerAndTotalled() throws Exception {
		ReportData data = reportData("taskList", "template.jrxml", ReportGeneratorConstants.REPORT_FORMAT_PDF);
		ArrayList<HashMap<String, String>> fields = new ArrayList<HashMap<String, String>>();
		// isGroupingColumn true makes owner the group: in the text, each owner heads its own rows
		// and ends with a sum.
		fields.add(field("fieldName", "owner", "fieldLabel", "Owner", "fieldType", "4", "fieldWidth", "20", "fieldAlign", "2",
				"isGroupingColumn", "true"));
		fields.add(field("fieldName", "title", "fieldLabel", "Title", "fieldType", "4", "fieldWidth", "40", "fieldAlign", "2"));
		fields.add(field("fieldName", "duedate", "fieldLabel", "Due", "fieldType", "1", "fieldWidth", "20", "fieldAlign", "1",
				"fieldPattern", "dd/MM/yyyy"));
		// totalizatorOp on hours produces the sum lines. For example, 3.50 + 2.25 = 5.75 and 1.75
		// + 4.00 + 0.50 = 6.25 per group, and 5.75 + 6.25 = 12.00 in the report totals.
		fields.add(field("fieldName", "hours", "fieldLabel", "Hours", "fieldType", "3", "fieldWidth", "20", "fieldAlign", "3",
				"fieldPattern", "#,##0.00", "totalizatorOp", "2"));
		data.putReportConfigParam("FieldConfigurations", fields);
		// Replaces the portrait orientation that reportData set.
		data.putReportConfigParam("reportPageOrientation", ReportGeneratorConstants.PAGE_ORIENTATION_LANDSCAPE);
		data.getParams().put("LABEL_TOTALIZED_BY", "Totalized by");
		data.getParams().put("LABEL_TOTALS", "Totals");
		// The label key carries the totalizator's number, so op 2 prints as "Sum".
		data.getParams().put("LABEL_2", "Sum");

		data = new ReportGenerator().generateReport(data);
		PDDocument pdf = PDDocument.load(export(data));
		PDFTextStripper stripper = new PDFTextStripper();
		stripper.setSortByPosition(true);
		// Text is sorted by page position and whitespace is collapsed to single spaces, so one
		// string can match across cells and lines.
		String text = stripper.getText(pdf).replaceAll("\\s+", " ");
		pdf.close();

		// landscape A4: the sides swap
		assertEquals(ReportGeneratorConstants.PAGE_A4_HEIGHT, data.getJasperPrint().getPageWidth());
		// Dates print in the field's dd/MM/yyyy pattern and hours with two decimals from
		// "#,##0.00".
		assertTrue(text, text.contains("Tasks by owner Owner: anna Title Due Hours "
				+ "Write report spec 12/01/2005 3.50 Review templates 03/02/2005 2.25 Sum 5.75 "
				+ "Owner: bruno Title Due Hours Load demo data 15/02/2005 1.75 Test exports 01/03/2005 4.00 "
				+ "Fix page footer 10/03/2005 0.50 Sum 6.25 Totals Sum 12.00"));
	}

	@Test
	public void configuredVariablesAndSubreportsJoinTheDesign() throws Exception {
		ReportData data = new ReportData();
		data.setJasperDesign(new JasperDesign());
		JRDesignGroup group = new JRDesignGroup();
		group.setName("ownerGROUP");
		data.getJasperDesign().addGroup(group);
		// A counting variable. Its increment group is given by name and must match a group already
		// in the design, here ownerGROUP.
		ReportVariable variable = new ReportVariable("tasks", ReportGeneratorConstants.RESET_TYPE_REPORT,
				ReportGeneratorConstants.RESET_TYPE_GROUP, ReportGeneratorConstants.CALCULATION_COUNT, null, "java.lang.Integer");
		variable.setIncrementGroup("ownerGROUP");
		data.getVariablesList().add(variable);
		SubReportInfo subreport = new SubReportInfo("SUBREPORT_BILLS", null, ReportGeneratorConstants.BAND_GROUP_FOOTER, 0, -1, 100, 20);
		subreport.setGroupName("ownerGROUP");
		subreport.getSubReportParameters().add(new SubReportParameter("RECEIPT_ID", "$F{receiptid}", "java.lang.String"));
		data.addSubreport("bills", subreport);

		// process adds the configured variables and subreports to the design held by the
		// ReportData and returns the ReportData.
		data = new ProcessSubreports().process(data);

		JRVariable added = (JRVariable) data.getJasperDesign().getVariablesMap().get("tasks");
		assertEquals(IncrementTypeEnum.GROUP, added.getIncrementTypeValue());
		// The group name resolves to the same group object added above.
		assertEquals(group, added.getIncrementGroup());
		// BAND_GROUP_FOOTER with group name ownerGROUP puts the subreport as the first element of
		// that group's footer.
		JRDesignSubreport element = (JRDesignSubreport) group.getGroupFooter().getElements()[0];
		// The subreport expression points to a report parameter named after the subreport's first
		// constructor argument, and the last assertion expects that parameter in the report
		// params.
		assertEquals("$P{SUBREPORT_BILLS}", element.getExpression().getText());
		assertEquals(10, element.getY());
		assertEquals("$F{receiptid}", element.getParameters()[0].getExpression().getText());
		assertTrue(data.getReportParams().containsKey("SUBREPORT_BILLS"));
	}
}
