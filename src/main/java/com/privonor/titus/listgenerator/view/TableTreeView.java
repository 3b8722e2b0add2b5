/*
 * Base for rendering a tree of TreeModelView nodes and for mapping dot-separated client node paths
 * back to model nodes. draw walks a table recursively and emits its root entry, fields, foreign
 * tables and inverse group through addRootNode and addNode, which subclasses turn into output. The
 * four path lookups share one token walk: numbers index foreign or field children, and an 'i'
 * token marks an inverse group whose next token picks the inverse child. Trees can be kept in the
 * HTTP session under a name-based key.
 */
package com.privonor.titus.listgenerator.view;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class TableTreeView {
    private static final Log log = LogFactory.getLog(TableTreeView.class);
    protected TreeModelView treeModel;
    private String inverseRelationLabel; //Label to be used in inverse nodes
    /**
     * Label of the placeholder node that draw adds under a table that has no elements yet.
     */
    private String loadingLabel;
    private String module;

    /**
     * Prefix of the session attribute key; the given name is appended to it, so each name holds
     * one tree.
     */
    private static final String INSTANCE_KEY = "com.privonor.titus.TableTreeView.";

    /*
     * Sorts the tree model and initializes its ids again
     */
   public void reInitializeTreeIds() {
        ((TableView)treeModel).sortMe();
        ((TableView)treeModel).initializeIds();
   }

   /**
    * Returns the node path of the field named by the last token, or null when the path ends on a
    * table or an inverse node; for example, "-1.2.0" skips the root's -1, enters foreign table 2
    * and returns field 0's node path.
    */
   public String getTitusNodePath(String jsNodePath) {
       TreeModelView node = treeModel;
       String nodePath = null;
       StringTokenizer stringTokenizer = new StringTokenizer(jsNodePath, ".");
       while(stringTokenizer.hasMoreTokens()) {
           String token = stringTokenizer.nextToken();
           boolean isInverseNode = false;
           // The number after 'i' is only checked to be non-negative; the next token picks the
           // inverse child, so "i3.0" leads to inverse node 0.
           if (token.indexOf('i') > -1) {
               isInverseNode = true;
               token = token.substring(1);
           }
           // Negative indexes, such as the -1 that draw gives the root, are skipped.
           int nodeIndex = Integer.parseInt(token);
           if (nodeIndex > -1) {
               if (isInverseNode) {
                   nodeIndex = Integer.parseInt(stringTokenizer.nextToken());
                   node = node.getInverseNode(nodeIndex);
               }
               else {
                  if (node.isForeignNode(nodeIndex)) node = node.getForeignNode(nodeIndex);
                  else if(!stringTokenizer.hasMoreTokens()) {
                      nodePath = node.getFieldNode(nodeIndex).getNodePath();
                  }
               }
           }
       }
       return nodePath;
   }

   /*
    * Works similar to the getTitusPath method
    */
   public TreeModelView getTreeview(String jsNodePath) {
       // Same walk as getTitusNodePath, but it returns the deepest node reached; a final field
       // index leaves node at the table that holds the field.
       TreeModelView node = treeModel;
       StringTokenizer stringTokenizer = new StringTokenizer(jsNodePath, ".");
       while(stringTokenizer.hasMoreTokens()) {
           String token = stringTokenizer.nextToken();
           boolean isInverseNode = false;
           if (token.indexOf('i') > -1) {
               isInverseNode = true;
               token = token.substring(1);
           }
           int nodeIndex = Integer.parseInt(token);
           if (nodeIndex > -1) {
               if (isInverseNode) {
                   nodeIndex = Integer.parseInt(stringTokenizer.nextToken());
                   node = node.getInverseNode(nodeIndex);
               }
               else {
                  if (node.isForeignNode(nodeIndex)) node = node.getForeignNode(nodeIndex);
                  else if(!stringTokenizer.hasMoreTokens()) {
                      break;
                  }
               }
           }
       }
       return node;
   }

   /**
    * Resolves a client path to a node id; unlike the other lookups, it strips the 'n' suffix that
    * draw adds for empty tables, so "2n" is read as 2.
    */
   public int getNodeId(String jsNodePath) {
       TreeModelView node = treeModel;
       boolean isInverseNodeResult = false;
       StringTokenizer stringTokenizer = new StringTokenizer(jsNodePath, ".");
       while(stringTokenizer.hasMoreTokens()) {
           String token = stringTokenizer.nextToken();
           boolean isInverseNode = false;
           if (token.indexOf('i') > -1) {
               isInverseNode = true;
               token = token.substring(1);
               // A path that ends on an inverse token names the group itself, so "-1.i3" returns
               // the root's inverse node id.
               if (!stringTokenizer.hasMoreTokens()) {
                   isInverseNodeResult = true;
                   break;
               }
           }
           int pos = token.indexOf("n");
           if (pos > 0) token = token.substring(0, pos);
           int nodeIndex = Integer.parseInt(token);
           if (nodeIndex > -1) {
               if (isInverseNode) {
                   String inverseToken = stringTokenizer.nextToken();
                   pos = inverseToken.indexOf("n");
                   if (pos > 0) inverseToken = inverseToken.substring(0, pos);
                   nodeIndex = Integer.parseInt(inverseToken);
                   node = node.getInverseNode(nodeIndex);
               }
               else {
                  if (node.isForeignNode(nodeIndex)) node = node.getForeignNode(nodeIndex);
                  else if(!stringTokenizer.hasMoreTokens()) {
                      // A final field index stops the walk here, so a field path yields the id of
                      // its table, not of the field.
                      break;
                  }
               }
           }
       }
       return !isInverseNodeResult ? node.getId() : node.getInverseNodeId();
   }

   /**
    * Same walk as getTitusNodePath, but it returns the field's full Titus path, or an empty string
    * when the path does not end on a field.
    */
   public String getTitusPath(String jsNodePath) {
       TreeModelView node = treeModel;
       String path = "";
       StringTokenizer stringTokenizer = new StringTokenizer(jsNodePath, ".");
       while(stringTokenizer.hasMoreTokens()) {
           String token = stringTokenizer.nextToken();
           boolean isInverseNode = false;
           if (token.indexOf('i') > -1) {
               isInverseNode = true;
               token = token.substring(1);
           }
           int nodeIndex = Integer.parseInt(token);
           if (nodeIndex > -1) {
               if (isInverseNode) {
                   nodeIndex = Integer.parseInt(stringTokenizer.nextToken());
                   node = node.getInverseNode(nodeIndex);
               }
               else {
                  if (node.isForeignNode(nodeIndex)) node = node.getForeignNode(nodeIndex);
                  else if(!stringTokenizer.hasMoreTokens()) {
                      path = node.getFieldNode(nodeIndex).getTitusPath();
                  }
               }
           }
       }
       if (log.isDebugEnabled()) log.debug("\nPath:" + jsNodePath + " - TitusPath:" + path);
       return path;
   }

   public abstract String render() ;

   protected abstract String addNode(int id, int parentId, int position, String label);

   protected abstract String addRootNode(int id, int parentId, String position, String label, boolean isInverseNode);

   /**
    * Fields take positions from 0 upward, foreign tables continue the same count, the inverse
    * group takes the next position, and its children restart at 0. For example, fields a and b,
    * table T and inverse table U give a=0, b=1, T=2, group=3 and U=0, so U is reached as "i3.0".
    */
   protected String draw(TreeModelView tableView, int parentId, int position) {
       StringBuffer sb = new StringBuffer();
       String pos = Integer.toString(position);
       // getNodeId strips this marker again before parsing the number.
       if (!tableView.hasElements()) pos += "n"; //Add 'n' character to the node position
       //Root node
       sb.append(addRootNode(tableView.getId(), parentId, pos, tableView.getLabel(), false));
       //If no elements the given pos is used
       if (!tableView.hasElements()) sb.append(addNode(tableView.getId() + 1, tableView.getId(), position, loadingLabel));
       //Add fields
       int elementPosition = 0;
       Iterator fieldsIterator = tableView.fieldsIterator();
       while (fieldsIterator.hasNext()) {
           FieldView field = (FieldView)fieldsIterator.next();
           sb.append(addNode(field.getId(), field.getParentId(), elementPosition++, field.getLabel()));
       }
       //Add tables
       Iterator foreignIterator = tableView.foreignRelationsIterator();
       while (foreignIterator.hasNext()) {
           TreeModelView tableModel = (TreeModelView)foreignIterator.next();
           sb.append(draw(tableModel, tableModel.getParentId(), elementPosition++));
       }
       //Add inverse relations
       if (tableView.hasInverseRelations()) {
           // The inverse group gets the id from getInverseNodeId and the label set through
           // setInverseRelationLabel; this is the only addRootNode call that passes true.
           sb.append(addRootNode(tableView.getInverseNodeId(), tableView.getId(), Integer.toString(elementPosition), inverseRelationLabel, true));
           int invNodePosition = 0;
           Iterator inverseIterator = tableView.inverseRelationsIterator();
           while (inverseIterator.hasNext()) {
               TreeModelView node = (TreeModelView)inverseIterator.next();
               // Inverse children are placed under the group's id rather than the table's, and
               // they are numbered from 0.
               sb.append(draw(node, tableView.getInverseNodeId(), invNodePosition++));
           }
       }
       return sb.toString();
   }

    public TreeModelView getTreeModel() {
        return treeModel;
    }

    public void setTreeModel(TableView treeModel) {
        this.treeModel = treeModel;
    }

    public void setInverseRelationLabel(String inverseRelationLabel) {
        this.inverseRelationLabel = inverseRelationLabel;
    }

    public void setLoadingLabel(String loadingLabel) {
        this.loadingLabel = loadingLabel;
    }

    /**
     * Returns null when nothing is stored under that name, because HttpSession.getAttribute does
     * so for a missing key.
     */
    public static TableTreeView getInstance(String name, HttpSession session) {
        return (TableTreeView)session.getAttribute(INSTANCE_KEY + name);
    }

    public static void setInstance(String name, TableTreeView treeView, HttpSession session) {
        session.setAttribute(INSTANCE_KEY + name, treeView);
    }

    public static void removeInstance(String name, HttpSession session) {
        session.removeAttribute(INSTANCE_KEY + name);
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
