/*
 * Checked exception whose three constructors pass straight through to Exception, adding no fields
 * or behaviour of its own.
 */
package com.privonor.titus.listgenerator.structure.dynamiccolumn;

public class DynamicColumnFieldNotFoundException extends Exception
{
	public DynamicColumnFieldNotFoundException()
	{
		super();
	}

	public DynamicColumnFieldNotFoundException(String msg)
	{
		super(msg);
	}

	public DynamicColumnFieldNotFoundException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
