/*
 * Contract for supplying dynamic column definitions for a raw, untyped parameters map.
 */
package com.privonor.titus.listgenerator.structure.dynamiccolumn;

import java.util.Collection;
import java.util.Map;

public interface ColumnLoader {
	
	Collection<DynamicColumnField> getColumns(Map parameters);
}
