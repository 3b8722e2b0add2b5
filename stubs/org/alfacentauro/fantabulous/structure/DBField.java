/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.structure;

/**
 * A column of a table. The database type is one of the DBTypes values, or 0 when unknown.
 */
public class DBField extends Field {

	private boolean key;
	private int dbType;

	public DBField() {
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	boolean isKey() {
		return key;
	}

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}

	public int getDbType() {
		return dbType;
	}
}
