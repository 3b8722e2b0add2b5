/*
 * Contract for a connection source that initialize sets up from the configuration properties,
 * which hands out connections and releases them through close.
 */
package com.privonor.titus.listgenerator.db.connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public interface DataBaseConnection {
	public Connection getConnection()throws SQLException;
	public void initialize(Properties config);
	public void terminate(Properties config);
	public void close(Connection con) throws SQLException;
}
