package com.privonor.titus.listgenerator.structure.type;

import java.io.Serializable;

/**
 * The type of a field, either as stored in the database or as shown in a column. The instances
 * are the DBType constants, so types can be compared with equals.
 */
public interface DataType extends Serializable {

    /**
     * The Java class of the values read from the database, e.g. java.lang.Integer.
     */
    public Class getTypeClass();

    /**
     * The name used in the structure XML, e.g. "integer".
     */
    public String getTypeName();

    /**
     * The Java class name a report expression declares for a converted value of this type.
     */
    public String getClassNameForJasper();

    /**
     * The family of the type: 101 numbers, 201 dates, 301 text, 401 booleans, 501 binary data.
     */
    public int getBaseType();
}
