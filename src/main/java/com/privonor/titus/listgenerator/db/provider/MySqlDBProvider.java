/*
 * Sets up the provider for MySQL by turning on the special left-join flag and registering the name
 * each JDBC type code maps to.
 */
package com.privonor.titus.listgenerator.db.provider;

import java.sql.Types;

public class MySqlDBProvider extends DBProvider {

	public MySqlDBProvider(){
		specialLeftJoin = true;
		// TINYINT is read as boolean rather than as a small integer.
		registerDBType(Types.TINYINT, "boolean");
		registerDBType(Types.SMALLINT, "short");
		registerDBType(Types.INTEGER, "integer");
		registerDBType(Types.BIGINT, "long");
		registerDBType(Types.FLOAT, "float");
		registerDBType(Types.DOUBLE, "double");
		registerDBType(Types.DECIMAL, "decimal");
		// CHAR and VARCHAR share one name, so the name alone cannot tell them apart.
		registerDBType(Types.CHAR, "string");
		registerDBType(Types.VARCHAR, "string");
		registerDBType(Types.LONGVARBINARY, "blob");
		registerDBType(Types.LONGVARCHAR, "clob");
		registerDBType(Types.DATE, "date");
		// DATETIME and TIMESTAMP columns both come as Types.TIMESTAMP.
		registerDBType(Types.TIMESTAMP, "datetime");
	}

}
