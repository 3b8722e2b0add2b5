package com.privonor.titus.web.util;

/**
 * One parameter handed to a subreport: its name there, the expression evaluated in the parent
 * report and the class of its value.
 */
public class SubReportParameter {
    private String name;
    private String valueExpression;
    /**
     * The class name of the value, e.g. "java.lang.String".
     */
    private String className;

    /**
     * There are no setters, so this form keeps all three values null.
     */
    public SubReportParameter() {
        super();
    }

    public SubReportParameter(String name, String valueExpression, String className) {
        super();
        this.name = name;
        this.valueExpression = valueExpression;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getValueExpression() {
        return valueExpression;
    }

    public String getClassName() {
        return className;
    }
}
