/*
 * Routes requests by the "op" parameter. "create" builds a tree view of one table and stores it in
 * the HTTP session. "render" writes a stored view as an XML document. "reload" re-walks one node
 * of a stored view, rebuilds its node ids, records the open nodes in a cookie and then renders.
 * Render and reload look the view up by the request's "name" parameter, so a view must already be
 * stored under that name in the same session; create stores it under an empty name.
 */
package com.privonor.titus.web;

import com.privonor.titus.listgenerator.Titus;
import com.privonor.titus.listgenerator.config.ConfigurationFactory;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.Table;
import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;
import com.privonor.titus.listgenerator.util.DynamicColumnParameterUtil;
import com.privonor.titus.listgenerator.util.TitusPathUtil;
import com.privonor.titus.listgenerator.view.TableTreeView;
import com.privonor.titus.listgenerator.view.TableView;
import com.privonor.titus.listgenerator.view.TreeModelView;
import com.privonor.titus.listgenerator.view.XmlTreeView;
import com.privonor.titus.listgenerator.view.visitor.AbstractTableViewWalker;
import com.privonor.titus.listgenerator.view.visitor.TableTreeViewGenerator;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This servelet is responsible for the communication between the server and the tree view
 */
public class TitusServlet extends HttpServlet {

    private static final Log log = LogFactory.getLog(TitusServlet.class);


    public TitusServlet() {
    }


