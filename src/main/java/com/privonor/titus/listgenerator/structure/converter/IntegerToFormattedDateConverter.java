/*
 * Turns an integer column whose digits read YYYYMMDD into text formatted with the bundle's
 * "datepattern", at midnight in the time zone taken from parameters.
 */
package com.privonor.titus.listgenerator.structure.converter;

import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class IntegerToFormattedDateConverter {

  public Object transform(Field field, Map columns, Map parameters, ResourceBundleWrapper resourceBundle) {
    DateTimeZone timeZone = (DateTimeZone)parameters.get("timeZone");

    Integer value = (Integer)columns.get(field.getName());
    // A missing or null column value throws NullPointerException here.
    int dateInt = value.intValue();

    // For 12345678: year 12345678/10000 = 1234, month 123456 - 123400 = 56, day 78; Joda rejects
    // out-of-range fields such as that month, so the digits must form a real date.
    int year = dateInt / 10000;
    int month = (dateInt / 100) - (year * 100);
    int day = dateInt % 100;
    DateTime date = new DateTime(year, month, day, 0, 0, 0, 0, timeZone);

    String pattern = resourceBundle.getMessage("datepattern");
    DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);

    return formatter.print(date);

  }



}
