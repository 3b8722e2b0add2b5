/*
 * Sequential numeric ids: each buildID call pads the current sequence with leading zeros to
 * usedCharacters digits and then advances it, and restartSequence sets it back to 0.
 */
package com.privonor.titus.listgenerator.util.idgenerator;

/*
 * Sequential generator
 */
public class IdNumberGenerator extends IdGenerator {
	private int sequence = 0;

	public IdNumberGenerator(String typeId, String idRule) {
		super(typeId, idRule);
    }

    protected String buildID(String element) {
    	StringBuffer sb = new StringBuffer();
		char[] id = Integer.toString(sequence).toCharArray();
		// Sequence 7 with 5 characters gives 00007; when the number has more digits than
		// usedCharacters, addZeros is negative, the loop is skipped and the id is longer.
		int addZeros = usedCharacters - id.length;
        for(int i=0;i<addZeros;i++) sb.append("0");
		sb.append(sequence++);
		return sb.toString();
    }

    /*
     * It restarts sequence id
     * (non-Javadoc)
     * @see com.privonor.titus.listgenerator.util.idgenerator.IdGenerator#restartSequence()
     */
    public void restartSequence() {
       sequence = 0;
    }
}
