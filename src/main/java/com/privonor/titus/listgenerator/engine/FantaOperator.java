package com.privonor.titus.listgenerator.engine;

/**
 * A fantabulous operator: its name (e.g. "GREATER_EQUAL") and its SQL symbol (e.g. ">=").
 */
public class FantaOperator {

    /**
     * Both parts are final and set only by the constructor.
     */
    private final String name;
    private final String operator;

    public FantaOperator(String name, String operator) {
        this.name = name;
        this.operator = operator;
    }

    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * For example "GREATER_EQUAL(>=)".
     */
    public String toString() {
        // A null part prints as "null", for example "GREATER_EQUAL(null)".
        return name + "(" + operator + ")";
    }
}
