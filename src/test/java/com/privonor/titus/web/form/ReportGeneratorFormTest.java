/*
 * Tests how ReportGeneratorForm parses the strings that the report tags write. Field and config
 * params are key=value pairs joined by <*>; field params come back as a list ordered by
 * fieldPosition that leaves out "null" values, while config params keep them. Sort rows arrive as
 * indexed columnName and columnOrder params and are read into SortGroupColumn objects.
 */
package com.privonor.titus.web.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.privonor.titus.web.util.SortGroupColumn;

import java.util.HashMap;
import java.util.SortedMap;

import org.junit.Test;

/**
 * How the form reads back the values the report tags write (FantaTestAction and ReceiptTestAction
 * rest on them).
 */
public class ReportGeneratorFormTest {

	@Test
	public void fieldsComeOrderedByPositionWithoutNullValuesWhileTheConfigKeepsThem() {
		ReportGeneratorForm form = new ReportGeneratorForm();
		form.setReportFieldParam("title", "name=title<*>resourceKey=Title<*>width=50<*>patternKey=null<*>fieldPosition=3");
		form.setReportFieldParam("owner", "name=owner<*>resourceKey=<*>width=10<*>fieldPosition=1<*>isGrouping=true");
		form.setReportConfigParam("r", "id=r<*>title=null<*>locale=en<*>");

		// owner has fieldPosition 1 and title 3, so owner comes first although it was set second.
		HashMap first = (HashMap) form.getReportFieldParams().get(0);
		HashMap second = (HashMap) form.getReportFieldParams().get(1);
		assertEquals("owner", first.get("name"));
		assertEquals("", first.get("resourceKey"));
		assertEquals("title", second.get("name"));
		// The value "null" drops patternKey from the field map, yet the config map keeps "null" as
		// text.
		assertFalse(second.containsKey("patternKey"));
		assertEquals("null", form.getReportConfigParams().get("title"));
		assertEquals("en", form.getReportConfigParams().get("locale"));
	}

	@Test
	public void aSortRowCountsOnlyWithAColumnAndAnOrder() {
		ReportGeneratorForm form = new ReportGeneratorForm();
		// <@> splits the value into the column name and the column used for ordering.
		form.setReportOSParam("row_0_columnName*", "duedate<@>taskid");
		form.setReportOSParam("row_0_columnOrder*", "false");
		form.setReportOSParam("row_1_columnName*", "owner");
		form.setReportOSParam("row_1_columnOrder*", "");
		form.setReportOSParam("row_2_columnName*", "");

		SortedMap<Integer, SortGroupColumn> rows = form.getReportSGParamMap();
		// Row 1 has an empty order and row 2 an empty name, so only row 0 is kept.
		assertEquals(1, rows.size());
		SortGroupColumn row = rows.get(0);
		assertEquals("duedate", row.getColumnName());
		assertEquals("taskid", row.getOrderColumnName());
		assertEquals(Boolean.FALSE, row.getAscendingOrder());
		// No grouping value was posted, so the row reads false.
		assertEquals(Boolean.FALSE, row.getGroupingColumn());
	}
}
