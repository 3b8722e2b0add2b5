/*
 * Gives each field an alias built from its column reference and its order number.
 */
package com.privonor.titus.listgenerator.engine.fantabulous;

public class Field {
	private int order =0;
	
	protected 	String columnReference ="";
	protected 	String path ="";

	public Field(int order){
		this.order= order;
	}
	
	/**
	 * For example, column reference "name" with order 3 gives "name3". Two fields with the same
	 * reference need different orders to get distinct aliases.
	 */
	private String aliasGenerator() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(columnReference);
		buffer.append(order);
		return buffer.toString();
	}
	
	String getAlias(){
		return aliasGenerator();
	}
	
}
