/*
 * Calls the actions on the running app at titus.url. call sends a GET, or a url-encoded POST, and
 * asserts status 200. formOf scrapes a page's hidden inputs and selects into the form a browser
 * would send, and postToFantaTestAction posts it to the page's form action and reads the PDF back
 * as text. xlsRows flattens the first sheet of an XLS answer. Each test checks the attachment file
 * name and the rows drawn from the demo data.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;

/**
 * The actions over the fantabulous lists, called over HTTP on the started app (system property
 * titus.url): the list report posted from fantaTest.jsp (PDF), the receipt with its bill
 * subreport and the cash receipt sample (XLS).
 */
public class ListReportActionsIT {

	/**
	 * There is no default; without the property the URLs begin with "null".
	 */
	private static final String URL = System.getProperty("titus.url");

	/** POSTs the form (url-encoded) or GETs; answers the connection, status 200 checked. */
	private static HttpURLConnection call(String url, Map<String, String> form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			StringBuilder body = new StringBuilder();
			// Keys and values are URL-encoded as UTF-8 and joined with &, in the map's order.
			for (Map.Entry<String, String> e : form.entrySet())
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			// With output enabled, writing to the connection's stream sends the request as a POST.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
		}
		// getResponseCode sends the request if it has not gone yet; any status other than 200
		// fails here.
		assertEquals(200, c.getResponseCode());
		return c;
	}

	private static String text(HttpURLConnection c) throws Exception {
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// \A makes the whole stream one token; an empty body would throw
			// NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	/** What a browser posts from the page: its hidden inputs and its selects (left empty). */
	private static Map<String, String> formOf(String page) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		// The pattern needs name right after type="hidden" and value later in the same tag, so
		// inputs with other attribute orders are missed. &amp; is undone last, so "&amp;lt;"
		// becomes "&lt;" and not "<".
		Matcher m = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"").matcher(page);
		while (m.find())
			form.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"));
		m = Pattern.compile("<select name=\"([^\"]*)\"").matcher(page);
		// Every select is posted empty unless the caller overrides it, as the first test does for
		// row 0.
		while (m.find())
			form.put(m.group(1), "");
		return form;
	}

	/** The PDF FantaTestAction answers to the form, as text with white space folded. */
	private static String postToFantaTestAction(String page, Map<String, String> form) throws Exception {
		Matcher action = Pattern.compile("<form name=\"reportGeneratorForm\" method=\"post\" action=\"([^\"]*)\"").matcher(page);
		assertTrue(page, action.find());
		// The action is resolved against the base URL, so a relative action still works.
		HttpURLConnection c = call(new URL(new URL(URL), action.group(1)).toString(), form);
		assertEquals("attachment; filename=\"taskReport.pdf\"", c.getHeaderField("Content-disposition"));
		try (InputStream in = c.getInputStream(); PDDocument pdf = PDDocument.load(in)) {
			PDFTextStripper stripper = new PDFTextStripper();
			// Text is sorted by position and runs of white space become one blank, so line breaks
			// in the PDF do not matter.
			stripper.setSortByPosition(true);
			return stripper.getText(pdf).replaceAll("\\s+", " ");
		}
	}

	/** The non-empty cells of each row of the XLS, joined by blanks, one line per row. */
	private static String xlsRows(HttpURLConnection c, String fileName, boolean isProtected) throws Exception {
		assertEquals("attachment; filename=\"" + fileName + "\"", c.getHeaderField("Content-disposition"));
		StringBuilder rows = new StringBuilder();
		try (InputStream in = c.getInputStream()) {
			HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			assertEquals(isProtected, sheet.getProtect());
			for (Row row : sheet) {
				StringBuilder line = new StringBuilder();
				for (Cell cell : row)
					line.append(cell.toString().length() > 0 ? " " + cell : "");
				if (line.length() > 0)
					rows.append(line.substring(1)).append('\n');
			}
		}
		return rows.toString();
	}

	@Test
	public void fantaTestPagePostsItsTagsToAPdfOfTheTasksGroupedByOwner() throws Exception {
		String page = text(call(URL + "/fantaTest.jsp", null));
		// The hidden value shows escaped in the page, which is why formOf undoes the entities
		// before posting.
		assertTrue(page, page.contains("value=\"id=taskReport&lt;*&gt;title=Tasks by owner&lt;*&gt;locale=en&lt;*&gt;"));
		assertTrue(page, page.contains("name=\"reportFieldParam(owner)\" id=\"reportFieldParam(owner)\" value=\"name=owner<*>resourceKey=Owner<*>type=4"));
		assertTrue(page, page.contains("<option value=\"duedate\">Due date</option>"));
		Map<String, String> form = formOf(page);
		// Sorting by owner, ascending, is what splits the tasks into the anna and bruno groups
		// below.
		form.put("reportOSParam(row_0_columnName*)", "owner");
		form.put("reportOSParam(row_0_columnOrder*)", "true");
		String text = postToFantaTestAction(page, form);
		assertTrue(text, text.contains("Tasks by owner Owner: anna Task Title Due date Hours "
				+ "1 Write report spec 12/01/2005 3.50 2 Review templates 03/02/2005 2.25 Owner: bruno Task Title Due date Hours "
				+ "3 Load demo data 15/02/2005 1.75"));
	}

	@Test
	public void receiptTestActionListsTheReceiptsWithTheirBillDetails() throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("reportConfigParam(receipt)", "showCompanyLogo=true");
		String rows = xlsRows(call(URL + "/ReceiptTestAction.do", form), "receiptReport.xls", false);
		assertTrue(rows, rows.contains("UN RECIBO\nReceipt Date Description Amount\n2375 14/01/2005 Office supplies 1,234.50\n"
				+ "Item Quantity Price\nPaper A4 10 4.50\nToner 2 594.75\n2376 21/02/2005 Printer service 80.00\n"
				+ "Item Quantity Price\nService visit 1 80.00\n"));
	}

	@Test
	public void tlSampleActionSendsReceipt2375OfCompany10WithItsValuesProtected() throws Exception {
		String rows = xlsRows(call(URL + "/TLSampleAction.do", null), "RECEIPT_REPORT.xls", true);
		assertTrue(rows, rows.startsWith("PEPITO COMPANY & As.\nEn una avenida\nEn algun lugar\nHHHOOOOOOOLLLLLAAAAAAAAAAAAAAAAAASSSSSSSSSSSSSS\n"
				+ "Receipt Date Description Amount\n2375 14/01/2005 Office supplies 1,234.50\nPaid with Value\nCash 1,000.00\nCheque 234.50\n"));
		// Only receipt 2375 is in the sheet, with no card payment among its values.
		assertFalse(rows, rows.contains("2376") || rows.contains("Card"));
	}
}
