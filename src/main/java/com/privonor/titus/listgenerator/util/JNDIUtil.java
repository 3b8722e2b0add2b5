package com.privonor.titus.listgenerator.util;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JNDIUtil {
	
	/**
	 * Looks up a JNDI resource by name; returns null if the lookup fails.
	 */
	public static Object getJNDIResource(String contextName){
		try{
			// A new context is built on every call, using the environment's default settings.
			InitialContext ctx = new InitialContext();
			return ctx.lookup(contextName);
			
		}
		catch (NamingException exception) {
			return null;
		}
	}

}
