/*
 * Checks that DynamicColumnParameterUtil turns a parameter map into a string and back again, and
 * how it parses a pair that has no value.
 */
package com.privonor.titus.listgenerator.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DynamicColumnParameterUtilTest {

	@Test
	public void parametersSurviveTheRoundTripThroughTheirString() {
		Map parameters = new HashMap();
		parameters.put("companyId", "10");
		parameters.put("receiptId", "2375");

		String text = DynamicColumnParameterUtil.renderParamtersAsString(parameters);

		// Two entries split into two pieces on "@-@", so that string separates the pairs.
		assertEquals(2, text.split("@-@").length);
		assertEquals(parameters, DynamicColumnParameterUtil.renderParamtersAsMap(text));
	}

	@Test
	public void aPairWithoutValueIsDropped() {
		// The second pair has a key but nothing after its "@V@", so it is not kept.
		Map parameters = DynamicColumnParameterUtil.renderParamtersAsMap("a@V@1@-@b@V@");

		assertEquals(1, parameters.size());
		assertEquals("1", parameters.get("a"));
	}
}
