/*
 * Picks which of a column's formats applies to a row. Each format's condition is evaluated against
 * the row's values map and the search parameters, and the key of the first wrapper whose condition
 * holds is returned. Conditions form a chain linked by next and joined by AND or OR connectors,
 * and a condition may be a group whose first member heads an inner chain. Field names are
 * lowercased before lookup, so the values map must use lowercase keys.
 */
package com.privonor.titus.reportgenerator.reportfieldformatter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.alfacentauro.fantabulous.common.Constants;
import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.controller.SearchParameter;
import org.alfacentauro.fantabulous.format.structure.Format;
import org.alfacentauro.fantabulous.structure.Condition;
import org.alfacentauro.fantabulous.structure.GroupCondition;
import org.alfacentauro.fantabulous.structure.SimpleCondition;

/**
 * Evaluates the condition from mapping a key to a collection of format fields.
 * It select and return the key whose type returns true when is evaluated.
 */
public class Evaluator {

    /**
     * Wrappers are tried in iteration order, so an earlier format wins when several match.
     */
    Collection formatWrappers;
    Map values = null;
    Parameters parameters = null;

    public Evaluator(Collection formatWrappers, Map values, Parameters parameters) {
        this.formatWrappers = formatWrappers;
        this.values = values;
        this.parameters = parameters;
    }

    public int evaluate() {
        // The key stays -1 when the collection is empty or no condition holds;
        // FormatWrapper.getFormat then finds no match and returns null.
        int key = -1;
        Iterator iterator = this.formatWrappers.iterator();
        FormatWrapper formatWrapper;
        while (iterator.hasNext()) {
            formatWrapper = (FormatWrapper) iterator.next();
            if (evaluateFormat(formatWrapper.getFormat())) {
                key = formatWrapper.getKey();
                break;
            }
        }

        return key;
    }

    private boolean evaluateFormat(Format format) {
        return evaluateConditions(format.getCondition(), this.values, this.parameters);
    }

    /**
     * Evaluates the chain from this condition rightwards, using the connector stored on the next
     * condition: AND or a missing connector gives this && rest, and OR gives this || rest.
     * Grouping is therefore to the right, so A AND B OR C means A && (B || C), and with A false
     * the rest is skipped. A next condition with any other connector ends the chain here, and only
     * this condition is evaluated.
     */
    public boolean evaluateConditions(Condition condition, Map resultMap, Parameters parameters) {
        if (condition.hasNext()) {
            if ("AND".equals(condition.next().getConnector())) {
                return (evaluateSimpleCondition((SimpleCondition) condition, resultMap, parameters) && evaluateConditions((condition.next()), resultMap, parameters));
            } else if (condition.next().getConnector() != null && condition.next().getConnector().equals("OR")) {
                return (evaluateSimpleCondition((SimpleCondition) condition, resultMap, parameters) || evaluateConditions((condition.next()), resultMap, parameters));
            } else if (condition.next().getConnector() == null) {
                return (evaluateSimpleCondition((SimpleCondition) condition, resultMap, parameters) && evaluateConditions((condition.next()), resultMap, parameters));
            }
        }
        
        // A group is evaluated as the chain that starts at its first listed condition.
        if (condition.isGroup()) {
            GroupCondition gCondition = (GroupCondition)condition;
            List myConditions = (List) gCondition.getAllConditions();
            Condition header = (Condition) myConditions.get(0);
            return evaluateConditions(header, resultMap, parameters);
        } else {
            SimpleCondition simpleCondition = (SimpleCondition) condition;
            //Here's where the real evaluation of the condition takes place
            return evaluateSimpleCondition(simpleCondition, resultMap, parameters);
        }
    }

    private boolean evaluateSimpleCondition(SimpleCondition condition, Map resultMap, Parameters parameters) {
        // Compare value1 to the one specified in condition
        String value1 = (String) resultMap.get((condition.getField1().getField()).toLowerCase());
        String conditionValue = condition.getValue();
        
        // A parameter condition takes its comparison value from the search parameter named by the
        // field. When none was supplied, it returns true under an AND connector, which leaves an
        // AND chain decided by the rest, and false under OR or no connector.
        if (condition.isParameter()) {
            SearchParameter searchParameter = parameters.getSearchParameter(condition.getFieldName());
            if (searchParameter != null) {
                conditionValue = searchParameter.getValue();
            } else {
                if ("AND".equals(condition.getConnector())){
                    return true;
                } else if ("OR".equals(condition.getConnector())) {
                    return false;
                } else if (condition.getConnector() == null) {
                    return false;
                }
            }
        }
        
        // With a second field, two map values are compared, and field1's value must be non-null.
        // Otherwise value1 is compared to the condition value; a null value1 gives false for "="
        // and true for "<>".
        if (Constants.getOperator(condition.getOperator()).equals("=")) {
            // First of all check whether field1 equals field2
            if (condition.getField2() != null) {
                return (resultMap.get((condition.getField1().getField()).toLowerCase()).equals(resultMap.get((condition.getField2().getField()).toLowerCase())));
            } //or compare value1 to the one specified in condition
            else if (value1 != null) {
                return value1.equals(conditionValue);
            }
        } else if (Constants.getOperator(condition.getOperator()).equals("IS") && conditionValue.equals("null")) {
            if (resultMap.get((condition.getField1().getField()).toLowerCase()) == null) {
                return true;
            } else {
                return false;
            }
        } else if (Constants.getOperator(condition.getOperator()).equals("IS") && conditionValue.equals("not null")) {
            if (resultMap.get((condition.getField1().getField()).toLowerCase()) != null) {
                return true;
            } else {
                return false;
            }
        } else if (Constants.getOperator(condition.getOperator()).equals(">")) {
            // Numeric operators parse both sides as doubles, so value1 "7.5" with ">" against
            // condition value "10" gives false. A missing value1 or non-numeric text throws from
            // parseDouble instead of returning false.
            return Double.parseDouble(value1) > Double.parseDouble(conditionValue);
        } else if (Constants.getOperator(condition.getOperator()).equals("<")) {
            return Double.parseDouble(value1) < Double.parseDouble(conditionValue);
        } else if (Constants.getOperator(condition.getOperator()).equals(">=")) {
            return Double.parseDouble(value1) >= Double.parseDouble(conditionValue);
        } else if (Constants.getOperator(condition.getOperator()).equals("<=")) {
            return Double.parseDouble(value1) <= Double.parseDouble(conditionValue);
        } else if (Constants.getOperator(condition.getOperator()).equals("<>")) {
            // First of all check whether field1 equals field2
            if (condition.getField2() != null) {
                return (!resultMap.get((condition.getField1().getField()).toLowerCase()).equals(resultMap.get((condition.getField2().getField()).toLowerCase())));
            } //or compare value1 to the one specified in condition
            else {
                return (value1 == null || !value1.equals(conditionValue));
            }
        }
        
        // Reached for an unrecognised operator, for IS with any other value, or for "=" when
        // value1 is null and there is no second field.
        return false;
    }

}
