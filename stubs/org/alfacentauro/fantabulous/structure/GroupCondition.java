/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.structure;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A chain in parentheses. The evaluate text is only stored; it does not change the SQL.
 */
public class GroupCondition extends Condition {

	private Condition groupCondition;
	private String evaluate;

	public GroupCondition() {
	}

	public void setGroupCondition(Condition groupCondition) {
		this.groupCondition = groupCondition;
	}

	/** The head of the inner chain; used by the SQL generator. */
	public Condition getGroupCondition() {
		return groupCondition;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public boolean isGroup() {
		return true;
	}

	/**
	 * The nodes of the inner chain, its head first (an empty ArrayList for an empty group).
	 */
	public Collection getAllConditions() {
		if (groupCondition == null)
			return new ArrayList<Condition>();
		return groupCondition.getAllConditions();
	}
}
