package com.privonor.titus.reportgenerator;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** The demo table task as a JPA entity, for the JPQL report of TemplateReportGeneratorTest. */
@Entity
@Table(name = "task")
public class Task {
	@Id
	private Integer taskid;
	private String title;
	private String owner;
	private BigDecimal hours;
	/**
	 * Holds the date as an integer, as the table does. The report's formatter renders it as a
	 * date.
	 */
	private Integer duedate;

	public Integer getTaskid() { return taskid; }
	public String getTitle() { return title; }
	public String getOwner() { return owner; }
	public BigDecimal getHours() { return hours; }
	public Integer getDuedate() { return duedate; }
}
