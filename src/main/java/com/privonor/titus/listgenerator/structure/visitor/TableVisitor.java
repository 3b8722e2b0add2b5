package com.privonor.titus.listgenerator.structure.visitor;

import com.privonor.titus.listgenerator.structure.Table;

public interface TableVisitor {
	
	/**
	 * starts the process for the contained
	 * elements. Every element accept this
	 * visitor alter calling specific method
	 * within the visitor.
	 */
	public void startProcess(Table table);
	
	/**
	 * Same as startProcess(Table) but hands the visitor an extra object.
	 */
	public void startProcess(Table table, Object obj);

	/**
	 * Gets the collected information from
	 * all the elements contained into the
	 * table.
	 * @return
	 */
	public Object getResult();
}
