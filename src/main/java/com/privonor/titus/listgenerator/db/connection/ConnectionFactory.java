/*
 * Lazily builds one shared DataBaseConnection from the configuration and returns that same
 * instance afterwards.
 */
package com.privonor.titus.listgenerator.db.connection;

import com.privonor.titus.listgenerator.config.ConfigurationFactory;

public class ConnectionFactory {
	private static DataBaseConnection dataBaseConnection;	
	public static DataBaseConnection getDBConnection() {
		if(dataBaseConnection==null){
			synchronized(ConnectionFactory.class){ 
				// The check is repeated under the lock so that two threads which both saw null
				// build only one connection.
				if(dataBaseConnection==null){
                    dataBaseConnection = 
                        ConfigurationFactory.getConfigurationManager().getDBConnection();
				}
			}
		}
		return dataBaseConnection;
	}
}
