/*
 * Chooses the Id generator by type name: exactly "number" gives an IdNumberGenerator, and any
 * other value, null included, gives an IdWordGenerator; idRule and rule go to its constructor.
 */
package com.privonor.titus.listgenerator.xml;

public class IdGeneratorFactory {

    private static final String NUMBER_TYPE = "number";
    private static final String WORD_TYPE = "word";

    public static IdGenerator instanceGenerator(String generatorType,String idRule, String rule){
        IdGenerator idGenerator=null;
        if (NUMBER_TYPE.equals(generatorType))
            idGenerator=new IdNumberGenerator(idRule,rule);
        else
            idGenerator=new IdWordGenerator(idRule,rule);

        return idGenerator;
    }
}
