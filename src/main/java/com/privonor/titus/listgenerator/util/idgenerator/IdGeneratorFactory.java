/*
 * Picks an IdGenerator subclass by type name: "number" yields an IdNumberGenerator and "word" an
 * IdWordGenerator, and any other name, null included, returns null.
 */
package com.privonor.titus.listgenerator.util.idgenerator;

public class IdGeneratorFactory {
    public final static String NUMBER_TYPE = "number";
    public final static String WORD_TYPE = "word";
    public final static String NUMBER_TYPE_REGEX = "(\\w*)\\{(\\d+)\\}(\\w*)";

    /**
     * patternRule is the id template such as GB{10}, and idRegex is the pattern that splits it;
     * both are passed unchanged to the generator's constructor.
     */
    public static IdGenerator instanceGenerator(String generatorType, String patternRule, String idRegex) {
        IdGenerator idGenerator = null;
        if (NUMBER_TYPE.equals(generatorType)) {
            idGenerator = new IdNumberGenerator(patternRule, idRegex);
        }
        else if (WORD_TYPE.equals(generatorType)) {
            idGenerator = new IdWordGenerator(patternRule, idRegex);
        }
        return idGenerator;
    }
}
