/*
 * Calls the running web app over HTTP and checks its XML answers. newSession installs a fresh
 * CookieManager as the default handler, so each test has its own session, and creates the address
 * tree in it; the tests then render, reload or describe that tree and parse the answers with DOM.
 * node finds a tree node by its label and its parent's id. The tests use it to walk from the table
 * to its fields, foreign tables and inverse relations.
 */
package com.privonor.titus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The tree of a table (TitusServlet) and the description of its fields (StructureResponseServlet)
 * over HTTP, in one session, on the structure of WEB-INF/titus/structure.xml (depth 2).
 */
public class TitusServletIT {

    /**
     * The property titus.url selects the server; without it a local default is used.
     */
    private final String base = System.getProperty("titus.url", "http://localhost:8080/titus");
    private CookieManager cookies;

    @Before
    public void newSession() throws Exception {
        cookies = new CookieManager();
        // The default handler is JVM-wide and URL.openStream uses it, so the session cookie set by
        // create goes with every later get in the same test.
        CookieHandler.setDefault(cookies);
        assertEquals("", get("/TitusServlet?op=create&report=address"));
    }

    private String get(String query) throws Exception {
        try (InputStream in = new URL(base + query).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Collects the raw bytes and decodes them only at the end, so a UTF-8 character is
            // never split.
            for (int b; (b = in.read()) != -1; ) out.write(b);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static Element root(String xml) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return document.getDocumentElement();
    }

    /** The node of the tree with this label under the node of this id (-1: any parent). */
    private static Element node(Element tree, String label, String parentId) {
        // getElementsByTagName searches every depth in document order, so the first node that
        // matches both label and parent is the one returned.
        NodeList nodes = tree.getElementsByTagName("node");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            if (node.getAttribute("label").equals(label)
                    && (parentId.equals("-1") || node.getAttribute("parentId").equals(parentId))) return node;
        }
        return null;
    }

    @Test
    public void renderAnswersTheTreeOfTheCreatedTable() throws Exception {
        // An empty name answers the whole tree; with no name at all the servlet writes nothing, as
        // the last check of this test shows.
        Element tree = root(get("/TitusServlet?op=render&name="));
        assertEquals("tree", tree.getTagName());
        Element table = node(tree, "table.address", "-1");
        assertEquals("-1", table.getAttribute("parentId"));
        String id = table.getAttribute("id");
        Element field = node(tree, "address.name1", id);
        assertEquals("javascript:doSomething(" + field.getAttribute("id") + ")", field.getAttribute("method"));
        Element foreign = node(tree, "foreign.company", id);
        assertEquals("8", foreign.getAttribute("pos"));
        assertNotNull(node(tree, "company.login", foreign.getAttribute("id")));
        Element inverseGroup = node(tree, "treeview.inverserelation", id);
        // The inverse relations hang under one group node whose pos starts with i, unlike the
        // plain 8 of the foreign table.
        assertEquals("i9", inverseGroup.getAttribute("pos"));
        assertNotNull(node(tree, "contact.type", node(tree, "inverse.contact", inverseGroup.getAttribute("id")).getAttribute("id")));
        // a table past the depth is empty: its pos ends in n and it holds the loading node
        Element notLoaded = node(tree, "foreign.address", "-1");
        assertEquals("4n", notLoaded.getAttribute("pos"));
        assertNotNull(node(tree, "treeview.loading", notLoaded.getAttribute("id")));
        // without a name nothing is written
        assertEquals("", get("/TitusServlet?op=render"));
    }

    @Test
    public void reloadExpandsANodeAndSetsTheCookieOfTheOpenNodes() throws Exception {
        // Before the reload inverse.mail is not loaded, which shows in the n at the end of its
        // pos.
        assertEquals("0n", node(root(get("/TitusServlet?op=render&name=")), "inverse.mail", "-1").getAttribute("pos"));

        // Expands the node at jsPath 8.i2.0; afterwards its pos has lost the n and it holds fields
        // and foreign tables.
        Element tree = root(get("/TitusServlet?op=reload&name=&jsPath=8.i2.0&paths=8.i2.0P-P8&topOpenPaths=0&locale=de"));
        Element mail = node(tree, "inverse.mail", "-1");
        assertEquals("0", mail.getAttribute("pos"));
        assertNotNull(node(tree, "mail.mailid", mail.getAttribute("id")));
        assertNotNull(node(tree, "foreign.folder", mail.getAttribute("id")));
        // The foreign company node is found under the node whose id is 0.
        String company = node(tree, "foreign.company", "0").getAttribute("id");
        // the ids of the reloaded tree: the inverse node, then its foreign table, then topOpenPaths
        HttpCookie cod = null;
        // Takes the cookie named cod from the store; if none was set, cod stays null and the next
        // line fails.
        for (HttpCookie cookie : cookies.getCookieStore().getCookies()) if (cookie.getName().equals("cod")) cod = cookie;
        // The cookie holds the ids joined by dots: the mail node, then the company node, then 0
        // from topOpenPaths.
        assertEquals(mail.getAttribute("id") + "." + company + ".0", cod.getValue());
    }

    @Test
    public void structureResponseServletDescribesTheFieldAtAPath() throws Exception {
        // Describes the field company.login, reached from address through its foreign company.
        Element filter = root(get("/StructureResponseServlet?jsPath=8.1"));
        assertEquals("filter", filter.getTagName());
        assertEquals("string", text(filter, "type"));
        assertEquals("company.login", text(filter, "fieldresource"));
        // getTextContent has already decoded entities once, so &gt;&gt; left in the text means the
        // servlet escaped the path twice.
        assertEquals("address&gt;&gt;company:companyid.login", text(filter, "path"));
        assertEquals("login", text(filter, "field"));
        assertEquals("company", text(filter, "table"));
        assertEquals("table.company", text(filter, "tableresource"));
    }

    @Test
    public void structureResponseServletReloadWalksTheTableOfAForeignNode() throws Exception {
        get("/StructureResponseServlet?reload=true&jsPath=i9.0.4");
        Element tree = root(get("/TitusServlet?op=render&name="));
        Element address = node(tree, "foreign.address", "-1");
        assertEquals("4", address.getAttribute("pos"));
        assertNotNull(node(tree, "address.name1", address.getAttribute("id")));
        // the re-walked nodes are numbered anew, so no two nodes share an id
        Set<String> ids = new HashSet<String>();
        NodeList nodes = tree.getElementsByTagName("node");
        for (int i = 0; i < nodes.getLength(); i++) {
            // Set.add returns false for an id seen before, which fails the test.
            assertTrue(ids.add(((Element) nodes.item(i)).getAttribute("id")));
        }
    }

    private static String text(Element parent, String tag) {
        // Takes the first element with that tag at any depth; if there is none, item(0) is null
        // and the call throws.
        return parent.getElementsByTagName(tag).item(0).getTextContent();
    }
}
