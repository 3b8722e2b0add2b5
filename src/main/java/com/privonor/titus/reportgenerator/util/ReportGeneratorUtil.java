/*
 * Turns the string field type codes from ReportGeneratorConstants into Java class names and a
 * numeric flag, builds objects from a class name by reflection, and sizes an element from its
 * style's font. getFieldTypeClass reads the code from a field configuration map and passes it to
 * getFieldClassName, so both use the same code-to-class table.
 */
package com.privonor.titus.reportgenerator.util;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import net.sf.jasperreports.engine.design.JRDesignStyle;

public class ReportGeneratorUtil {

    public ReportGeneratorUtil() {
    }

    /**
     * Maps a field type code to a fully qualified class name. For example, "9", "3" and "7" all
     * give java.lang.Double, and "4", "5" and "6" give java.lang.String. An unknown code returns
     * null, and a null code throws NullPointerException from equals.
     */
    public static String getFieldClassName(String fieldType) {
        String res = null;
        if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_STRING) ||
           fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_ICON) ||
           fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_CONDITIONALDATE)){
            res = "java.lang.String";
        }else if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_DATEINT) ||
                 fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_DATELONG)){
            res = "java.util.Date";
        }else if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_DECIMALNUMBER) ||
                 fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_CALCULATEDDECIMALNUMBER) ){
            res = "java.lang.Double";
        }else if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_FLOAT)){
            res = "java.lang.Float";
        } else if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_DOUBLE)){
            res = "java.lang.Double";
        }else if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_INTEGER)){
            res = "java.lang.Integer";
        }else if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_LONG)){
            res = "java.lang.Long";
        }
        return res;
    }

    /**
     * Loads the named class and calls its no-argument constructor, so "java.lang.String" yields an
     * empty string. A class without such a constructor, such as java.lang.Double, raises
     * NoSuchMethodException. That exception and the other caught reflective failures are only
     * printed to standard output, and the method then returns null.
     */
    public static Object instantiateClassType(Object value, String fullyQualifiedClassName) {
        Object res = null;
        try {
            Class c = Class.forName(fullyQualifiedClassName);
            res = c.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            System.out.println("Error loading a class: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            System.out.println("Error instantiating a class " + e.getMessage());
        } catch (InvocationTargetException e) {
            System.out.println("Error instantiating a class " + e.getMessage());
        } catch (IllegalAccessException e) {
            System.out.println("Error instantiating a class " + e.getMessage());
        } catch (InstantiationException e) {
            System.out.println("Error instantiating a class " + e.getMessage());
        }
        return res;
    }

    /**
     * Returns true only for codes 3, 7, 8, 9, 10 and 11; string, icon, conditional-date and date
     * codes, and any unknown code, give false.
     */
    public static boolean isNumericType(String fieldType) {
        boolean res = false;
        if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_STRING) ||
           fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_ICON) ||
           fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_CONDITIONALDATE)){
            res = false;
        }else if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_DATEINT) ||
                 fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_DATELONG)){
            res = false;
        }else if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_DECIMALNUMBER) ||
                 fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_CALCULATEDDECIMALNUMBER) ||
                 fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_FLOAT) ||
                 fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_DOUBLE) ||
                 fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_INTEGER) ||
                 fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_LONG) ){
            res = true;
        }
        return res;
    }

    public static String getFieldTypeClass(HashMap fieldConfig) {
        String res = "";
        // A map without a "fieldType" entry makes get return null and toString throw
        // NullPointerException. The initial empty string is always overwritten, so an unknown code
        // gives null.
        String fieldType = fieldConfig.get("fieldType").toString();
        res = ReportGeneratorUtil.getFieldClassName(fieldType);
        return res;
    }

    /*
    * The element height is the font size plus half of it.
    */
    public static int calculateElementHeight(JRDesignStyle fontStyle) {
        int res = 0;
        int initialSize = fontStyle.getFontSize();
        // The int cast truncates the half: a font size of 10 gives 10 + 5 = 15, and 11 gives 11 +
        // 5 = 16.
        res = initialSize + (int) (initialSize * 0.5);
        return res;
    }
}
