/*
 * Tests a template-driven report generator that fills a JRXML template either from SQL over a JDBC
 * connection or from JPQL over an EntityManager, then writes the result into a servlet response.
 * The data helper builds typed report data with template, report id, format and locale, and
 * sqlData adds a query and a live connection. generateAndExport runs generateReport and then
 * exportReport into a proxy response that records headers and body in a Captured. The text helper
 * turns the exported bytes back into readable text for each format, so assertions can look for
 * task titles. The SQL tests need a database on localhost holding the task rows, and the JPQL test
 * needs the persistence unit "titus-test".
 */
package com.privonor.titus.reportgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privonor.titus.reportgenerator.reportprocessor.LoadTemplate;
import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.TypedReportData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * TemplateReportGenerator: a template with SQL over a Connection, or JPQL over an EntityManager,
 * exported into an HttpServletResponse.
 */
public class TemplateReportGeneratorTest {

	/** What a response received: headers and body. */
	static class Captured {
		/**
		 * Keys are stored exactly as the generator passes them, so lookups must match case, and a
		 * second header of the same name overwrites the first.
		 */
		final Map<String, String> headers = new HashMap<String, String>();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
	}

	/**
	 * Builds the response with a dynamic proxy, so only getOutputStream, setContentType and
	 * setHeader do anything; every other call returns null, which throws NullPointerException for
	 * any method with a primitive return type.
	 */
	static HttpServletResponse response(final Captured captured) {
		final ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				captured.body.write(b);
			}
		};
		return (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> {
					// Methods are matched by name only, so every overload of a name takes the same
					// branch.
					if (method.getName().equals("getOutputStream"))
						return out;
					if (method.getName().equals("setContentType"))
						captured.headers.put("Content-Type", (String) args[0]);
					if (method.getName().equals("setHeader"))
						captured.headers.put((String) args[0], (String) args[1]);
					return null;
				});
	}

	/**
	 * The template is read from a classpath resource next to this class, and each call opens its
	 * own stream, so build one TypedReportData per generation.
	 */
	static TypedReportData data(String format, Locale locale) {
		TypedReportData data = new TypedReportData();
		data.getReportConfigParams().setTemplateInputStream(
				TemplateReportGeneratorTest.class.getResourceAsStream("taskTemplate.jrxml"));
		data.getReportConfigParams().setReportId("taskReport");
		data.getReportConfigParams().setReportFormat(format);
		data.getReportConfigParams().setReportLocale(locale);
		return data;
	}

	/**
	 * exportReport writes what generateReport produced, so the two calls must run in this order on
	 * the same generator.
	 */
	static Captured generateAndExport(TypedReportData data) throws IOException {
		TemplateReportGenerator generator = new TemplateReportGenerator();
		Captured captured = new Captured();
		generator.exportReport(generator.generateReport(data), response(captured));
		return captured;
	}

	/**
	 * The column order taskid, title, hours, duedate is the CSV column order asserted later, e.g.
	 * "1,Write report spec,\"3,50\",12.01.2005".
	 */
	static TypedReportData sqlData(String format, Locale locale) throws Exception {
		TypedReportData data = data(format, locale);
		data.getReportConfigParams().setSQLQuery("select taskid, title, hours, duedate from task order by taskid");
		data.getReportConfigParams().setDbConnection(
				DriverManager.getConnection("jdbc:mariadb://localhost:3306/titus", "titus", "titus"));
		return data;
	}

	/** The text a person would see in the exported file of each format. */
	static String text(String format, byte[] bytes) throws IOException {
		if (format.equals("pdf")) {
			PDDocument document = PDDocument.load(bytes);
			try {
				return new PDFTextStripper().getText(document);
			} finally {
				document.close();
			}
		}
		// Reads only the first sheet, joining cells with '|' and ending every row with a newline,
		// empty rows included; getLastCellNum is one past the last cell index, so c < it visits
		// every cell.
		if (format.equals("xls")) {
			HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(bytes)).getSheetAt(0);
			StringBuilder text = new StringBuilder();
			for (int r = 0; r <= sheet.getLastRowNum(); r++) {
				if (sheet.getRow(r) != null)
					for (int c = 0; c < sheet.getRow(r).getLastCellNum(); c++)
						if (sheet.getRow(r).getCell(c) != null)
							text.append(sheet.getRow(r).getCell(c).toString()).append('|');
				text.append('\n');
			}
			return text.toString();
		}
		// An xlsx file is a zip, so the raw XML of every entry under xl/ is concatenated and a
		// contains check finds cell text without parsing the workbook.
		if (format.equals("xlsx")) {
			ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
			StringBuilder text = new StringBuilder();
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				if (entry.getName().startsWith("xl/"))
					text.append(new String(zip.readAllBytes(), "UTF-8"));
			}
			return text.toString();
		}
		// CSV and RTF are plain text, so they are decoded directly as UTF-8.
		return new String(bytes, "UTF-8");
	}

	@Test
	public void sqlReportIsExportedInEveryFormat() throws Exception {
		// mime-util knows no csv type
		String[][] formats = { { "pdf", "application/pdf" }, { "csv", "application/octet-stream" },
				{ "xls", "excel" }, { "xlsx", "spreadsheetml" }, { "rtf", "rtf" } };
		// format[1] is only a substring expected in Content-Type, so "excel" or "rtf" matches
		// whichever full type name is sent.
		for (String[] format : formats) {
			TypedReportData data = sqlData(format[0], Locale.ENGLISH);
			data.getReportConfigParams().setReportFileName("tasks");
			Captured captured = generateAndExport(data);
			String text = text(format[0], captured.body.toByteArray());
			// the fill closes the caller's connection
			assertTrue(data.getReportConfigParams().getDbConnection().isClosed());
			assertEquals("attachment; filename=\"tasks." + format[0] + "\"", captured.headers.get("Content-disposition"));
			assertTrue(format[0] + ": " + captured.headers, captured.headers.get("Content-Type").contains(format[1]));
			assertTrue(format[0] + ": " + text, text.contains("Write report spec") && text.contains("Fix page footer"));
			// the CSV export leaves out the title band
			assertEquals(format[0], !format[0].equals("csv"), text.contains("Task list"));
		}
	}

	@Test
	public void jpqlReportReadsThroughTheCallersEntityManager() throws Exception {
		EntityManagerFactory factory = Persistence.createEntityManagerFactory("titus-test");
		EntityManager entityManager = factory.createEntityManager();
		try {
			TypedReportData data = data("csv", Locale.ENGLISH);
			data.getReportConfigParams().setJPQLQuery("select t from Task t where t.owner = 'bruno' order by t.taskid");
			data.getReportConfigParams().setEntityManager(entityManager);
			Captured captured = generateAndExport(data);
			// without a file name the report id names the file
			assertEquals("attachment; filename=\"taskReport.csv\"", captured.headers.get("Content-disposition"));
			// Only Bruno's tasks 3 to 5 appear; with an English locale hours keep a decimal point
			// and two places, such as 1.75, and dates use day.month.year.
			assertEquals("3,Load demo data,1.75,15.02.2005\n4,Test exports,4.00,01.03.2005\n5,Fix page footer,0.50,10.03.2005\n",
					captured.body.toString("UTF-8"));
		} finally {
			entityManager.close();
			factory.close();
		}
	}

	@Test
	public void formattersShowNumbersAndIntDatesInTheReportLocale() throws Exception {
		String csv = generateAndExport(sqlData("csv", Locale.GERMANY)).body.toString("UTF-8");
		// In the German locale 3.50 becomes 3,50, and the CSV export quotes it because the value
		// contains the comma separator.
		assertTrue(csv, csv.startsWith("1,Write report spec,\"3,50\",12.01.2005\n2,Review templates,\"2,25\",03.02.2005\n"));
		assertFalse(csv, csv.contains("3.50"));
	}

	@Test
	public void aTemplateWithoutPageKeysKeepsItsOwnPage() throws Exception {
		// the callers of this generator set no page size or orientation; this template is letter size
		ReportData data = new ReportData();
		data.putReportConfigParam("templateInputStream",
				new FileInputStream("src/main/webapp/reports/tlsample/cashreceiptreporttemplate.jrxml"));
		// LoadTemplate reads the template stream into a JasperDesign without applying any page
		// size.
		JasperDesign design = new LoadTemplate().process(data).getJasperDesign();
		// 612 by 792 points is letter size, 8.5 by 11 inches at 72 points per inch.
		assertEquals(612, design.getPageWidth());
		assertEquals(792, design.getPageHeight());
	}
}
