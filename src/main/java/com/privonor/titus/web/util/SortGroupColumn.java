/*
 * Mutable settings for one sort or group column: a column name, sort direction, grouping flag,
 * date grouping value, default-grouping flag and order column name. Every field is a boxed type or
 * a reference and starts null, so "not set" differs from false or zero, and the two checks at the
 * end rely on that.
 */
package com.privonor.titus.web.util;

public class SortGroupColumn {
    private String columnName;
    private Boolean ascendingOrder;

    private Boolean groupingColumn;
    private Integer groupDateBy;

    private Boolean defaultGrouping;
    private String orderColumnName;

    public SortGroupColumn() {
        super();
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Boolean getAscendingOrder() {
        return ascendingOrder;
    }

    public void setAscendingOrder(Boolean ascendingOrder) {
        this.ascendingOrder = ascendingOrder;
    }

    public Boolean getGroupingColumn() {
        return groupingColumn;
    }

    public void setGroupingColumn(Boolean groupingColumn) {
        this.groupingColumn = groupingColumn;
    }

    public Integer getGroupDateBy() {
        return groupDateBy;
    }

    public void setGroupDateBy(Integer groupDateBy) {
        this.groupDateBy = groupDateBy;
    }

    public Boolean getDefaultGrouping() {
        return defaultGrouping;
    }

    public void setDefaultGrouping(Boolean defaultGrouping) {
        this.defaultGrouping = defaultGrouping;
    }

	public String getOrderColumnName() {
		return orderColumnName;
	}

	public void setOrderColumnName(String orderColumnName) {
		this.orderColumnName = orderColumnName;
	}

    /**
     * True only when nothing was entered: the name is null or empty and direction, grouping flag
     * and date grouping are all null. defaultGrouping and orderColumnName are ignored, so an
     * object with only those set still counts as empty.
     */
    public boolean isEmpty() {
        return (columnName == null || columnName.length() == 0) && ascendingOrder == null && groupingColumn == null && groupDateBy == null;
    }

    /**
     * Needs a non-empty name and a sort direction; grouping fields play no part. Both checks can
     * be false at once, e.g. name "a" with a null direction is neither empty nor basic.
     */
    public boolean hasBasicData() {
        return columnName != null && columnName.length() > 0 && ascendingOrder != null;
    }
}
