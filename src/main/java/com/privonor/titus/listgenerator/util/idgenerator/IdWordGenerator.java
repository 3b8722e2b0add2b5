/*
 * Builds readable ids from an element's text: it uppercases the text, keeps the first
 * usedCharacters characters, and searches for a free variant when that is too short or already
 * issued. Each result is stored in uniqueIDs, so an id can repeat only after restartSequence
 * empties the set.
 */
package com.privonor.titus.listgenerator.util.idgenerator;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class IdWordGenerator extends IdGenerator {
	private Set uniqueIDs = new HashSet();

	public IdWordGenerator(String typeId, String idRule) {
		super(typeId, idRule);
	}

	public String buildID(String element) {
		String possibleId = element.toUpperCase();
        String tempId;
		if (possibleId.length() > usedCharacters) {
        //Only takes first n characters if possible id is greater
		    tempId = possibleId.substring(0, usedCharacters);
        }
        else {
            tempId = possibleId;
        }
		// Example of the collision search with 3 characters, ABC already taken and element "abcd":
		// the first try is AB plus the unused letter D, giving ABD, and if that is taken too, the
		// search moves on to AB plus a random digit.
		if (tempId.length() != usedCharacters || uniqueIDs.contains(tempId)) {
        //If possible id is duplicated it replaces last character...
		    int nextChar = 0;
		    int offsetMinus = possibleId.length() - usedCharacters;
		    // baseId is the first n-1 characters, or the whole text when it is shorter than n;
		    // "ab" with n = 3 keeps AB and then gets one digit.
		    String baseId = possibleId.substring(0, possibleId.length() > usedCharacters ? usedCharacters - 1 : (possibleId.length() == usedCharacters ? possibleId.length() - 1 : possibleId.length()));
		    Random random = new Random();
		    Set triedIds = new HashSet();
		    do {
		        if (offsetMinus <= 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(baseId);
                    for(int i = baseId.length(); i < usedCharacters; i++) {
                        sb.append(random.nextInt(9));
                    }
		            tempId = sb.toString();
		            if (uniqueIDs.contains(tempId)) {
		                triedIds.add(tempId);
		                // Every digit variant is taken: use one more digit instead of a letter
		                if (triedIds.size() >= Math.pow(9, usedCharacters - baseId.length())) {
		                    if (baseId.length() > 0)
		                        baseId = baseId.substring(0, baseId.length() - 1);
		                    triedIds.clear();
		                }
		            }
		        }
		        else if (usedCharacters + nextChar < possibleId.length()) {
                    tempId = baseId + possibleId.charAt(usedCharacters + nextChar);
		            nextChar++;
		        }
		        else {
		            // The letters are used up, but tempId is still the taken id, so the loop
		            // repeats and the next pass builds digits instead.
		            offsetMinus = -1;
		        }
		    } while(uniqueIDs.contains(tempId) && tempId.length() == usedCharacters);
		}
		registerUniqueId(tempId);
		return tempId;
	}

    /*
     * It restarts possible id set
     * (non-Javadoc)
     * @see com.privonor.titus.listgenerator.util.idgenerator.IdGenerator#restartSequence()
     */
    public void restartSequence() {
        // A new empty set forgets all ids issued so far, so ids from earlier runs can be produced
        // again.
        uniqueIDs = new HashSet();
    }
    
	protected void registerUniqueId(String id) {
	    uniqueIDs.add(id);
	}
}
