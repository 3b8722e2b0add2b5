/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.sqlgenerator;

/**
 * Creates the SQL generator named by setGeneratorName; MySqlGenerator by default.
 */
public class SqlGeneratorManager {

	private static volatile String generatorName = "org.alfacentauro.fantabulous.sqlgenerator.mysqlgenerator.MySqlGenerator";

	public static void setGeneratorName(String name) {
		generatorName = name;
	}

	public static SqlGenerator newInstance() {
		String name = generatorName;
		try {
			return (SqlGenerator) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the SQL generator " + name, e);
		} catch (ClassCastException e) {
			throw new IllegalStateException(name + " is not a SqlGenerator", e);
		}
	}
}
