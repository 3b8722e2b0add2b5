/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A node of a singly linked condition chain. The connector ("AND" or "OR") that joins a node to
 * the previous one is stored on that node; the head has none. addAndCondition and addOrCondition
 * append to the end of the chain that starts at this node.
 */
public abstract class Condition implements Serializable {

	private String connector;
	private Condition next;

	public boolean hasNext() {
		return next != null;
	}

	public Condition next() {
		return next;
	}

	public String getConnector() {
		return connector;
	}

	public void addAndCondition(Condition condition) {
		append(condition, "AND");
	}

	public void addOrCondition(Condition condition) {
		append(condition, "OR");
	}

	public boolean isGroup() {
		return false;
	}

	/**
	 * The nodes of the chain, this node first. Always an ArrayList.
	 */
	public Collection getAllConditions() {
		List<Condition> all = new ArrayList<Condition>();
		for (Condition c = this; c != null; c = c.next)
			all.add(c);
		return all;
	}

	private void append(Condition condition, String connectorType) {
		Condition last = this;
		while (last.next != null)
			last = last.next;
		condition.connector = connectorType;
		last.next = condition;
	}
}
