/*
 * Builds, once, a fixed table that translates the filter operator constants of
 * StructureConstants.FilterTitusType into TitusOperator descriptors, each carrying the
 * FantaOperator comparison symbols that express it plus an optional increment and a time unit. The
 * table is filled in the private constructor of the single INSTANCE, and callers such as
 * ReportList resolve a constant to its descriptor through searhOperator. Many descriptors share
 * the same FantaOperator objects, so each symbol is defined once and reused. The number of symbols
 * attached to a descriptor is what TitusOperator later uses to tell single, interval and
 * multiple-value operators apart.
 */
package com.privonor.titus.listgenerator.engine;

import com.privonor.titus.listgenerator.structure.StructureConstants;

import java.util.ArrayList;
import java.util.List;

public class MappingOperator {

    /**
     * Eager singleton: it is created during class initialization, which the JVM runs once per
     * class loader, so the table is complete before any caller can reach it.
     */
    public static final MappingOperator INSTANCE = new MappingOperator();

    /**
     * Holds TitusOperator entries in registration order; searhOperator scans it front to back, so
     * this order decides which entry wins if two were ever given the same constant.
     */
    private List operators;

    /**
     * The list must exist before fillOperators runs, since that method appends every descriptor to
     * it.
     */
    private MappingOperator() {
        operators = new ArrayList();
        fillOperators();
    }

