/*
 * Implements TitusEngine with a fixed alias table: the constructor fills a map from lowercase
 * table.column paths to field aliases, and getFieldAlias hands that map back. The TitusEngine
 * methods return null or do nothing.
 */
package com.privonor.titus.listgenerator.engine;

import com.privonor.titus.listgenerator.structure.StructureManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RelationEngineStaticStructure implements TitusEngine{

    //CHIAVE PATH-FIELD, VALORE ALIAS
    private Map aliasRegistered = new HashMap();

        public RelationEngineStaticStructure(){
        registerAlias();
    }

    public Object getBasicStructure() {
        return null;
    }

    public String getAliasByTitusPath(String titusPath) {
           return null;
    }


    public Map getAliasMap() {
        return null;
    }

    public void startEngine(TitusPath titusTreePath) {}

       public void setStructureManager(StructureManager structureManager) {

    }

    public StructureManager getStructureManager() {
        return null;
    }

    private void registerAlias(){
            aliasRegistered.put("city.cityid","cityId");
            aliasRegistered.put("city.countryid","countryNameId");
            aliasRegistered.put("city.companyid","companyId");
            aliasRegistered.put("city.cityname","cityName");
            aliasRegistered.put("city.zip","zip");

            aliasRegistered.put("country.countryid","countryId");
            aliasRegistered.put("country.countryname","countryName");
    }


    /**
     * The argument is not consulted; every call returns the same internal map holding all seven
     * entries rather than a copy, so changes made by a caller persist.
     */
    public Map getFieldAlias(Set fieldPathSet) {
        return aliasRegistered;

    }
}
