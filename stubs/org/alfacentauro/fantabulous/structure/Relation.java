/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.structure;

import java.io.Serializable;

/**
 * One join: fk is a field of a table already joined, pk a field of the table this relation
 * joins. The join type is "JOIN" (or null), "INNER", "LEFT", "OUTER" (left outer) or "RIGHT". The
 * optional condition is ANDed to the ON clause.
 */
public class Relation implements Serializable {

	private String joinType;
	private DBField fk;
	private DBField pk;
	private Condition condition;

	public Relation() {
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	/** Used by the SQL generator. */
	public String getJoinType() {
		return joinType;
	}

	public void setFk(DBField fk) {
		this.fk = fk;
	}

	/** Used by the SQL generator. */
	public DBField getFk() {
		return fk;
	}

	public void setPk(DBField pk) {
		this.pk = pk;
	}

	/** Used by the SQL generator. */
	public DBField getPk() {
		return pk;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	/** Used by the SQL generator. */
	public Condition getCondition() {
		return condition;
	}
}
