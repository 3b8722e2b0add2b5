/*
 * Plain holder of the settings a client supplies for one report run. These cover the template
 * source, page size and orientation, locale and resource bundle name, data access objects and
 * queries, and the output format, file name and temporary directory. Nothing is validated or
 * defaulted: every field stays null, or false for onlyCompile, until its setter runs. Related
 * pairs, such as the template URL and stream or the two queries, are not checked against each
 * other.
 */
package com.privonor.titus.reportgenerator.util;

import java.io.InputStream;
import java.sql.Connection;
import java.util.Locale;

import javax.persistence.EntityManager;

/* This class contains most of the configuration parameters that the ReportGenerator receives from the client
 * application.
 */
public class ReportConfigParams {

	private String templateURL;
	/**
	 * The stream is held by reference only; this class neither reads nor closes it, so closing it
	 * stays with whoever created it.
	 */
	private InputStream templateInputStream;
	
	private String reportId;
	private String resourceBundle;
	private String reportPageSize;
	private String reportPageOrientation;
	private boolean onlyCompile;
	/**
	 * The connection and the entity manager are only stored. Opening, committing and closing them
	 * remain with the caller.
	 */
	private Connection dbConnection;
	private EntityManager entityManager;
	private Locale reportLocale;
	private String reportTempDirectory;
	private String reportFormat;
	private String reportFileName;
	private String jPQLQuery;
	private String sQLQuery;
	private String reportTitle;
		
	public String getTemplateURL() {
		return templateURL;
	}

	public void setTemplateURL(String templateURL) {
		this.templateURL = templateURL;
	}

	public InputStream getTemplateInputStream() {
		return templateInputStream;
	}

	public void setTemplateInputStream(InputStream templateInputStream) {
		this.templateInputStream = templateInputStream;
	}

	public String getReportId() {
		return reportId;
	}
	
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	
	public String getResourceBundle() {
		return resourceBundle;	
	}
	
	public void setResourceBundle(String resourceBundle) {
		this.resourceBundle = resourceBundle;
	}
	
	public String getReportPageSize() {
		return reportPageSize;
	}

	public void setReportPageSize(String reportPageSize) {
		this.reportPageSize = reportPageSize;
	}

	public String getReportPageOrientation() {
		return reportPageOrientation;
	}

	public void setReportPageOrientation(String reportPageOrientation) {
		this.reportPageOrientation = reportPageOrientation;
	}

	public boolean isOnlyCompile() {
		return onlyCompile;
	}
	
	public void setOnlyCompile(boolean onlyCompile) {
		this.onlyCompile = onlyCompile;
	}


	public Connection getDbConnection() {
		return dbConnection;
	}
	
	public void setDbConnection(Connection dbConnection) {
		this.dbConnection = dbConnection;
	}
	
	public EntityManager getEntityManager() {
		return entityManager;
	}
	
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}
	
	public Locale getReportLocale() {
		return reportLocale;	
	}
	
	public void setReportLocale(Locale reportLocale) {
		this.reportLocale = reportLocale;
	}
	
	public String getReportTempDirectory() {
		return reportTempDirectory;
	}
	
	public void setReportTempDirectory(String reportTempDirectory) {
		this.reportTempDirectory = reportTempDirectory;
	}
	
	public String getReportFormat() {
		return reportFormat;
	}
	
	public void setReportFormat(String reportFormat) {
		this.reportFormat = reportFormat;
	}
	
	public String getReportFileName() {
		return reportFileName;
	}
	
	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}
	
	/**
	 * The name after get starts with two capitals, so JavaBeans introspection calls this property
	 * JPQLQuery, not jPQLQuery, and likewise SQLQuery below. Tools that bind by property name must
	 * use those spellings.
	 */
	public String getJPQLQuery() {
		return jPQLQuery;
	}
	
	public void setJPQLQuery(String jPQLQuery) {
		this.jPQLQuery = jPQLQuery;
	}

	public String getReportTitle() {
		return reportTitle;
	}

	public void setReportTitle(String reportTitle) {
		this.reportTitle = reportTitle;
	}

	public String getSQLQuery() {
		return sQLQuery;
	}

	public void setSQLQuery(String query) {
		sQLQuery = query;
	}	
}
