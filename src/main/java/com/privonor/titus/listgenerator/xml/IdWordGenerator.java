/*
 * Builds readable Ids from the upper-cased element, cut to usedCharacters, and records each
 * returned Id so it is not handed out again until restartSequence clears the record. A candidate
 * that is taken or too short is replaced by trying the element's later letters, then random digits
 * appended to a shortened prefix.
 */
package com.privonor.titus.listgenerator.xml;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Generates unique word based Ids.
 */
public class IdWordGenerator extends IdGenerator {

    private Set uniqueIDs;

    public IdWordGenerator(String idRule,String rule) {
        super(idRule,rule);
        uniqueIDs=new HashSet();
    }

    public String buildID(String element){
        String posibleId=element.toUpperCase();
        String tempId;
        if(posibleId.length()>usedCharacters)
            tempId=posibleId.substring(0,usedCharacters);
        else
            tempId=posibleId;

        if( tempId.length()!=usedCharacters || uniqueIDs.contains(tempId))
        {
             int nextChar=0;
            int offsetMinus=posibleId.length()-usedCharacters;
            // The base Id drops the last char, so one digit has to be appended
            if(offsetMinus==0)
                offsetMinus=-1;

            // baseId leaves room for at least one more character: with 5 characters, "ORDERS"
            // gives "ORDE", "USERS" gives "USER" and "AB" stays "AB".
            String baseId=posibleId.substring(0,(posibleId.length()>usedCharacters?usedCharacters-1:(posibleId.length()==usedCharacters?posibleId.length()-1:posibleId.length())));
            Random random=new Random();
            Set triedIds=new HashSet();
            do{
                if(offsetMinus<=0){
                    //Complete String With Numbers
                    StringBuffer sb=new StringBuffer();
                    sb.append(baseId);
                    // -offsetMinus digits are appended, each from 0 to 8; "AB" with 5 characters
                    // gets three, e.g. "AB417".
                    for (int i = offsetMinus; i < 0; i++)
                    {
                        sb.append(random.nextInt(9));
                    }
                    tempId=sb.toString();
                    if(uniqueIDs.contains(tempId)){
                        triedIds.add(tempId);
                        // Every digit variant is taken: use one more digit instead of a letter
                        if(triedIds.size()>=Math.pow(9,-offsetMinus)){
                            if(baseId.length()>0)
                                baseId=baseId.substring(0,baseId.length()-1);
                            offsetMinus--;
                            triedIds.clear();
                        }
                    }
                }else{
                    //Complete String With Rest of Chars
                    if(usedCharacters+nextChar<posibleId.length()){
                        tempId=baseId+posibleId.charAt(usedCharacters+nextChar);
                        nextChar++;
                    }
                    //Complete String With Numbers
                    else{
                        offsetMinus=-1;
                    }
                }

            }while(uniqueIDs.contains(tempId) && tempId.length() == usedCharacters);
        }

        registerUniqueId(tempId);

        return tempId;
    }

    public void restartSequence(){
        uniqueIDs=new HashSet();
    }

    protected void registerUniqueId(String id){
        uniqueIDs.add(id);
    }
}
