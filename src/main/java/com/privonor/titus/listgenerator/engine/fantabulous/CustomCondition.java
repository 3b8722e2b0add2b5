/*
 * Lets a named custom condition build a condition for a field from filter values and parameters,
 * and a separate condition for charts.
 */
package com.privonor.titus.listgenerator.engine.fantabulous;

import com.privonor.titus.listgenerator.engine.TitusOperator;

import java.util.List;
import java.util.Map;

import org.alfacentauro.fantabulous.structure.Condition;

public interface CustomCondition {

	Condition processTitusFilter(org.alfacentauro.fantabulous.structure.Field field, List values, Map parameters, TitusOperator operator);

	Condition getConditionForChart(org.alfacentauro.fantabulous.structure.Field field, Map parameters);
}