    /**
     * Each descriptor is built in three steps: construct it with a name and its FilterTitusType
     * constant, attach its FantaOperator symbols in comparison order, then set increment and unit
     * where the operator counts from the current date. A descriptor only becomes reachable once it
     * is added to operators at the end.
     */
    private void fillOperators() {
        FantaOperator fOpEqual = new FantaOperator("EQUAL", "=");
        FantaOperator fOpGreater = new FantaOperator("GREATER", ">");
        FantaOperator fOpLess = new FantaOperator("LESS", "<");
        FantaOperator fOpGreater_Equal = new FantaOperator("GREATER_EQUAL", ">=");
        FantaOperator fOpLess_Equal = new FantaOperator("LESS_EQUAL", "<=");
        FantaOperator fOpDistinct = new FantaOperator("DISTINCT", "<>");
        FantaOperator fOpLike = new FantaOperator("LIKE", "like");

        FantaOperator fOpLike2 = new FantaOperator("LIKE2", "like");
        FantaOperator fOpAndBit = new FantaOperator("ANDBIT", "&");

        /*
         * NOT USED IN TITUS
         */
        FantaOperator fOpIs = new FantaOperator("IS", "IS");
        
        FantaOperator fOpNull = new FantaOperator("NULL", "null");
        FantaOperator fOpNotNull = new FantaOperator("NOT_NULL", "not null");
        FantaOperator fOpIn = new FantaOperator("IN", "IN");


        // The three text-matching symbols use their own keyword as the symbol text, unlike the
        // comparison symbols above, which use SQL-like operators.
        FantaOperator fOpContain = new FantaOperator("CONTAIN", "CONTAIN");
        FantaOperator fOpStart_with = new FantaOperator("START-WITH", "START-WITH");
        FantaOperator fOpEnd_with = new FantaOperator("END-WITH", "END-WITH");
        TitusOperator tOpEqual = new TitusOperator("EQUAL", new Integer(StructureConstants.FilterTitusType.OP_EQUAL));
        tOpEqual.addFantaOperator(fOpEqual);
        TitusOperator tOpNot_Equal = new TitusOperator("NOT_EQUAL", new Integer(StructureConstants.FilterTitusType.OP_NOT_EQUAL));
        tOpNot_Equal.addFantaOperator(fOpDistinct);
        TitusOperator tOpLess_Than = new TitusOperator("LESS_THAN", new Integer(StructureConstants.FilterTitusType.OP_LESS_THAN));
        tOpLess_Than.addFantaOperator(fOpLess);
        TitusOperator tOpGreater_Than = new TitusOperator("GREATER_THAN", new Integer(StructureConstants.FilterTitusType.OP_GREATER_THAN));
        tOpGreater_Than.addFantaOperator(fOpGreater);
        // BEFORE and AFTER reuse the plain less and greater symbols but switch the unit to day; no
        // increment is set, so getIncrement returns null for them.
        TitusOperator tOpBefore = new TitusOperator("BEFORE", new Integer(StructureConstants.FilterTitusType.OP_BEFORE));
        tOpBefore.addFantaOperator(fOpLess);
        tOpBefore.setUnit(TitusOperator.UNIT_DAY);
        TitusOperator tOpAfter = new TitusOperator("AFTER", new Integer(StructureConstants.FilterTitusType.OP_AFTER));
        tOpAfter.addFantaOperator(fOpGreater);
        tOpAfter.setUnit(TitusOperator.UNIT_DAY);
        TitusOperator tOpIs = new TitusOperator("IS", new Integer(StructureConstants.FilterTitusType.OP_IS));
        tOpIs.addFantaOperator(fOpEqual);
        // Relative-day operators keep a single '=' symbol and store the day offset from the
        // current day: YESTERDAY -1, TODAY 0, TOMORROW 1.
        TitusOperator tOpYesterday = new TitusOperator("YESTERDAY", new Integer(StructureConstants.FilterTitusType.OP_YESTERDAY));
        tOpYesterday.setIncrement(-1);
        tOpYesterday.addFantaOperator(fOpEqual);
        tOpYesterday.setUnit(TitusOperator.UNIT_DAY);
        TitusOperator tOpToday = new TitusOperator("TODAY", new Integer(StructureConstants.FilterTitusType.OP_TODAY));
        tOpToday.setIncrement(0);
        tOpToday.addFantaOperator(fOpEqual);
        tOpToday.setUnit(TitusOperator.UNIT_DAY);
        TitusOperator tOpTomorrow = new TitusOperator("TOMORROW", new Integer(StructureConstants.FilterTitusType.OP_TOMORROW));
        tOpTomorrow.setIncrement(1);
        tOpTomorrow.addFantaOperator(fOpEqual);
        tOpTomorrow.setUnit(TitusOperator.UNIT_DAY);
        // ON and NOT_ON set no unit, so they keep the default UNIT_NUMBER from TitusOperator.
        TitusOperator tOpOn = new TitusOperator("ON", new Integer(StructureConstants.FilterTitusType.OP_ON));

        tOpOn.addFantaOperator(fOpEqual);
        TitusOperator tOpNotOn = new TitusOperator("NOT_ON", new Integer(StructureConstants.FilterTitusType.OP_NOT_ON));
        tOpNotOn.addFantaOperator(fOpDistinct);

        // BETWEEN attaches two symbols, '>=' first and '<=' second, which makes isIntervalOperator
        // true; getFantaOperator(0) therefore gives the lower-bound comparison and
        // getFantaOperator(1) the upper one.
        TitusOperator tOpBetween =  new TitusOperator("BETWEEN", new Integer(StructureConstants.FilterTitusType.OP_BETWEEN));
        tOpBetween.addFantaOperator(fOpGreater_Equal);
        tOpBetween.addFantaOperator(fOpLess_Equal);

        // Rolling ranges combine the interval pair with a signed offset: LAST_7_DAYS stores -7
        // with unit day, NEXT_7_DAYS stores +7, and the 30-day pair below stores -30 and +30.
        TitusOperator tOpLast_7_days =  new TitusOperator("LAST_7_DAYS", new Integer(StructureConstants.FilterTitusType.OP_LAST_7_DAYS));
        tOpLast_7_days.setIncrement(-7);
        tOpLast_7_days.addFantaOperator(fOpGreater_Equal);
        tOpLast_7_days.addFantaOperator(fOpLess_Equal);
        tOpLast_7_days.setUnit(TitusOperator.UNIT_DAY);

        TitusOperator tOpNext_7_days =  new TitusOperator("NEXT_7_DAYS", new Integer(StructureConstants.FilterTitusType.OP_NEXT_7_DAYS));
        tOpNext_7_days.setIncrement(7);
        tOpNext_7_days.addFantaOperator(fOpGreater_Equal);
        tOpNext_7_days.addFantaOperator(fOpLess_Equal);
        tOpNext_7_days.setUnit(TitusOperator.UNIT_DAY);
        
        // Calendar ranges use the same pair but count in months or years: LAST_MONTH -1,
        // THIS_MONTH 0, NEXT_MONTH 1, and likewise for the year operators with UNIT_YEAR.
        TitusOperator tOpLast_Month =  new TitusOperator("LAST_MONTH", new Integer(StructureConstants.FilterTitusType.OP_LAST_MONTH));
        tOpLast_Month.setIncrement(-1);
        tOpLast_Month.addFantaOperator(fOpGreater_Equal);
        tOpLast_Month.addFantaOperator(fOpLess_Equal);
        tOpLast_Month.setUnit(TitusOperator.UNIT_MONTH);
        
        TitusOperator tOpThis_Month =  new TitusOperator("THIS_MONTH", new Integer(StructureConstants.FilterTitusType.OP_THIS_MONTH));
        tOpThis_Month.setIncrement(0);
        tOpThis_Month.addFantaOperator(fOpGreater_Equal);
        tOpThis_Month.addFantaOperator(fOpLess_Equal);
        tOpThis_Month.setUnit(TitusOperator.UNIT_MONTH);
        
        TitusOperator tOpNext_Month =  new TitusOperator("NEXT_MONTH", new Integer(StructureConstants.FilterTitusType.OP_NEXT_MONTH));
        tOpNext_Month.setIncrement(1);
        tOpNext_Month.addFantaOperator(fOpGreater_Equal);
        tOpNext_Month.addFantaOperator(fOpLess_Equal);
        tOpNext_Month.setUnit(TitusOperator.UNIT_MONTH);
        
        TitusOperator tOpLast_30_days =  new TitusOperator("LAST_30_DAYS", new Integer(StructureConstants.FilterTitusType.OP_LAST_30_DAYS));
        tOpLast_30_days.setIncrement(-30);
        tOpLast_30_days.addFantaOperator(fOpGreater_Equal);
        tOpLast_30_days.addFantaOperator(fOpLess_Equal);
        tOpLast_30_days.setUnit(TitusOperator.UNIT_DAY);
        
        TitusOperator tOpNext_30_days =  new TitusOperator("NEXT_30_DAYS", new Integer(StructureConstants.FilterTitusType.OP_NEXT_30_DAYS));
        tOpNext_30_days.setIncrement(30);
        tOpNext_30_days.addFantaOperator(fOpGreater_Equal);
        tOpNext_30_days.addFantaOperator(fOpLess_Equal);
        tOpNext_30_days.setUnit(TitusOperator.UNIT_DAY);
        
        TitusOperator tOpLast_Year =  new TitusOperator("LAST_YEAR", new Integer(StructureConstants.FilterTitusType.OP_LAST_YEAR));
        tOpLast_Year.setIncrement(-1);
        tOpLast_Year.addFantaOperator(fOpGreater_Equal);
        tOpLast_Year.addFantaOperator(fOpLess_Equal);
        tOpLast_Year.setUnit(TitusOperator.UNIT_YEAR);
        
        TitusOperator tOpThis_Year =  new TitusOperator("THIS_YEAR", new Integer(StructureConstants.FilterTitusType.OP_THIS_YEAR));
        tOpThis_Year.setIncrement(0);
        tOpThis_Year.addFantaOperator(fOpGreater_Equal);
        tOpThis_Year.addFantaOperator(fOpLess_Equal);
        tOpThis_Year.setUnit(TitusOperator.UNIT_YEAR);
        
        TitusOperator tOpNext_Year =  new TitusOperator("NEXT_YEAR", new Integer(StructureConstants.FilterTitusType.OP_NEXT_YEAR));
        tOpNext_Year.setIncrement(1);
        tOpNext_Year.addFantaOperator(fOpGreater_Equal);
        tOpNext_Year.addFantaOperator(fOpLess_Equal);
        tOpNext_Year.setUnit(TitusOperator.UNIT_YEAR);
        
        // ONE_OF attaches the same '=' instance three times, so its list size is 3 and
        // isMultipleOperator returns true while isIntervalOperator and isSimgleOperator return
        // false.
        TitusOperator tOpOne_Of = new TitusOperator("ONE_OF", new Integer(StructureConstants.FilterTitusType.OP_ONE_OF));
        tOpOne_Of.addFantaOperator(fOpEqual);
        tOpOne_Of.addFantaOperator(fOpEqual);
        tOpOne_Of.addFantaOperator(fOpEqual);

        TitusOperator tOpContain = new TitusOperator("CONTAIN", new Integer(StructureConstants.FilterTitusType.OP_CONTAIN));
        tOpContain.addFantaOperator(fOpContain);

        TitusOperator tOpStart_With = new TitusOperator("START_WITH", new Integer(StructureConstants.FilterTitusType.OP_START_WITH));
        tOpStart_With.addFantaOperator(fOpStart_with);

        TitusOperator tOpEnd_With = new TitusOperator("END_WITH", new Integer(StructureConstants.FilterTitusType.OP_END_WITH));
        tOpEnd_With.addFantaOperator(fOpEnd_with);
        
        TitusOperator tOpIs_Not = new TitusOperator("IS_NOT", new Integer(StructureConstants.FilterTitusType.OP_IS_NOT));
        tOpIs_Not.addFantaOperator(fOpDistinct);

        // NOT_ONE_OF mirrors ONE_OF with '<>' three times and is the only descriptor here whose
        // isWithOrConnector is set to false; every other one keeps the default true.
        TitusOperator tOpNot_One_Of = new TitusOperator("NOT_ONE_OF", new Integer(StructureConstants.FilterTitusType.OP_NOT_ONE_OF));
        tOpNot_One_Of.addFantaOperator(fOpDistinct);
        tOpNot_One_Of.addFantaOperator(fOpDistinct);
        tOpNot_One_Of.addFantaOperator(fOpDistinct);
        tOpNot_One_Of.setIsWithOrConnector(false);
        // Every descriptor built above is registered, 29 in all; one missing from this list would
        // make searhOperator return null for its constant.
        operators.add(tOpEqual);
        operators.add(tOpNot_Equal);
        operators.add(tOpLess_Than);
        operators.add(tOpGreater_Than);
        
        operators.add(tOpBefore);
        operators.add(tOpAfter);
        operators.add(tOpIs);
        operators.add(tOpYesterday);
        operators.add(tOpToday);
        operators.add(tOpTomorrow);
        operators.add(tOpOn);
        operators.add(tOpNotOn);
        operators.add(tOpBetween);
        operators.add(tOpLast_7_days);
        operators.add(tOpNext_7_days);
        operators.add(tOpLast_Month);
        operators.add(tOpThis_Month);
        operators.add(tOpNext_Month);
        operators.add(tOpLast_30_days);
        operators.add(tOpNext_30_days);
        operators.add(tOpLast_Year);
        operators.add(tOpThis_Year);
        operators.add(tOpNext_Year);
        
        operators.add(tOpOne_Of);
        operators.add(tOpContain);
        operators.add(tOpStart_With);
        operators.add(tOpEnd_With);
        
        operators.add(tOpIs_Not);

        operators.add(tOpNot_One_Of);

    }

    /**
     * Linear scan that compares each stored Integer constant by value with the boxed argument and
     * returns the first match. For a constant that was never registered it returns null, which
     * ReportList passes on unchanged into its ConditionField.
     */
    public TitusOperator searhOperator(int opConstant) {
        for (int i = 0; i < operators.size();i++){
            TitusOperator op = (TitusOperator) operators.get(i);
            if (op.getOperatorConstant().equals(new Integer(opConstant))) {
                return op;
            }
        }
        return null;
    }
}
