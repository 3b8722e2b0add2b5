/*
 * Visitor contract: process a TableView, then return the result.
 */
package com.privonor.titus.listgenerator.view;

public interface TableViewVisitor {

	public void startProcess(TableView table);
	
	public Object getResult();
	
}
