<%-- The list report of the tasks (list taskList): the report tags write its settings as hidden
     inputs of the form, which posts them to FantaTestAction (a PDF). --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/titus.tld" prefix="titus" %>
<html:html>
<head><title>Tasks report</title></head>
<body>
<titus:reportInitializeConstants/>
<html:form action="/FantaTestAction">
	<titus:report id="taskReport" title="Tasks by owner" locale="en" pageSize="${PAGE_A4}" pageOrientation="${PAGE_ORIENTATION_PORTRAIT}"/>
	<titus:reportField name="owner" resourceKey="Owner" type="${FIELD_TYPE_STRING}" width="10" fieldPosition="1" isGroupingColumn="true"/>
	<titus:reportField name="taskid" resourceKey="Task" type="${FIELD_TYPE_INTEGER}" width="10" align="${FIELD_ALIGN_RIGHT}" fieldPosition="2"/>
	<titus:reportField name="title" resourceKey="Title" type="${FIELD_TYPE_STRING}" width="45" fieldPosition="3"/>
	<titus:reportField name="duedate" resourceKey="Due date" type="${FIELD_TYPE_DATEINT}" width="20" patternKey="dd/MM/yyyy" fieldPosition="4"/>
	<titus:reportField name="hours" resourceKey="Hours" type="${FIELD_TYPE_DECIMALNUMBER}" width="15" align="${FIELD_ALIGN_RIGHT}" patternKey="#,##0.00" fieldPosition="5"/>
	<titus:reportGroupSort width="100%" resourceBundle="com.privonor.titus.web.resources.ReportResources">
		<titus:groupSortColumn name="owner" labelKey="task.owner" resourceBundle="com.privonor.titus.web.resources.ReportResources"/>
		<titus:groupSortColumn name="title" labelKey="task.title" resourceBundle="com.privonor.titus.web.resources.ReportResources"/>
		<titus:groupSortColumn name="duedate" labelKey="task.duedate" isDate="true" resourceBundle="com.privonor.titus.web.resources.ReportResources"/>
	</titus:reportGroupSort>
	<html:submit value="PDF"/>
</html:form>
</body>
</html:html>
