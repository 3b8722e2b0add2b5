package com.privonor.titus.web.taglib;

import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>A Custom JSP Tag class for generating the input parameters/config
 *    details for generating reports. (PDF, RTF etc.). This is similar to
 *    the report element in jasper report designer.</p>
 *
 * <p>Title: ReportTag</p>
 *
 * <p>Description: Custom JSP Tag class for generating the input
 * parameters/config details for generating reports. (PDF, RTF etc.) </p>
 * 
 */

public class ReportTag extends TagSupport
{
  private Log log = LogFactory.getLog(this.getClass());

  private String id;
  private String title;
  private String locale;
  private String pageOrientation;
  private String pageSize;
  private String timeZone;
  private String showCompanyLogo;

  public String getId() { return id; }
  public void setId(String id) { this.id = id; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public String getLocale() { return locale; }
  public void setLocale(String locale) { this.locale = locale; }
  public String getPageOrientation() { return pageOrientation; }
  public void setPageOrientation(String pageOrientation)
  {
    this.pageOrientation = pageOrientation;
  }
  public String getPageSize() { return pageSize; }
  public void setPageSize(String pageSize) { this.pageSize = pageSize; }
  public String getTimeZone() { return timeZone; }
  public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
  public String getShowCompanyLogo() { return showCompanyLogo; }
  public void setShowCompanyLogo(String showCompanyLogo)
  {
    this.showCompanyLogo = showCompanyLogo;
  }

  // Constructor
  public ReportTag() {
  }


  /**
   * Fills in defaults for optional settings that were left blank. It then writes one hidden input
   * named "reportConfigParam(<id>)" that carries every setting, and skips the tag body. The
   * defaults are stored back into the fields, so the getters return them afterwards.
   */
  public int doStartTag()
  {

    log.debug("Executing ReportTag.......");

    String startHiddenTag = "<input type=\"hidden\"";
    StringBuffer hiddenTag = new StringBuffer();

    // Set Default Values
    if( ((this.pageOrientation == null)) ||
        ((this.pageOrientation != null) && (this.pageOrientation.toString().length() == 0))  ){
      this.pageOrientation = ReportGeneratorConstants.PAGE_ORIENTATION_PORTRAIT;
    }

    if( ((this.pageSize == null)) ||
        ((this.pageSize != null) && (this.pageSize.toString().length() == 0))  ){
      this.pageSize = ReportGeneratorConstants.PAGE_A4;
    }

    if( ((this.timeZone == null)) ||
        ((this.timeZone != null) && (this.timeZone.toString().length() == 0)) ){
      this.timeZone = ReportGeneratorConstants.DEFAULT_TIMEZONE;
    }

    if( ((this.showCompanyLogo == null)) ||
        ((this.showCompanyLogo != null) && (this.showCompanyLogo.toString().length() == 0)) ){
      this.showCompanyLogo = "true";
    }

    // Settings are packed as key=value pairs, each ending in "<*>". For example, id "r1", title
    // "Sales" and no locale give "id=r1<*>title=Sales<*>locale=null<*>...". Id, title and locale
    // have no default, so when unset they appear as the text "null".
    StringBuffer hiddenValue = new StringBuffer();
    hiddenValue.append("id=" + this.id + "<*>")
    .append("title=" + this.title + "<*>")
    .append("locale=" + this.locale + "<*>")
    .append("pageOrientation=" + this.pageOrientation + "<*>")
    .append("pageSize=" + this.pageSize + "<*>")
    .append("timeZone=" + this.timeZone + "<*>")
    .append("showCompanyLogo=" + this.showCompanyLogo + "<*>");

    JspWriter out = pageContext.getOut();
    try {
      // The value is escaped after it is joined, so "<*>" appears as "&lt;*&gt;" in the markup.
      // The browser turns it back into "<*>" when the form is submitted.
      hiddenTag.append(startHiddenTag )
               .append(" name=\"" + escapeAttribute("reportConfigParam(" + this.id + ")") + "\"")
               .append(" id=\"" + escapeAttribute("reportConfigParam(" + this.id + ")") + "\"")
               .append( " value=\"" + escapeAttribute(hiddenValue.toString()) + "\"")
               .append(" />");
               out.write(hiddenTag.toString());
    }
    catch(IOException ioex) {
      log.debug("ERROR IN THE REPORTTAG");
      ioex.printStackTrace();
    }

    return SKIP_BODY;
  }

  // Escapes characters that would break out of a double-quoted HTML attribute
  private static String escapeAttribute(String value)
  {
    // "&" must be replaced first. Otherwise the "&" in the entities added by the later
    // replacements would be escaped again, e.g. "&quot;" would become "&amp;quot;".
    return value.replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
  }


}
