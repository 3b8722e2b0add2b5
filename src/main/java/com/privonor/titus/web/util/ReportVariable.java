/*
 * Mutable holder for the settings of one report variable: a name, byte codes for reset type,
 * increment type and calculation, optional reset and increment group names, an initial expression
 * and a class name. It does no checking or conversion, so values go in through the constructors or
 * setters and come back unchanged from the getters.
 */
package com.privonor.titus.web.util;

public class ReportVariable {
    private String name;
    /**
     * The class attaches no meaning to these byte codes and does not check their range.
     */
    private byte resetType;
    private byte incrementType;
    private String         resetGroup;
    private String         incrementGroup;
    private byte   calculation;
    private String initialExpression;
    private String className;

    /**
     * The no-argument form leaves every byte field at 0 and every String field null.
     */
    public ReportVariable() {
        super();
    }

    /**
     * The group names are not constructor arguments; they stay null until setResetGroup or
     * setIncrementGroup is called.
     */
    public ReportVariable(String name, byte resetType, byte incrementType, byte calculation, String initialExpression, String className) {
        super();
        this.name = name;
        this.resetType = resetType;
        this.incrementType = incrementType;
        this.calculation = calculation;
        this.initialExpression = initialExpression;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getResetType() {
        return resetType;
    }

    public void setResetType(byte resetType) {
        this.resetType = resetType;
    }

    public byte getIncrementType() {
        return incrementType;
    }

    public void setIncrementType(byte incrementType) {
        this.incrementType = incrementType;
    }

    public String getResetGroup() {
        return resetGroup;
    }

    public void setResetGroup(String resetGroup) {
        this.resetGroup = resetGroup;
    }

    public String getIncrementGroup() {
        return incrementGroup;
    }

    public void setIncrementGroup(String incrementGroup) {
        this.incrementGroup = incrementGroup;
    }

    public byte getCalculation() {
        return calculation;
    }

    public void setCalculation(byte calculation) {
        this.calculation = calculation;
    }

    public String getInitialExpression() {
        return initialExpression;
    }

    public void setInitialExpression(String initialExpression) {
        this.initialExpression = initialExpression;
    }

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
