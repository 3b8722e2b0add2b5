/*
 * Supplies connections from a DataSource looked up by JNDI, using the name in the
 * datasource.jndi.resource property at initialize.
 */
package com.privonor.titus.listgenerator.db.connection;

import com.privonor.titus.listgenerator.Constants;
import com.privonor.titus.listgenerator.util.JNDIUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataSourceConnection implements DataBaseConnection{
	private static final Log log = LogFactory.getLog("DataSourceConnection");
	private DataSource ds;
	
	public Connection getConnection()throws SQLException{
		// ds stays null until initialize runs and again after terminate, so a call at those times
		// throws NullPointerException.
		return ds.getConnection();
	}

	public void initialize(Properties config){
        String jndiDS = config.getProperty(Constants.JNDI_DATASOURCE);		
        ds = (DataSource)JNDIUtil.getJNDIResource(jndiDS);
	}

	public void terminate(Properties config){
		// Only drops the reference, and config is not read.
		ds = null;
	}

	public void close(Connection con)throws SQLException{
		con.close();
	}
}
