/*
 * Renders a TableView tree as indented plain text, one line per node, each starting with spaces
 * and "|-". The constructor sorts the root and assigns ids first. render resets currPos and passes
 * the work to TableTreeView.draw, whose addRootNode and addNode calls read that shared indent and
 * grow it.
 */
package com.privonor.titus.listgenerator.view;

import java.io.Serializable;

public class SimpleTreeView extends TableTreeView implements Serializable {
    int currPos;

    public SimpleTreeView(TableView root) {
        treeModel = root;
        root.sortMe();
        root.initializeIds();
    }
    
    public String render() {
        currPos = 0;
        return draw(treeModel, -1, -1);
    }

    private StringBuffer attribute(String name, int value) {
        return new StringBuffer().append(' ').append(name).append("=\"").append(value).append('"');
    }

    private StringBuffer attribute(String name, String value) {
        return new StringBuffer().append(' ').append(name).append("=\"").append(value).append('"');
    }

    private String space(int pos) {
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<pos;i++) sb.append(" ");
        sb.append("|-");
        return sb.toString();
    }

    protected String addNode(int id, int parentId, int pos, String label) {
        return new StringBuffer().append(space(currPos)).append(label).append("\n").toString();
    }

    protected String addRootNode(int id, int parentId, String pos, String label, boolean isInverseNode) {
        StringBuffer sb = new StringBuffer().append(space(currPos)).append(label).append("\n");
        try {
            // The indent grows by the position plus 3 and never shrinks: "2" adds 5 and the root's
            // "-1" adds 2, while a position with the 'n' suffix fails to parse and adds nothing.
            currPos += Integer.parseInt(pos) + 3;
        }
        catch(Exception e) {}
        return sb.toString();
    }

}