    public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);

        log.info("Start Titus initialization");
        // The "config" init parameter and the servlet context are handed to Titus.initialize once,
        // when the container initializes this servlet, before any request reaches doIt.
        String config = servletConfig.getInitParameter("config");

        Titus.initialize(config, servletConfig.getServletContext());

        log.info("End Titus initialization");
    }

    /**
     * GET method
     */
    protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws ServletException, IOException {
        doIt(httpServletRequest, httpServletResponse);
    }

    /**
     * POST method
     */
    protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws ServletException, IOException {
        doIt(httpServletRequest, httpServletResponse);
    }


    /**
     * This method evaluates the parameter "op" and run the respective method
     */
    private void doIt(HttpServletRequest request, HttpServletResponse response) {

        // A missing or unrecognised op falls through every branch, and nothing is written to the
        // response.
        String op = request.getParameter("op");
        if ("create".equals(op)) {
            create(request);
        } else if ("render".equals(op)) {
            render(request, response);
        } else if ("reload".equals(op)) {
            try {
                reload(request, response);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * This method is the first stage of the generation of the XML described in @see TreeModelView
     * It creates the default instance of the TableTreeView walker and generates the respective XML
     */
    private void create(HttpServletRequest request) {

        String tableName = request.getParameter("report");

        // The dummy bundle returns the last two dot-separated segments of a key instead of a
        // translation. For example, "a.b.c" gives lastIndexOf(".")=3, then lastIndexOf(".", 2)=1,
        // then substring(2)="b.c". The labels set below are therefore key fragments.
        DummyResourceBundle bundle = new DummyResourceBundle();
        Table table = Titus.getStructureManager(this.getServletConfig().getServletContext()).getTable(tableName);
        AbstractTableViewWalker generator = new TableTreeViewGenerator();

        generator.setResourceBundle(bundle);
        // The walker processes the whole table. Its result is cast to TableView and wrapped in an
        // XmlTreeView, which produces the XML.
        generator.startProcess(table);
        TableTreeView treeView = new XmlTreeView(((TableView) generator.getResult()));


        treeView.setInverseRelationLabel(bundle.getMessage(ConfigurationFactory.getConfigurationManager().getInverseResource()));
        treeView.setLoadingLabel(bundle.getMessage(ConfigurationFactory.getConfigurationManager().getLoadingResource()));
        // Stored under the empty name in the session. Render and reload later fetch a view by name
        // from the same session.
        TableTreeView.setInstance("", treeView, request.getSession());
    }


    /**
     * It gets the stored TreeView instance and render the XML
     */
    private void render(HttpServletRequest request, HttpServletResponse response) {

        log.debug("NAME:" + request.getParameter("name"));
        String reportName = request.getParameter("name");

        // Without a name, the request ends with no response body.
        if (reportName == null) return;

        TableTreeView treeView = TableTreeView.getInstance(reportName, request.getSession());

        String render = treeView.render();
        try {
            // The no-cache headers and an Expires date of 0 (the epoch) make the client fetch a
            // fresh tree on every request instead of reusing an earlier one.
            response.setContentType("text/xml");
            response.addHeader("Cache-Control", "no-cache");
            response.addHeader("Pragma", "no-cache");
            response.setDateHeader("Expires", 0);

            // The rendered fragment is wrapped in an XML declaration and a single <tree> root. The
            // writer is closed afterwards, which is why reload calls render as its last step.
            PrintWriter write = response.getWriter();
            write.write("<?xml version=\"1.0\" ?>\n");
            write.write("<tree>");
            write.flush();
            write.write(render);
            write.flush();
            write.write("</tree>");
            write.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * It gets the stored TreeView instance and the path of the node to be reload
     */
    private void reload(HttpServletRequest request, HttpServletResponse response) throws InterruptedException {

        String jsPath = request.getParameter("jsPath");
        String reportName = request.getParameter("name");
        String dynamicColumnParam = request.getParameter("dynamicParam");

        log.debug("Dynamic Column Params:" + dynamicColumnParam);
        if (reportName == null) return;

        TableTreeView treeView = TableTreeView.getInstance(reportName, request.getSession());

        ResourceBundleWrapper bundle = ConfigurationFactory.getConfigurationManager().getResourceBundleWrapper();
        Locale locale;
        try {
            // A missing locale parameter makes the Locale constructor throw NullPointerException.
            // Any exception here falls back to English.
            locale = new Locale(request.getParameter("locale"));
        } catch (Exception e) {
            locale = Locale.ENGLISH;
        }
        // The configured bundle is initialized with the request's locale before the walker is
        // given it, so the labels come from that locale.
        bundle.initialize(locale);

        AbstractTableViewWalker viewWalker = new TableTreeViewGenerator();
        viewWalker.setResourceBundle(bundle);
        if (dynamicColumnParam != null) {
            // The raw dynamicParam string is converted to a map that the walker uses as its
            // parameters. Without it, the walker runs with no parameters set.
            viewWalker.setParameters(DynamicColumnParameterUtil.renderParamtersAsMap(dynamicColumnParam));
        }

        // jsPath selects the node to reload. The node's name yields the table name, and the walker
        // then processes only that node against the table.
        TreeModelView treeModelView = treeView.getTreeview(jsPath);
        String tableName = TitusPathUtil.getTableName(treeModelView.getName());
        if (log.isDebugEnabled()) {
            log.debug("------ Reload:" + tableName + " -------");
        }
        StructureManager manager = Titus.getStructureManager(request.getSession().getServletContext());
        Table table = manager.getTable(tableName);

        viewWalker.startProcess(table, treeModelView);

        // The node ids are rebuilt after the subtree changes, so that the getNodeId calls below
        // return ids that match the new tree.
        treeView.reInitializeTreeIds();

        StringBuffer openNodesCookie = new StringBuffer();
        String openPaths = request.getParameter("paths");

        // Open paths arrive joined by "P-P". Each path is converted to its new node id and the ids
        // are joined with ".". For example, paths mapping to 3 and 7 give "3.7", and then "." plus
        // topOpenPaths is appended.
        String[] paths = null;
        if (openPaths != null && !openPaths.trim().equals(""))
            paths = openPaths.split("P-P");

        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                String jsOpenNode = paths[i];

                int openNode = treeView.getNodeId(jsOpenNode);
                openNodesCookie.append(openNode);

                if ((i + 1) < paths.length)
                    openNodesCookie.append(".");
            }


            String topOpenPaths = request.getParameter("topOpenPaths");
            openNodesCookie.append(".").append(topOpenPaths);

            // The "cod" cookie is added only when at least one open path was sent.
            Cookie cookie = new Cookie("cod", openNodesCookie.toString());
            response.addCookie(cookie);
        }

        render(request, response);


    }


}
