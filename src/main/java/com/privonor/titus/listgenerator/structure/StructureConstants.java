/*
 * Constants for the structure model: string names with matching Integer codes for filter value
 * types and relation types, tied together by two lookup maps filled in static blocks, plus string
 * names for condition operators, condition content types and sort order, and int codes for filter
 * operators. A caller can look up a name such as "left-join" in MAP_RELATIONTYPE to get its
 * Integer code, here 2. Name lookups are case-sensitive, so "JOIN" finds nothing and get returns
 * null.
 */
package com.privonor.titus.listgenerator.structure;

import java.util.HashMap;
import java.util.Map;

public class StructureConstants {

  /**
   * Maps filter type name to code: "resource" gives 1, "constant" gives 2; unknown names give
   * null. The static block runs at class initialisation, so the map is filled before any outside
   * access.
   */
  public final static Map MAP_FILTERTYPEVALUE = new HashMap();
  static{
    // Both key and value come from the nested constant classes, so the names and codes stay in
    // step.
    MAP_FILTERTYPEVALUE.put(FilterTypeValueNames.RESOURCE, FilterTypeValueAsInt.RESOURCE);
    MAP_FILTERTYPEVALUE.put(FilterTypeValueNames.CONSTANT, FilterTypeValueAsInt.CONSTANT);
  }

  /**
   * Maps each of the six relation names to its code, e.g. "cross-join" gives 6. The values are the
   * very Integer objects in RelationTypeAsInt, so a result can be matched against them with equals
   * or unboxed to int.
   */
  public final static Map MAP_RELATIONTYPE = new HashMap();
  static{
    MAP_RELATIONTYPE.put(RelationTypeNames.JOIN, RelationTypeAsInt.JOIN);
    MAP_RELATIONTYPE.put(RelationTypeNames.LEFT_JOIN, RelationTypeAsInt.LEFT_JOIN);
    MAP_RELATIONTYPE.put(RelationTypeNames.RIGHT_JOIN, RelationTypeAsInt.RIGHT_JOIN);

    MAP_RELATIONTYPE.put(RelationTypeNames.OUTER_JOIN, RelationTypeAsInt.OUTER_JOIN);
    MAP_RELATIONTYPE.put(RelationTypeNames.INNER_JOIN, RelationTypeAsInt.INNER_JOIN);
    MAP_RELATIONTYPE.put(RelationTypeNames.CROSS_JOIN, RelationTypeAsInt.CROSS_JOIN);
  }

/**
 * List of filter type names used in filter implementation to
 * apply filters over fields of tables
 */
  public final static class FilterTypeValueNames
  {
    public static final String RESOURCE = "resource";
    public static final String CONSTANT = "constant";
  }

/**
 * Numeric values of the filter types used in filter definition to
 * apply filters over fields of tables
 */
  public final static class FilterTypeValueAsInt
  {
    /**
     * Boxed Integer values so they can be stored in the untyped maps above; each new Integer is a
     * distinct object.
     */
    public static final Integer RESOURCE = new Integer(1);
    public static final Integer CONSTANT = new Integer(2);
  }
  public final static class RelationTypeNames
  {
    public static final String JOIN = "join";
    public static final String LEFT_JOIN = "left-join";
    public static final String RIGHT_JOIN = "right-join";

    public static final String OUTER_JOIN = "outer-join";
    public static final String INNER_JOIN = "inner-join";
    public static final String CROSS_JOIN = "cross-join";

  }

  public final static class RelationTypeAsInt
  {
    /**
     * Codes 1 to 6 in the order JOIN, LEFT_JOIN, RIGHT_JOIN, OUTER_JOIN, INNER_JOIN, CROSS_JOIN;
     * InverseRelation starts with JOIN, 1.
     */
    public static final Integer JOIN = new Integer(1);
    public static final Integer LEFT_JOIN = new Integer(2);
    public static final Integer RIGHT_JOIN = new Integer(3);
    public static final Integer OUTER_JOIN = new Integer(4);
    public static final Integer INNER_JOIN = new Integer(5);
    public static final Integer CROSS_JOIN = new Integer(6);

  }

/**
 * List of operators allowed in conditions over tables and fields
 */
   public final static class ConditionOperator
  {
   /**
    * Operator names are lowercase, hyphenated strings; nothing here maps them to numeric codes.
    */
   public static final String LESS= "less";
   public static final String EQUAL = "equal";
   public static final String LESS_EQUAL = "less-equal";
   public static final String NOT_EQUAL = "not-equal";
   public static final String GREATER ="greater";
   public static final String GREATER_EQUAL="greater-equal";
   public static final String CONTAIN = "contain";
   public static final String START_WITH = "start-with";
   public static final String END_WITH       = "end-with";
   public static final String IS             = "is";
   public static final String AND_BIT           = "and-bit";
  }

/**
 * List of condition content types allowed
 */
   public final static class ConditionType
  {
   /**
    * Kinds of value a condition side can hold: a constant, a parameter or a field.
    */
   public static final String CONSTANT="constant";
   public static final String PARAMETER = "parameter";
   public static final String FIELD  = "field";
  }



/**
 * List of order types allowed
 */
   public final static class OrderType
  {
   /**
    * Sort directions are the short strings "asc" and "desc".
    */
   public static final String ASCENDENT = "asc";
   public static final String DESCENDENT = "desc";
  }

/**
 * Filter operator types
 */
  public static final class FilterTitusType
  {
    /**
     * Plain int codes grouped by hundreds: 1 to 3 for equality and between, 100s for text
     * matching, 200s for less and greater, 300s for is and one-of with their negations, 400s for
     * date operators.
     */
    public static final int OP_EQUAL  = 1;
    public static final int OP_NOT_EQUAL  = 2;
    public static final int OP_BETWEEN = 3;
    public static final int OP_CONTAIN = 100;
    public static final int OP_START_WITH = 101;
    public static final int OP_END_WITH = 102;
    public static final int OP_LESS_THAN = 200;
    public static final int OP_GREATER_THAN = 201;
    public static final int OP_IS = 300;
    public static final int OP_ONE_OF = 301;
    public static final int OP_IS_NOT  = 302;
    public static final int OP_NOT_ONE_OF = 303;
    /**
     * The 400 block runs without gaps from OP_ON at 400 to OP_NEXT_YEAR at 416.
     */
    public static final int OP_ON = 400;
    public static final int OP_BEFORE = 401;
    public static final int OP_AFTER = 402;
    public static final int OP_NOT_ON  = 403;
    public static final int OP_YESTERDAY  = 404;
    public static final int OP_TODAY  = 405;
    public static final int OP_TOMORROW = 406;
    public static final int OP_LAST_7_DAYS = 407;
    public static final int OP_NEXT_7_DAYS = 408;
    public static final int OP_LAST_MONTH = 409;
    public static final int OP_THIS_MONTH = 410;
    public static final int OP_NEXT_MONTH = 411;
    public static final int OP_LAST_30_DAYS = 412;
    public static final int OP_NEXT_30_DAYS = 413;
    public static final int OP_LAST_YEAR = 414;
    public static final int OP_THIS_YEAR = 415;
    public static final int OP_NEXT_YEAR = 416;

  }

}
