/*
 * Fills the shared table: comparison operator names map to operator tokens, and relation types
 * from StructureConstants map to join keywords.
 */
package com.privonor.titus.listgenerator.structure.criteria;

import com.privonor.titus.listgenerator.structure.StructureConstants;

public class FantabulousMapping extends FantabulousMappingFactory {

  public FantabulousMapping() {
    super();
    registerMapping("less", "LESS");
		registerMapping("equal", "EQUAL");
		registerMapping("less-equal", "LESS_EQUAL");
		registerMapping("not-equal", "DISTINCT");
		registerMapping("greater", "GREATER");
		registerMapping("greater-equal", "GREATER_EQUAL");
		registerMapping("contain", "CONTAIN");
		registerMapping("start-with", "START-WITH");
		registerMapping("end-with", "END-WITH");
		registerMapping("is", "IS");
    registerMapping("and-bit", "ANDBIT");


    // These keys are constants rather than the operator strings, so lookups must pass the same key
    // type, since HashMap matches keys with equals.
    registerMapping(StructureConstants.RelationTypeAsInt.JOIN, "JOIN");
    registerMapping(StructureConstants.RelationTypeAsInt.LEFT_JOIN, "LEFT");
    registerMapping(StructureConstants.RelationTypeAsInt.OUTER_JOIN, "OUTER");
  }

}
