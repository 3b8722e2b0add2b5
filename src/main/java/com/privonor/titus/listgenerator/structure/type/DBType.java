package com.privonor.titus.listgenerator.structure.type;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The data types known to Titus, one constant per type name written in the structure XML. The
 * constants are the only instances, so they can be compared with equals or ==.
 */
public final class DBType implements DataType {

    /**
     * Family codes returned by getBaseType. Equal codes mean the same family; for example INTEGER
     * and DECIMAL both give 101.
     */
    private static final int NUMBER_BASETYPE = 101;
    private static final int DATE_BASETYPE = 201;
    private static final int TEXT_BASETYPE = 301;
    private static final int BOOLEAN_BASETYPE = 401;
    private static final int BINARY_BASETYPE = 501;

    /**
     * Declared before the constants, which register themselves here.
     */
    private static final Map TYPES = new HashMap();

    public static final DBType BOOLEAN = new DBType("boolean", Boolean.class, BOOLEAN_BASETYPE);
    public static final DBType SHORT = new DBType("short", Short.class, NUMBER_BASETYPE);
    public static final DBType INTEGER = new DBType("integer", Integer.class, NUMBER_BASETYPE);
    public static final DBType LONG = new DBType("long", Long.class, NUMBER_BASETYPE);
    public static final DBType FLOAT = new DBType("float", Float.class, NUMBER_BASETYPE);
    public static final DBType DOUBLE = new DBType("double", Double.class, NUMBER_BASETYPE);
    public static final DBType DECIMAL = new DBType("decimal", BigDecimal.class, NUMBER_BASETYPE);
    public static final DBType STRING = new DBType("string", String.class, TEXT_BASETYPE);
    /**
     * Long text (MySQL TEXT), read as a String.
     */
    public static final DBType CLOB = new DBType("clob", String.class, TEXT_BASETYPE);
    public static final DBType BLOB = new DBType("blob", java.sql.Blob.class, BINARY_BASETYPE);
    /**
     * Dates are read as java.sql types, while report expressions declare java.util.Date, the
     * common superclass, so converters may return any java.util.Date.
     */
    public static final DBType DATE = new DBType("date", java.sql.Date.class, DATE_BASETYPE);
    public static final DBType DATETIME = new DBType("datetime", java.sql.Timestamp.class, DATE_BASETYPE);

    private final String typeName;
    /**
     * CLOB and STRING share String.class, so getTypeClass alone cannot tell them apart; the type
     * name can.
     */
    private final Class typeClass;
    private final int baseType;

    private DBType(String typeName, Class typeClass, int baseType) {
        this.typeName = typeName;
        this.typeClass = typeClass;
        this.baseType = baseType;
        // Registered by name, so a second constant with the same name would replace the first.
        // Deserialization does not run this constructor, which is why readResolve looks the
        // instance up.
        TYPES.put(typeName, this);
    }

    /**
     * Returns the constant for a type name such as "integer" (case and surrounding spaces are
     * ignored), or null for a null name. Throws IllegalArgumentException for an unknown name.
     */
    public static DataType getType(String name) {
        if (name == null) {
            return null;
        }
        // Locale.ENGLISH keeps lowercasing independent of the default locale; under Turkish rules
        // "INTEGER" would not lower to "integer". For example, " Integer " finds INTEGER.
        DataType type = (DataType) TYPES.get(name.trim().toLowerCase(Locale.ENGLISH));
        if (type == null) {
            throw new IllegalArgumentException("Unknown data type: " + name);
        }
        return type;
    }

    public Class getTypeClass() {
        return typeClass;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getClassNameForJasper() {
        // DATE and DATETIME both give "java.util.Date". Every other type gives its own class, e.g.
        // CLOB gives "java.lang.String".
        if (baseType == DATE_BASETYPE) {
            return java.util.Date.class.getName();
        }
        return typeClass.getName();
    }

    public int getBaseType() {
        return baseType;
    }

    /**
     * The type name, e.g. "integer".
     */
    public String toString() {
        return typeName;
    }

    /**
     * Keeps the constants unique after deserialization.
     */
    private Object readResolve() {
        // Returns null for a name that is not one of the constants. TYPES is filled while the
        // class initializes, before any instance can be read.
        return TYPES.get(typeName);
    }
}
