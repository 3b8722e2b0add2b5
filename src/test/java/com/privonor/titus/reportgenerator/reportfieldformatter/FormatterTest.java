/*
 * Checks the Formatter by calling it directly. Date strings are read as yyyyMMdd values or as
 * epoch milliseconds: the cases pass "1" for the first and "2" for the second. Number strings go
 * through a pattern and a locale. A column comes from an inline list definition, read once with
 * ListReader, whose formats pick among field values by condition. Rows reach the column formatter
 * through the format helper as name/value pairs.
 */
package com.privonor.titus.reportgenerator.reportfieldformatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privonor.titus.reportgenerator.util.Pair;

import java.io.ByteArrayInputStream;

import org.alfacentauro.fantabulous.configuration.reader.ListReader;
import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.format.structure.Column;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.junit.Test;

/** The rules of the field formatters that report expressions call. */
public class FormatterTest {

	/**
	 * Shared by the cases of one method; JUnit 4 builds a new test instance for each test method,
	 * so nothing carries from one method to another.
	 */
	private final Formatter formatter = new Formatter();

	@Test
	public void intAndLongDates() {
		assertEquals("12.01.2005", formatter.format("20050112", "1", "dd.MM.yyyy", "en", "Europe/Berlin"));
		// a missing pattern or locale gives the default pattern, and leaves no state behind
		assertEquals("01/12/2005", formatter.format("20050112", "1", null, "en", "Europe/Berlin"));
		// An empty locale also falls back to the default pattern, even though dd.MM.yyyy is given:
		// 20050112 still comes out as 01/12/2005.
		assertEquals("01/12/2005", formatter.format("20050112", "1", "dd.MM.yyyy", "", "Europe/Berlin"));
		// Only the year field is in the pattern, so 20050112 gives 2005.
		assertEquals("2005", formatter.format("20050112", "1", "yyyy", "en", "Europe/Berlin"));
		// epoch milliseconds, shown in the given time zone
		assertEquals("01.01.1970 01:00", formatter.format("0", "2", "dd.MM.yyyy HH:mm", "en", "Europe/Berlin"));
		// no value, or not a number
		assertEquals("", formatter.format(null, "1", "dd.MM.yyyy", "en", "Europe/Berlin"));
		// A value that is not a number gives an empty string, the same as a null value, rather
		// than an error.
		assertEquals("", formatter.format("x", "1", "dd.MM.yyyy", "en", "Europe/Berlin"));
		// zero is no date, not today's
		assertEquals("", formatter.format("0", "1", "dd.MM.yyyy", "en", "Europe/Berlin"));
		// Zero is rejected for type 1, while the same zero with type 2 above is the epoch;
		// formatToDate answers null for it.
		assertNull(formatter.formatToDate("0", "1"));
	}

	@Test
	public void numbers() {
		// With the same pattern, de swaps the grouping and decimal marks: 1234.5 gives 1.234,50,
		// where en gives 1,234.50.
		assertEquals("1.234,50", formatter.format("1234.5", "#,##0.00", "de"));
		assertEquals("1,234.50", formatter.format("1234.5", "#,##0.00", "en"));
		assertEquals("", formatter.format("abc", "#,##0.00", "en"));
		// The class name passed as the second argument chooses the result type, so "42" becomes a
		// Long.
		assertEquals(Long.valueOf(42), formatter.formatToNumber("42", "java.lang.Long"));
		assertEquals(Double.valueOf(4.5), formatter.formatToNumber("4.50", "java.lang.Double"));
		// 4.5 has a fraction, so the Long conversion answers null rather than a truncated 4.
		assertNull(formatter.formatToNumber("4.5", "java.lang.Long"));
		assertNull(formatter.formatToNumber(null, "java.lang.Long"));
	}

	@Test
	public void columnsJoinTheirFieldsOrTheFirstFormatWhoseConditionHolds() throws Exception {
		// Column name joins first and last with a space, or shows "last, first" when kind equals
		// the search parameter kind; column surname shows first, or last when kind is not
		// "formal".
		String xml = "<lists><list name='people'><table alias='t' name='person'>"
				+ "<field alias='first' name='first'/><field alias='last' name='last'/><field alias='kind' name='kind'/></table>"
				+ "<column name='name'><field ref='first' separator=' '/><field ref='last'/>"
				+ "<format><condition field='kind' operator='EQUAL' parameter='kind'/>"
				+ "<complex><simple ref='last' separator=', '/><simple ref='first'/></complex></format>"
				+ "</column><column name='surname'><field ref='first'/>"
				+ "<format><condition field='kind' operator='DISTINCT' value='formal'/><complex><simple ref='last'/></complex></format>"
				+ "</column></list></lists>";
		ListReader reader = new ListReader(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// The lists are parsed here, before getLists looks up people.
		reader.readAllList();
		Column column = ((ListStructure) reader.getLists().get("people")).getColumn("name");
		Parameters parameters = new Parameters();
		// The condition of the name column compares the field kind with this search parameter, so
		// formal rows switch to the "last, first" form.
		parameters.addSearchParameter("kind", "formal");

		assertEquals("Anna Berg", format(column, parameters, "Anna", "Berg", "casual"));
		// a separator shows only between two values
		assertEquals("Anna", format(column, parameters, "Anna", "", "casual"));
		// A null first name drops both its value and the separator after it, leaving "Berg".
		assertEquals("Berg", format(column, parameters, null, "Berg", "casual"));
		assertEquals("Berg, Anna", format(column, parameters, "Anna", "Berg", "formal"));
		// without the parameter the condition does not hold
		assertEquals("Anna Berg", format(column, new Parameters(), "Anna", "Berg", "formal"));
		// an empty field is distinct from any value
		column = ((ListStructure) reader.getLists().get("people")).getColumn("surname");
		assertEquals("Berg", format(column, parameters, "Anna", "Berg", null));
	}

	/**
	 * The second pair is keyed LAST while the column refers to last, and the first case still
	 * expects "Anna Berg", so the lookup must match the alias regardless of case.
	 */
	private String format(Column column, Parameters parameters, String first, String last, String kind) {
		return formatter.format(column, new Object[] { new Pair("first", first), new Pair("LAST", last), new Pair("kind", kind) },
				parameters);
	}
}
