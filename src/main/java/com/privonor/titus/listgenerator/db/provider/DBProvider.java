/*
 * Maps JDBC integer type codes to type names and resolves those names to DataType objects through
 * DBType. One shared instance is fetched from the configuration manager on the first getDBProvider
 * call and reused afterwards.
 */
package com.privonor.titus.listgenerator.db.provider;

import com.privonor.titus.listgenerator.config.ConfigurationFactory;
import com.privonor.titus.listgenerator.structure.type.DBType;
import com.privonor.titus.listgenerator.structure.type.DataType;

import java.util.HashMap;
import java.util.Map;

public class DBProvider {

	protected boolean specialLeftJoin = false;

	private static DBProvider dbProvider;

	public static DBProvider getDBProvider(){
		if(dbProvider == null){
			dbProvider = ConfigurationFactory.getConfigurationManager().getDBProvider();
		}
		return dbProvider;
	}

	private Map types = new HashMap();

	/**
	 * Registering the same code again replaces the earlier name.
	 */
	public void registerDBType(int sqlIntegerType, String dataType){
		types.put(new Integer(sqlIntegerType), dataType);
	}

	public String getDataTypeName(int sqlIntegerType){
		// Returns null for any code never registered.
		return (String)types.get(new Integer(sqlIntegerType));
	}

	public DataType getDataType(String name){
		return DBType.getType(name);
	}


}
