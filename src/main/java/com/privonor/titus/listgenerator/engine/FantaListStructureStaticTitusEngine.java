/*
 * Builds a TitusEngine whose list structure is read once, in the constructor, from a fixed XML
 * file, with the MySQL SQL generator selected first. Of the engine methods, only getBasicStructure
 * returns data; the alias and structure-manager getters return null, and startEngine and
 * setStructureManager do nothing. The static helpers build request parameters that sort descending
 * on field001, and an empty key list.
 */
package com.privonor.titus.listgenerator.engine;

import com.privonor.titus.listgenerator.structure.StructureManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.alfacentauro.fantabulous.configuration.reader.ListReader;
import org.alfacentauro.fantabulous.controller.OrderParam;
import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.exception.ColumnNotFoundException;
import org.alfacentauro.fantabulous.exception.FieldNotFoundException;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGeneratorManager;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.jdom.JDOMException;

public class FantaListStructureStaticTitusEngine implements TitusEngine{

	private ListStructure structure;

	public FantaListStructureStaticTitusEngine(){
		try {
			ListReader listReader = new ListReader("data/config/fantabulousTest.xml");
			// The generator class is named before newInstance is called, and both steps come
			// before readAllList.
			SqlGeneratorManager.setGeneratorName("org.alfacentauro.fantabulous.sqlgenerator.mysqlgenerator.MySqlGenerator");
			SqlGeneratorManager.newInstance();
			listReader.readAllList();
			// Only the list registered under this key is kept; if there is no such key, structure
			// is null.
			this.structure = (ListStructure) listReader.getLists().get("EXTERNALLIST");
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FieldNotFoundException e) {
			e.printStackTrace();
		} catch (ColumnNotFoundException e) {
			e.printStackTrace();
		}
	}

	public Object getBasicStructure() {
		return this.structure;
	}

	public String getAliasByTitusPath(String titusPath) {
		// TODO Retornar alias para fantabulous
		return null;
	}

	public Map getAliasMap() {
		// TODO Retornar el nombre de las querys fantabulous
		return null;
	}

	public void startEngine(TitusPath tokenizer) {}

	public void setStructureManager(StructureManager structureManager) {}

	public StructureManager getStructureManager() {
		return null;
	}

	public static Parameters parameters(){
		OrderParam oparam = new OrderParam();
		oparam.setAscending(false);
		oparam.setColumn("field001");
		List order = new ArrayList();
		order.add(oparam);
		Parameters parameters = new Parameters();
		parameters.setOrderParameters(order);
		return parameters;
	}

	public static List keys(){
		return new ArrayList();
	}

	public static void main(String[] arg){
		// Running the class only constructs the engine, which reads the XML file.
		FantaListStructureStaticTitusEngine engine = new FantaListStructureStaticTitusEngine();
	}
}
