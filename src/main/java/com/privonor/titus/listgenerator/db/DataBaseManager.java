/*
 * Wraps a single private DataSource reference and has no methods of its own.
 */
package com.privonor.titus.listgenerator.db;

import javax.sql.DataSource;

public class DataBaseManager {
	private DataSource ds;	
}
