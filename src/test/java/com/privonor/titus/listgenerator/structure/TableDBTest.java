package com.privonor.titus.listgenerator.structure;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TableDBTest {

	@Test
	public void aStrongKeyToATableWithoutKeysEndsTheIteration() {
		TableDB mail = new TableDB("mail", "table.mail");
		ForeignKey company = new ForeignKey();
		company.setRelation(new TableDB("company", "table.company"), StructureConstants.RelationTypeAsInt.JOIN.intValue());
		mail.addStrongForeignKey(company);

		// the strong key itself is not returned, and company has no keys to add
		assertFalse(mail.foreignKeyIterator().hasNext());
	}
}
