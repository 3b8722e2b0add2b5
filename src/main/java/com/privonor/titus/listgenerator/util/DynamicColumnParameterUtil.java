/*
 * Converts a parameter map to one delimited string and back. Each entry is written as name, "@V@",
 * value, with "@-@" between entries. Parsing splits on the same markers and keeps only the pieces
 * that give exactly a name and a value. The main method round-trips a one-entry map and prints
 * both forms.
 */
package com.privonor.titus.listgenerator.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DynamicColumnParameterUtil {
	
	private static final String SEPARATOR = "@-@";
	private static final String VALUE_SEPARATOR="@V@";
	
	/**
	 * This method build the paramters string as param1Name@V@param1Value@-@param2Name@V@param2Value
	 */
	public static String renderParamtersAsString(Map parameters){
		String parameterStr="";
		Iterator iterator=parameters.keySet().iterator();
		while (iterator.hasNext()){
			// Keys are cast to String, so any other key type throws ClassCastException. Values are
			// concatenated, so a null value is written as the text "null".
			String key=(String)iterator.next();
			parameterStr+=key+VALUE_SEPARATOR+parameters.get(key);
			if (iterator.hasNext()){
				parameterStr+=SEPARATOR;
			}
		}
		return parameterStr;
	}
	
	public static Map renderParamtersAsMap(String parameterStr){
		Map parameters=new HashMap();
		if (parameterStr!=null && parameterStr.length()>0){
			String mainSeparator[]=parameterStr.split(SEPARATOR);
			for (int i=0;i<mainSeparator.length;i++){
				String paramKeyValue=mainSeparator[i];
				String valueSeparator[]=paramKeyValue.split(VALUE_SEPARATOR);
				// A piece such as "a@V@" splits to one element, because split drops trailing empty
				// strings, so that entry is skipped.
				if (valueSeparator.length==2){
					parameters.put(valueSeparator[0],valueSeparator[1]);
				}
			}
		}
		return parameters;
	}
	
	
	public static void main(String[] arg){
		Map m=new HashMap();
		m.put("aaa", "111");
		String res=renderParamtersAsString(m);
		System.out.println("ZZZZ:"+res);
		
		System.out.println("ZZZX:"+renderParamtersAsMap(res));
	}

}
