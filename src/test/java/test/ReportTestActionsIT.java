/*
 * Integration tests that call the app's actions over HTTP, each action name becoming "<base
 * URL>/<name>.do" with the base taken from the system property titus.url. pdfText checks the
 * download headers and extracts the PDF text in visual order with white space folded, so each
 * assertion can match a table row as one single-spaced string. The last test calls
 * ReportTestAction6 directly instead and expects a NamingException.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.naming.NamingException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/**
 * The actions of package test that build or read a report and send it as PDF, and MyAction, called
 * over HTTP on the started app (system property titus.url).
 */
public class ReportTestActionsIT {

	private static HttpURLConnection get(String action) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("titus.url") + "/" + action + ".do").openConnection();
		// Each request must answer 200 before the body is read, so a failing action fails here
		// rather than inside the PDF parser.
		assertEquals(200, c.getResponseCode());
		return c;
	}

	/** The PDF's text, its white space folded to single blanks. */
	private static String pdfText(String action, String fileName) throws Exception {
		HttpURLConnection c = get(action);
		assertEquals("application/x-file-download", c.getContentType());
		assertEquals("attachment; filename=\"" + fileName + "\"", c.getHeaderField("Content-disposition"));
		// The stream and the document are closed in reverse order when the block ends, even if
		// parsing throws.
		try (InputStream in = c.getInputStream(); PDDocument pdf = PDDocument.load(in)) {
			PDFTextStripper stripper = new PDFTextStripper();
			// Sorting by position keeps the cells of a row together from left to right, so a row
			// reads as one run of text.
			stripper.setSortByPosition(true);
			// Line breaks and runs of spaces all become one blank, e.g. "Contact type 1 1 Anna"
			// matches however the PDF splits it.
			return stripper.getText(pdf).replaceAll("\\s+", " ");
		}
	}

	@Test
	public void myActionForwardsToSuccessPage() throws Exception {
		try (Scanner s = new Scanner(get("MyAction").getInputStream(), "UTF-8")) {
			// With "\A" as the delimiter the only token is the whole body, so next() returns the
			// full page.
			assertTrue(s.useDelimiter("\\A").next().contains("<p>Success</p>"));
		}
	}

	@Test
	public void reportTestActionFillsTemplateChartReadFromTheApp() throws Exception {
		String text = pdfText("ReportTestAction", "El reporte de prueba.pdf");
		assertTrue(text, text.contains("acme 1 20050112 inbox") && text.contains("initech 9 20050310 archive"));
	}

	@Test
	public void reportTestAction6FillsTemplateGraficoReadFromTheApp() throws Exception {
		String text = pdfText("ReportTestAction6", "GraphicReport.pdf");
		assertTrue(text, text.contains("Contact type 1 1 Anna 2 Bruno 5 Elena 7 Gina Contacts: 4"));
		assertTrue(text, text.contains("Contact type 2 3 Carla 4 David 6 Frank 8 Hugo 9 Anna Contacts: 5"));
	}

	@Test
	public void reportTestAction2GroupsContactsByTypeAndAddress() throws Exception {
		String text = pdfText("ReportTestAction2", "SummaryReport.pdf");
		assertTrue(text, text.contains("Agrupado por tipo:1 Agrupado por address:1 1 Anna 1 Elems de este grupo: 1"));
		assertTrue(text, text.contains("7 Gina 1 Elems de este grupo: 1 Total grupo:4 Agrupado por tipo:2"));
		assertFalse("addressid 15 is above 12", text.contains("Hugo"));
	}

	@Test
	public void reportTestAction5GroupsContactsByTypeAndInOutWithDates() throws Exception {
		String text = pdfText("ReportTestAction5", "GraphicReport.pdf");
		assertTrue(text, text.contains("Agrupado por inOut: 0 <b>1<b> Anna 1 10/01/05 <b>7<b> Gina 1 07/06/05 REGISTROS GRUPO: 2"));
		assertTrue(text, text.contains("REGISTROS GRUPO: 3 REGISTROS GRUPO: 3 EL GRAFICO"));
		assertFalse("contact 4 has no datestart", text.contains("David"));
	}

	@Test
	public void reportTestAction3CountsMailsOfCompaniesByMonth() throws Exception {
		String text = pdfText("ReportTestAction3", "SummaryReport.pdf");
		// In the crosstab each company row ends with its total, e.g. acme 2+2+1=5, and the last
		// row sums each month, 3+4+3=10.
		assertTrue(text, text.contains("200501 200502 200503 Total acme 2 2 1 5 globex 1 2 0 3 initech 0 0 2 2 Total 3 4 3 10"));
	}

	@Test
	public void reportTestAction4CountsMailsOfEachCompanyByFolderPriorityAndMonth() throws Exception {
		String text = pdfText("ReportTestAction4", "CrosstabReport.pdf");
		assertTrue(text, text.contains("Mails of acme") && text.contains("10 Total 2 2 1 5 5"));
		assertTrue(text, text.contains("Mails of initech") && text.contains("30 Total"));
	}

	/**
	 * The test passes only if NamingException is thrown before any of the four null arguments is
	 * used.
	 */
	@Test(expected = NamingException.class)
	public void reportTestAction6StopsWhenItsDataSourceIsNotFound() throws Exception {
		// called outside the app, where java:elwis2 is not bound
		new ReportTestAction6().execute(null, null, null, null);
	}
}
