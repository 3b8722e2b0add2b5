package com.privonor.titus.reportgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;
import com.privonor.titus.reportgenerator.reportprocessor.ProcessSubreports;
import com.privonor.titus.web.util.ReportVariable;
import com.privonor.titus.web.util.SubReportInfo;
import com.privonor.titus.web.util.SubReportParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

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
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * The list report (ReportGenerator) and the receipt with its bill subreport (ReceiptGenerator,
 * SubReportGenerator), fed as FantaTestAction and ReceiptTestAction feed them: the lists of
 * WEB-INF/fantabulous.xml, their SQL and the templates of src/main/webapp/reports.
 */
public class ReportGeneratorTest {

	private static final String WEBAPP = "src/main/webapp/";

	/** Config and parameters as the actions set them, for a list, a template and a format. */
	private static ReportData reportData(String listName, String template, String format) throws Exception {
		ListReader reader = new ListReader(WEBAPP + "WEB-INF/fantabulous.xml");
		reader.readAllList();
		ListStructure list = (ListStructure) reader.getLists().get(listName);
		Parameters parameters = new Parameters();
		ReportData data = new ReportData();
		data.putReportConfigParam("templateInputStream", new FileInputStream(WEBAPP + "reports/" + template));
		data.putReportConfigParam("reportId", listName);
		data.putReportConfigParam("reportLocale", "en");
		data.putReportConfigParam("reportPageSize", ReportGeneratorConstants.PAGE_A4);
		data.putReportConfigParam("reportPageOrientation", ReportGeneratorConstants.PAGE_ORIENTATION_PORTRAIT);
		data.putReportConfigParam("reportFormat", format);
		data.putReportConfigParam("SqlQuery", SqlGeneratorManager.newInstance().generate(list, parameters));
		data.putReportConfigParam("ListStructure", list);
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
		for (int i = 0; i < keysAndValues.length; i += 2)
			field.put(keysAndValues[i], keysAndValues[i + 1]);
		return field;
	}

	private static byte[] export(ReportData data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JRAbstractExporter exporter = data.getJasperExporter();
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
		exporter.exportReport();
		return out.toByteArray();
	}

	@Test
	public void taskListIsGroupedByOwnerAndTotalled() throws Exception {
		ReportData data = reportData("taskList", "template.jrxml", ReportGeneratorConstants.REPORT_FORMAT_PDF);
		ArrayList<HashMap<String, String>> fields = new ArrayList<HashMap<String, String>>();
		fields.add(field("fieldName", "owner", "fieldLabel", "Owner", "fieldType", "4", "fieldWidth", "20", "fieldAlign", "2",
				"isGroupingColumn", "true"));
		fields.add(field("fieldName", "title", "fieldLabel", "Title", "fieldType", "4", "fieldWidth", "40", "fieldAlign", "2"));
		fields.add(field("fieldName", "duedate", "fieldLabel", "Due", "fieldType", "1", "fieldWidth", "20", "fieldAlign", "1",
				"fieldPattern", "dd/MM/yyyy"));
		fields.add(field("fieldName", "hours", "fieldLabel", "Hours", "fieldType", "3", "fieldWidth", "20", "fieldAlign", "3",
				"fieldPattern", "#,##0.00", "totalizatorOp", "2"));
		data.putReportConfigParam("FieldConfigurations", fields);
		data.putReportConfigParam("reportPageOrientation", ReportGeneratorConstants.PAGE_ORIENTATION_LANDSCAPE);
		data.getParams().put("LABEL_TOTALIZED_BY", "Totalized by");
		data.getParams().put("LABEL_TOTALS", "Totals");
		data.getParams().put("LABEL_2", "Sum");

		data = new ReportGenerator().generateReport(data);
		PDDocument pdf = PDDocument.load(export(data));
		PDFTextStripper stripper = new PDFTextStripper();
		stripper.setSortByPosition(true);
		String text = stripper.getText(pdf).replaceAll("\\s+", " ");
		pdf.close();

		// landscape A4: the sides swap
		assertEquals(ReportGeneratorConstants.PAGE_A4_HEIGHT, data.getJasperPrint().getPageWidth());
		assertTrue(text, text.contains("Tasks by owner Owner: anna Title Due Hours "
				+ "Write report spec 12/01/2005 3.50 Review templates 03/02/2005 2.25 Sum 5.75 "
				+ "Owner: bruno Title Due Hours Load demo data 15/02/2005 1.75 Test exports 01/03/2005 4.00 "
				+ "Fix page footer 10/03/2005 0.50 Sum 6.25 Totals Sum 12.00"));
	}

