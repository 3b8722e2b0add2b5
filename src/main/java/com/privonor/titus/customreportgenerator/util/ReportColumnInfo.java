/*
 * Plain mutable holder for one report column: its design expression, name, label, the int values
 * x, position and width, and the class name of a field converter. Each field is only read and
 * written through its getter and setter, with no checks, so a new instance holds null strings and
 * zeros until set.
 */
package com.privonor.titus.customreportgenerator.util;

import net.sf.jasperreports.engine.design.JRDesignExpression;

public class ReportColumnInfo {
	private JRDesignExpression designExpression;
	private String columnName;
	private int x;
	private int position;
	private int width;
	private String columnLabel;
	/**
	 * Holds a class name rather than an instance; CustomReportGeneratorHelper.instantiateConverter
	 * can build a converter object from such a name.
	 */
	private String fieldConverterClassName;
	
	public JRDesignExpression getDesignExpression() {
		return designExpression;
	}
	public void setDesignExpression(JRDesignExpression designExpression) {
		this.designExpression = designExpression;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public String getColumnLabel() {
		return columnLabel;
	}
	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}
	
	public String getFieldConverterClassName() {
		return fieldConverterClassName;
	}
	public void setFieldConverterClassName(String fieldConverterClassName) {
		this.fieldConverterClassName = fieldConverterClassName;
	}	
	
	
}
