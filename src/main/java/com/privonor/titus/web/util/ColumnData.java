/*
 * Plain holder pairing a column name with a label, plus an optional date flag and an order column
 * name, with no logic beyond its two constructors and accessors.
 */
package com.privonor.titus.web.util;

public class ColumnData {
    private String name;
    private String label;
    /**
     * Starts false, so the two-argument constructor yields a non-date column; the four-argument
     * constructor overwrites it and, because the type is boxed, can even set it to null.
     */
    private Boolean isDate = false;
    private String orderColumnName;

    /**
     * Leaves isDate at false and orderColumnName null.
     */
    public ColumnData(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public ColumnData(String name, String label, Boolean isDate, String orderColumnName) {
        this.name = name;
        this.label = label;
        this.orderColumnName = orderColumnName;
        this.isDate = isDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getIsDate() {
        return isDate;
    }

    public void setIsDate(Boolean isDate) {
        this.isDate = isDate;
    }

	public String getOrderColumnName() {
		return orderColumnName;
	}

	public void setOrderColumnName(String orderColumnName) {
		this.orderColumnName = orderColumnName;
	}
}
