package com.privonor.titus.listgenerator.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An id is prefix + buildID(element) + suffix. The id rule is matched against the given regex:
 * with TABLE_GENERATORID_RULE, "T{3}X" gives prefix "T", length 3 and suffix "X". A null or
 * non-matching rule keeps length 5 and leaves prefix and suffix empty.
 */
public abstract class IdGenerator {

    private static final int WORD_GENERATION_TYPE = 0;
    private static final int NUMBER_GENERATION_TYPE = 1;
    public static final String TABLE_GENERATORID_RULE = "(\\w*)\\{(\\d+)\\}(\\w*)";
    /**
     * Unlike the table rule, the length here is a single digit and the prefix may hold any
     * characters.
     */
    public static final String FK_GENERATORID_RULE = "(.*)\\{FK:(\\d)\\}(\\w*)";

    protected int usedCharacters = 5;
    private String prefixId = "";
    private String suffixId = "";



    public IdGenerator(String idRule,String rule) {
       if(idRule!=null){
           Pattern pattern=Pattern.compile(rule);
           Matcher matcher=pattern.matcher(idRule);

           if(matcher.find()){
               setPrefixId(matcher.group(1));
               setUsedCharacters(Integer.parseInt(matcher.group(2)));
               setSuffixId(matcher.group(3));
           }
       }
   }

    public String generateUniqueId(String element){
        String tempId=buildID(element);
        return new StringBuffer().append(prefixId).append(tempId).append(suffixId).toString();
    }

    protected abstract String buildID(String element);

    public abstract void restartSequence();

    public void setUsedCharacters(int usedCharacters) {
        this.usedCharacters = usedCharacters;
    }

    public void setPrefixId(String prefixId) {
        this.prefixId = prefixId;
    }

    public void setSuffixId(String suffixId) {
        this.suffixId = suffixId;
    }


}
