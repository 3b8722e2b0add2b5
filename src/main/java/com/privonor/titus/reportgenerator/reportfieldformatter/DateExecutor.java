/*
 * Turns a raw date field held as text into formatted text or a Date. The type field picks the
 * reading: FIELD_TYPE_DATEINT treats the value as a yyyymmdd integer, and FIELD_TYPE_DATELONG
 * treats it as epoch milliseconds. Any other type yields empty text or null. Callers set value and
 * type, and optionally pattern, locale and time zone, through the setters, then call one of the
 * apply methods. Parse failures and missing values are swallowed and give empty text or null.
 */
package com.privonor.titus.reportgenerator.reportfieldformatter;

import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateExecutor extends AbstractExecutor {

    /**
     * Raw input text: a yyyymmdd number for DATEINT, or epoch milliseconds for DATELONG.
     */
    private String value = null;
    private String type = null;
    private String pattern = null;
    private String locale = null;
    /**
     * The zone in which DATELONG values are shown; DATEINT values are built in the default zone
     * and are not shifted.
     */
    private String timeZoneId = null;

    /**
     * Defaults are pattern "MM/dd/yyyy", language "en" and the JVM default time zone as it was at
     * construction. A later change to the default zone does not affect this instance.
     */
    public DateExecutor() {
        this.pattern = "MM/dd/yyyy";
        this.locale = "en";
        timeZoneId = DateTimeZone.getDefault().getID();
    }

    @Override
    public String applyMyFormat() {
        // Uses pattern and locale exactly as set, without the blank fallback that
        // applyDefaultFormat applies. An unparsable or null value leaves the result empty.
        String result = "";
        if (ReportGeneratorConstants.FIELD_TYPE_DATEINT.equals(type)) {
            try {
                Integer integerValue = Integer.valueOf(value);
                DateTime myDateTime = integerToDateTime(integerValue);
                result = format(myDateTime);
            } catch (NumberFormatException nfe) {
            } catch (NullPointerException ne) {
            }
        }
        if (ReportGeneratorConstants.FIELD_TYPE_DATELONG.equals(type)) {
            try {
                result = formatLongDate();
            } catch (NumberFormatException nfe) {
            } catch (NullPointerException ne) {
            }
        }

        return result;
    }

    @Override
    public String applyDefaultFormat() {
        String result = "";

        // A blank pattern or locale is reset to the defaults and stored in the fields, so later
        // calls to either apply method also see the defaults.
        if (null == pattern || "".equals(pattern.trim())) {
            pattern = "MM/dd/yyyy";
        }
        if (null == locale || "".equals(locale.trim())) {
            locale = "en";
        }
        if (ReportGeneratorConstants.FIELD_TYPE_DATEINT.equals(type)) {
            try {
                Integer integerValue = Integer.valueOf(value);
                DateTime myDateTime = integerToDateTime(integerValue);
                result = format(myDateTime);
            } catch (NumberFormatException nfe) {
            } catch (NullPointerException ne) {
            }
        }
        if (ReportGeneratorConstants.FIELD_TYPE_DATELONG.equals(type)) {
            try {
                result = formatLongDate();
            } catch (NumberFormatException nfe) {
            } catch (NullPointerException ne) {
            }
        }

        return result;
    }

    /**
     * Shows the instant in timeZoneId. The millis become a DateTime in the JVM default zone, every
     * field from year to millisecond is copied onto the current time, and the result is converted
     * to the object's zone, so the printed wall time is that of timeZoneId.
     */
    private String formatLongDate() throws NumberFormatException, NullPointerException {
        Long longValue = Long.valueOf(value);
        // Gets the object timezone
        DateTimeZone zone = DateTimeZone.forID(timeZoneId);
        // Get the date in the default timezone
        DateTime myDateTime = new DateTime(longValue.longValue());
        // Get actual date
        DateTime actualDateTime = new DateTime();
        // Copy the fields of the date onto the actual date, then convert it to the object's timezone
        actualDateTime = actualDateTime.year().setCopy(myDateTime.getYear());
        actualDateTime = actualDateTime.monthOfYear().setCopy(myDateTime.getMonthOfYear());
        actualDateTime = actualDateTime.dayOfMonth().setCopy(myDateTime.getDayOfMonth());
        actualDateTime = actualDateTime.hourOfDay().setCopy(myDateTime.getHourOfDay());
        actualDateTime = actualDateTime.minuteOfHour().setCopy(myDateTime.getMinuteOfHour());
        actualDateTime = actualDateTime.secondOfMinute().setCopy(myDateTime.getSecondOfMinute());
        actualDateTime = actualDateTime.millisOfSecond().setCopy(myDateTime.getMillisOfSecond());
        actualDateTime = actualDateTime.toDateTime(zone);
        
        if (null == actualDateTime) {
            actualDateTime = myDateTime;
        }
        return format(actualDateTime);
    }

    /**
     * A null date, which comes from a null, zero or negative DATEINT value, prints as empty text.
     * The locale is built from a language code only.
     */
    private String format(DateTime dateTime) {
        if (null == dateTime) {
            return "";
        }
        DateTimeFormatter formater = DateTimeFormat.forPattern(pattern);
        Locale localeOBJ = new Locale(locale);
        formater = formater.withLocale(localeOBJ);

        return formater.print(dateTime);
    }

    /**
     * Splits yyyymmdd by integer arithmetic: 10203 gives year 1, month 102 - 100 = 2, day 3. A
     * combination Joda rejects, such as 123456 (year 12, month 34, day 56), falls back to the
     * current time instead of failing.
     */
    private DateTime integerToDateTime(Integer date) {
        // return null if date passed in is null or not positive
        if (date != null && date.intValue() > 0) {
            int dateInt = date.intValue();
            int year = dateInt / 10000;
            int month = dateInt / 100 - year * 100;
            int day = dateInt % 100;

            DateTime dateTime;
            try {
                dateTime = new DateTime(year, month, day, 0, 0, 0, 0);
            } catch (Exception ex) {
                dateTime = new DateTime();
            }
            return dateTime;
        } else {
            return null;
        }
    }

    /**
     * Uses the same split as integerToDateTime but goes through a Calendar, whose months count
     * from zero, hence month - 1. The default Calendar is lenient, so out-of-range parts roll over
     * instead of throwing.
     */
    private Date integerToDate(Integer date) {
        // return null if date passed in is null or not positive
        if (date != null && date.intValue() > 0) {
            Calendar calendar = Calendar.getInstance();
            int dateInt = date.intValue();
            int year = dateInt / 10000;
            int month = dateInt / 100 - year * 100;
            int day = dateInt % 100;
            calendar.set(year, month - 1, day, 0, 0, 0);

            return new Date(calendar.getTimeInMillis());
        } else {
            return null;
        }
    }

    /**
     * Returns a Date with no pattern, locale or zone applied. DATELONG millis are taken as they
     * are, and unparsable or missing values give null.
     */
    public Date applyDateFormat() {
        Date result = null;
        if (ReportGeneratorConstants.FIELD_TYPE_DATEINT.equals(type)) {
            try {
                Integer integerValue = Integer.valueOf(value);
                result = integerToDate(integerValue);
            } catch (NumberFormatException nfe) {
            } catch (NullPointerException ne) {
            }
        }
        if (ReportGeneratorConstants.FIELD_TYPE_DATELONG.equals(type)) {
            try {
                result = new Date(Long.parseLong(value));
            } catch (NumberFormatException nfe) {
            } catch (NullPointerException ne) {
            }
        }
        return result;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }
    
}
