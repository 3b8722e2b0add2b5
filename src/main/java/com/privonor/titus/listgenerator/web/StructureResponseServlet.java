/*
 * Serves the Titus table tree over HTTP. init initializes Titus from the "config" init parameter
 * and the servlet context, then sets up the DB connection from the configuration. A GET with
 * reload=true walks the table behind the requested tree node into the session's tree view and
 * renders it. Every other GET, and each POST, resolves the node to a field and answers an XML
 * description of that field and its table. Both paths find the node through the jsPath request
 * parameter, in the tree view looked up with the caller's session.
 */
package com.privonor.titus.listgenerator.web;

import com.privonor.titus.listgenerator.Titus;
import com.privonor.titus.listgenerator.config.ConfigurationFactory;
import com.privonor.titus.listgenerator.db.connection.ConnectionFactory;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.Table;
import com.privonor.titus.listgenerator.util.TitusPathUtil;
import com.privonor.titus.listgenerator.view.TableTreeView;
import com.privonor.titus.listgenerator.view.TreeModelView;
import com.privonor.titus.listgenerator.view.visitor.AbstractTableViewWalker;
import com.privonor.titus.listgenerator.view.visitor.TableTreeViewGenerator;
import com.privonor.titus.web.DummyResourceBundle;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StructureResponseServlet extends HttpServlet
{
    private static final Log log = LogFactory.getLog("Titus");

    public static final String TITUS_STRUCTURE = "com.privonor.titus.listgenerator.titus";

    /**
     * Initialize Titus Structure
     *
     * @throws ServletException
     */
    public void init() throws ServletException
    {
        // getInitParameter returns null when "config" is not set for this servlet, and that null
        // is passed on to Titus.initialize unchanged.
        String config = getServletConfig().getInitParameter("config");

        Titus.initialize(config, getServletContext());

        try
        {
            // The DB connection is set up from the configuration manager's configuration and a
            // connection is requested once here; an SQLException is only printed, so init still
            // returns normally and the servlet is put into service.
            ConnectionFactory.getDBConnection().initialize(ConfigurationFactory.getConfigurationManager()
                                                                                .getConfiguration());
            ConnectionFactory.getDBConnection()
                             .getConnection();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
    }

    private void reloadTree(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // The tree view is looked up with the caller's session, not shared through a field of this
        // servlet.
        TableTreeView treeView = TableTreeView.getInstance("", request.getSession());
        String jsPath = request.getParameter("jsPath");

        System.out.println("jsPath:"+jsPath);

        AbstractTableViewWalker viewWalker = new TableTreeViewGenerator();
        // setDeepLevel is called on the class, so the depth of 2 applies to every
        // AbstractTableViewWalker, not only to this walker.
        AbstractTableViewWalker.setDeepLevel(2);
        viewWalker.setResourceBundle(new DummyResourceBundle());
        TreeModelView treeModelView = treeView.getTreeview(jsPath);

        System.out.println("Table:"+treeModelView.getName());
        // The node's name (a table, foreign or inverse id) yields the table name.
        Table table=Titus.getStructureManager(getServletContext()).getTable(TitusPathUtil.getTableName(treeModelView.getName()));
        // The walk fills the found node from the table's structure; tree ids are reinitialized
        // after the walk has changed the node and before render runs.
        viewWalker.startProcess(table, treeModelView);
        treeView.reInitializeTreeIds();

        treeView.render();



    }

    /**
     * Reloads the tree when the "reload" parameter is "true",
     * otherwise answers the field description.
     *
     * @throws ServletException
     * @throws IOException
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        System.out.println(getServletConfig());
        // Only the exact lowercase value "true" reloads; a missing parameter or "TRUE" goes to
        // doIt.
        if ("true".equals(request.getParameter("reload")))
            reloadTree(request, response);
        else
            doIt(request, response);
    }

    /**
     * Answers the field description.
     *
     * @throws ServletException
     * @throws IOException
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // POST ignores the reload parameter and always answers the field description.
        doIt(request, response);
    }

    /**
     * Escapes only '<' and '>'; '&' and quotes pass through unchanged. Example: "a<b>c" becomes
     * "a&lt;b&gt;c". A null argument throws NullPointerException.
     */
    private String myEncode(String str)
    {
        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);

            switch(c)
            {
                case '<':
                    sb.append("&lt;");

                    break;

                case '>':
                    sb.append("&gt;");

                    break;

                default:
                    sb.append(c);

                    break;
            }
        }

        return sb.toString();
    }

    /**
     * Writes the field at the requested tree path and its table as XML.
     */
    private void doIt(HttpServletRequest request, HttpServletResponse response)
    {
        System.out.println(getServletConfig());

        // Prints every servlet-context attribute name to standard output before the request itself
        // is handled.
        Enumeration enumeration=getServletContext().getAttributeNames();

        System.out.println("----");
               while(enumeration.hasMoreElements()){
                   System.out.println(enumeration.nextElement());
               }

        TableTreeView treeView = TableTreeView.getInstance("", request.getSession());
        String jsPath = request.getParameter("jsPath");
        System.out.println("-------------------------------------");
        System.out.println("jsPath:"+jsPath);
        // nodeName is the Titus path used to find the field; completePath is only echoed to the
        // client in the path element.
        String nodeName=treeView.getTitusNodePath(jsPath);
        String completePath=treeView.getTitusPath(jsPath);
        System.out.println("nodeName:"+nodeName);
        System.out.println("completePath:"+completePath);
        Field field=Titus.getStructureManager(getServletContext()).getFieldByTitusPath(nodeName);
        // The table written out is the field's parent table, not one looked up separately from the
        // request.
        Table table=field.getParentTable();

        System.out.println("FIELD:"+field+" - res:"+field.getResource()+" type:"+field.getType());

        response.setContentType("text/xml");

        StringBuffer xmlResponse=new StringBuffer();

        xmlResponse.append("<?xml version=\"1.0\" ?>\n");
        // Only the path is escaped and placed in a CDATA section; type, resources and names are
        // appended as the structure objects return them.
        xmlResponse.append("<filter>\n")
                   .append("<type>").append(field.getType()).append("</type>\n")
                   .append("<fieldresource>").append(field.getResource()).append("</fieldresource>\n")
                   .append("<path><![CDATA[").append(myEncode(completePath)).append("]]></path>\n")
                   .append("<field>").append(field.getName()).append("</field>\n")
                   .append("<table>").append(table.getName()).append("</table>\n")
                   .append("<tableresource>").append(table.getResource()).append("</tableresource>\n");

        xmlResponse.append("</filter>");

        ////////////////RESPUESTA//////////////////
        try
        {
            // The whole XML is written in one call before the writer is flushed and closed; an
            // IOException is only printed, so the client gets whatever was sent before the
            // failure.
            PrintWriter write = response.getWriter();
            System.out.println("xml:\n"+xmlResponse);
            write.write(xmlResponse.toString());
            write.flush();
            write.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
}
