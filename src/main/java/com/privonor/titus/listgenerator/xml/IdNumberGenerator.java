/*
 * Produces sequential numeric Ids that ignore the element: the counter is left-padded with zeros
 * to usedCharacters digits and then incremented, so with 5 characters the first Ids are "00000",
 * "00001", "00002"; restartSequence starts again at zero.
 */
package com.privonor.titus.listgenerator.xml;

public class IdNumberGenerator extends IdGenerator{

    private int sequence=0;

    public IdNumberGenerator(String idRule, String rule) {
        super(idRule,rule);
    }

    protected String buildID(String element){
        StringBuffer sb=new StringBuffer();

        char[] id=Integer.toString(sequence).toCharArray();
        int addZeros=usedCharacters-id.length;
        for (int i = 0; i < addZeros; i++)
                sb.append("0");

        sb.append(sequence++);
        return sb.toString();
    }

    public void restartSequence(){
        sequence=0;
    }

}