	@Test
	public void receiptHoldsItsBillsFromTheSubreport() throws Exception {
		// the bill subreport is only compiled, its column formats go to the receipt
		ReportData bills = reportData("billDetailList", "billReport.jrxml", ReportGeneratorConstants.REPORT_FORMAT_XLS);
		bills.putReportConfigParam("onlyCompile", true);
		bills = new SubReportGenerator().generateReport(bills);
		((Connection) bills.getReportConfigParams().get("DBConnection")).close();

		ReportData receipt = reportData("receiptList", "receiptTest.jrxml", ReportGeneratorConstants.REPORT_FORMAT_XLS);
		receipt.getParams().put("LIMIT_SQL", "200");
		receipt.putReportParam("REPORT_TITLE", "UN RECIBO");
		receipt.putReportParam("SUBREPORT_BILLREPORT", bills.getJasperReport());
		for (Iterator it = bills.getReportParams().keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith("COLUMN_FORMAT_"))
				receipt.putReportParam(key, bills.getReportParams().get(key));
		}
		receipt = new ReceiptGenerator().generateReport(receipt);

		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(export(receipt))).getSheetAt(0);
		StringBuilder rows = new StringBuilder();
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			HSSFRow row = sheet.getRow(r);
			for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
				String cell = row.getCell(c) == null ? "" : row.getCell(c).toString();
				if (cell.length() > 0)
					rows.append(cell).append('|');
			}
			rows.append(rows.length() > 0 && rows.charAt(rows.length() - 1) == '|' ? "\n" : "");
		}
		assertEquals("UN RECIBO|\nReceipt|Date|Description|Amount|\n"
				+ "2375|14/01/2005|Office supplies|1,234.50|\nItem|Quantity|Price|\nPaper A4|10|4.50|\nToner|2|594.75|\n"
				+ "2376|21/02/2005|Printer service|80.00|\nItem|Quantity|Price|\nService visit|1|80.00|\n", rows.toString());
	}

	@Test
	public void configuredVariablesAndSubreportsJoinTheDesign() throws Exception {
		ReportData data = new ReportData();
		data.setJasperDesign(new JasperDesign());
		JRDesignGroup group = new JRDesignGroup();
		group.setName("ownerGROUP");
		data.getJasperDesign().addGroup(group);
		ReportVariable variable = new ReportVariable("tasks", ReportGeneratorConstants.RESET_TYPE_REPORT,
				ReportGeneratorConstants.RESET_TYPE_GROUP, ReportGeneratorConstants.CALCULATION_COUNT, null, "java.lang.Integer");
		variable.setIncrementGroup("ownerGROUP");
		data.getVariablesList().add(variable);
		SubReportInfo subreport = new SubReportInfo("SUBREPORT_BILLS", null, ReportGeneratorConstants.BAND_GROUP_FOOTER, 0, -1, 100, 20);
		subreport.setGroupName("ownerGROUP");
		subreport.getSubReportParameters().add(new SubReportParameter("RECEIPT_ID", "$F{receiptid}", "java.lang.String"));
		data.addSubreport("bills", subreport);

		data = new ProcessSubreports().process(data);

		JRVariable added = (JRVariable) data.getJasperDesign().getVariablesMap().get("tasks");
		assertEquals(IncrementTypeEnum.GROUP, added.getIncrementTypeValue());
		assertEquals(group, added.getIncrementGroup());
		JRDesignSubreport element = (JRDesignSubreport) group.getGroupFooter().getElements()[0];
		assertEquals("$P{SUBREPORT_BILLS}", element.getExpression().getText());
		assertEquals(10, element.getY());
		assertEquals("$F{receiptid}", element.getParameters()[0].getExpression().getText());
		assertTrue(data.getReportParams().containsKey("SUBREPORT_BILLS"));
	}
}
