package com.privonor.titus.listgenerator.util.idgenerator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class IdGenerator {
	private static final int WORD_GENERATION_TYPE = 0;
	private static final int NUMBER_GENERATION_TYPE = 1;
	public static final String TABLE_GENERATORID_RULE = "(\\w*)\\{(\\d+)\\}(\\w*)";
	public static final String FK_GENERATORID_RULE = "(.*)\\{FK:(\\d)\\}(\\w*)";

	protected int usedCharacters = 5;
	private String prefixId = "";
	private String suffixId = "";

	/*
	 * typeId: id rule matched against the idRule pattern, e.g. prefixId{n}suffixId.
	 * prefixId: Identification prefix, can be empty. suffixId: Identification
	 * suffix, can be empty. {n}: the number of used characters.
	 * Example: GB{10} gives GB0000000000 for the first number id.
	 */
	public IdGenerator(String typeId, String idRule) {
		// A null or non-matching typeId leaves prefixId and suffixId empty and keeps
		// usedCharacters at 5.
		if (typeId != null) {
			Pattern pattern;
			pattern = Pattern.compile(idRule);
			Matcher matcher = pattern.matcher(typeId);
			// find() takes the first match anywhere in typeId. With TABLE_GENERATORID_RULE,
			// "GB{10}X" gives prefix "GB", width 10 and suffix "X".
			if (matcher.find()) {
				setPrefixId(matcher.group(1));
				setUsedCharacters(Integer.parseInt(matcher.group(2)));
				setSuffixId(matcher.group(3));
			}
		}
	}

	/**
	 * The subclass builds the middle part, and the prefix and suffix wrap it.
	 */
	public String generateUniqueId(String element) {
		String tempId = buildID(element);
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
