/*
 * Reads the implementation class name from the configuration attribute titus.engine.implementation
 * and instantiates it through ClassLoaderUtil on each call; a class that does not implement
 * TitusEngine fails the cast with ClassCastException.
 */
package com.privonor.titus.listgenerator.engine;

import com.privonor.titus.listgenerator.config.ConfigurationFactory;
import com.privonor.titus.listgenerator.util.ClassLoaderUtil;

public class TitusEngineFactory {

    public TitusEngineFactory() {
    }

    public static TitusEngine createTitusEngineInstance(){
        String classImp = ConfigurationFactory.getConfigurationManager().getAttribute("titus.engine.implementation");
        return (TitusEngine)ClassLoaderUtil.newInstance(classImp);
    }
}
