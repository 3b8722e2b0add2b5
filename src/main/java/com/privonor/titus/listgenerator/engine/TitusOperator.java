/*
 * Describes one filter operator: its constant, the FantaOperator symbols that express it, an
 * optional offset with a unit, and whether multiple values combine with OR. The count of attached
 * symbols decides the operator kind: one means single, two means interval, and three or more means
 * multiple.
 */
package com.privonor.titus.listgenerator.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TitusOperator {

    private List fantaOperators;

    private Integer operatorConstant = null;

    private Map intervale = null;

    private Integer increment = null;

    /**
     * Defaults to UNIT_NUMBER, so only operators that call setUnit report a day, month or year
     * unit.
     */
    private String unit = UNIT_NUMBER;

    private boolean isWithOrConnector = true;

    public static final String MAX = "max";

    public static final String MIN = "min";

    public static final String UNIT_NUMBER = "number";

    public static final String UNIT_DAY = "day";

    public static final String UNIT_MONTH = "month";

    public static final String UNIT_YEAR = "year";

    public TitusOperator(String operatorName, Integer operatorConstant) {
        this.operatorConstant = operatorConstant;
        fantaOperators = new ArrayList();

    }
    /**
     * Replaces any earlier bounds with a new map keyed by MAX and MIN; parameters come max first,
     * so setIntervale(10, 1) stores max 10 and min 1.
     */
    public void setIntervale(int max, int min){
        this.intervale = new HashMap();
        this.intervale.put(MAX,new Integer( max));
        this.intervale.put(MIN,new Integer( min));
    }
    public void setIncrement(int single){
        this.increment = new Integer (single);
    }

    public Map getIntervale(){
        return this.intervale;
    }

    public Integer getIncrement(){
        return this.increment;
    }

    public void addFantaOperator(FantaOperator fOp){
        fantaOperators.add(fOp);
    }

    public List getFantaOperators(){
        return fantaOperators;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getOperatorConstant() {
        return operatorConstant;
    }
    /**
     * An operator with no symbols attached answers false to all three kind checks.
     */
    public boolean isIntervalOperator(){
        return ( 2 == fantaOperators.size());
    }
    public boolean isMultipleOperator(){
        return ( 3 <= fantaOperators.size());
    }
    public boolean isSimgleOperator(){
        return (1 == fantaOperators.size());
    }

    public boolean isNumberUnit(){
        return UNIT_NUMBER.equals(this.unit);
    }
    public boolean isDayUnit(){
        return UNIT_DAY.equals(this.unit);
    }

    public boolean isMonthUnit(){
        return UNIT_MONTH.equals(this.unit);
    }

    public boolean isYearUnit(){
        return UNIT_YEAR.equals(this.unit);
    }

    public boolean isWithOrConnector() {
        return isWithOrConnector;
    }

    public void setIsWithOrConnector(boolean withOrConnector) {
        isWithOrConnector = withOrConnector;
    }

    /**
     * Returns null instead of throwing when the index falls outside the attached symbols, for
     * example index 1 on a single-symbol operator.
     */
    public FantaOperator getFantaOperator(int index){
        FantaOperator f = null;
        try{
           f = (FantaOperator) fantaOperators.get(index);
           return f;
        }catch (IndexOutOfBoundsException iobe){}
        return null;
    }
}
