package com.privonor.titus.listgenerator.config;

/**
 * Holds the one ConfigurationManager shared by the whole application. Titus.initialize loads it
 * and every later caller reads the same instance.
 */
public class ConfigurationFactory {
	/**
	 * Volatile so that the double-checked locking below never hands another thread a half-built
	 * manager.
	 */
	private static volatile ConfigurationManager configurationManager;

	/**
	 * Created on the first call with the built-in defaults only.
	 */
	public static ConfigurationManager getConfigurationManager() {
		if(configurationManager==null){
			synchronized(ConfigurationFactory.class){
				// This second check under the lock stops two racing first calls from creating two
				// managers.
				if(configurationManager==null){
					configurationManager = new ConfigurationManager();
				}
			}
		}
		return configurationManager;
	}
}
