package com.privonor.titus.listgenerator.engine;

import static org.junit.Assert.assertEquals;

import org.alfacentauro.fantabulous.sqlgenerator.SqlGeneratorManager;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.junit.Test;

/**
 * The engine reads list EXTERNALLIST of data/config/fantabulousTest.xml from the project root, as
 * its main does; a file it cannot read would only print a trace and leave the structure null.
 */
public class FantaListStructureStaticTitusEngineTest {

    @Test
    public void theListOfTheDataFileSortsByItsFirstColumnAsTheEngineAsks() {
        // Needs the project root as working directory, since the engine reads its data file by a
        // relative path.
        ListStructure list = (ListStructure) new FantaListStructureStaticTitusEngine().getBasicStructure();

        // Only the first column is sorted, and descending, because the engine's parameters ask for
        // it.
        assertEquals("SELECT `t1`.`mailid` AS `f1`, `t1`.`date` AS `f2`, `t2`.`login` AS `f5` FROM `mail` `t1`"
                + " JOIN `company` `t2` ON `t1`.`companyid` = `t2`.`companyid` ORDER BY `t1`.`mailid` DESC",
                SqlGeneratorManager.newInstance().generate(list, FantaListStructureStaticTitusEngine.parameters()));
    }
}
