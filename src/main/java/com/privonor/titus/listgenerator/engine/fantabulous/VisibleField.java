package com.privonor.titus.listgenerator.engine.fantabulous;

/**
 * A column shown in a report list; grouped columns are ordered by their group sequence.
 */
public class VisibleField extends Field {

	/**
	 * Both start unset: the column is not grouped and has no sequence.
	 */
	private boolean grouped = false;
	private Integer groupSequence = null;

	public VisibleField(int order) {
		super(order);
	}

	public boolean isGrouped() {
		return grouped;
	}

	public Integer getGroupSequence() {
		return groupSequence;
	}
}
