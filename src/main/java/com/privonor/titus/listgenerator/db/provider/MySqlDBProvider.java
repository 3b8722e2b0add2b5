package com.privonor.titus.listgenerator.db.provider;

import java.sql.Types;

public class MySqlDBProvider extends DBProvider {

	public MySqlDBProvider(){
		// Only this provider turns specialLeftJoin on; the base class leaves it false.
		specialLeftJoin = true;
		registerDBType(Types.TINYINT, "boolean");
		registerDBType(Types.SMALLINT, "short");
		registerDBType(Types.INTEGER, "integer");
		registerDBType(Types.BIGINT, "long");
		registerDBType(Types.FLOAT, "float");
		registerDBType(Types.DOUBLE, "double");
		registerDBType(Types.DECIMAL, "decimal");
		registerDBType(Types.CHAR, "string");
		registerDBType(Types.VARCHAR, "string");
		registerDBType(Types.LONGVARBINARY, "blob");
		registerDBType(Types.LONGVARCHAR, "clob");
		registerDBType(Types.DATE, "date");
		// Types.DATE is registered twice, so the later "datetime" replaces "date" for that code.
		registerDBType(Types.DATE, "datetime");
	}

}
