/*
 * Parses a collection of titus path strings into one tree of table nodes and field leaves, where
 * paths with the same prefix share nodes. The constructor calls tokenize. tokenize scans each path
 * for the five main separators ('.', '>>', '->', '<<', '*>') and turns each segment between them
 * into a TableNodeTree keyed by its full prefix. The first '.' ends the path, and the rest of the
 * string becomes a field leaf. Each Relation records the separator that came before its child, and
 * the Tree records whether any path used '->'. show and main print the resulting tree.
 */
package com.privonor.titus.listgenerator.engine;

import com.privonor.titus.listgenerator.util.TitusPathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TitusPath {

    /* IMPORTANT : TAKE INTO ACCOUNT ORDER TO DEFINICIONS OF CONSTANTS
     * PRIVATE AND PUBLIC CONSTANTS ARE COMPLEMENT AND SHOULD HAVE THE
     * SAME ORDER TO PUT INTO TABLES SEPARATORS ITS CORRESPONDING STRINGS*/

    /* Main Separators */
    private static final String FIELD_SEPARATOR = ".";
    private static final String KEYS_INTERNAL_SEPARATOR = "-"; //NOT MAIN (inside FOREIGN RELA) FOR EXPR TITUSPATH WITHOUT RELAS
    private static final String TABLE_KEYS_INTERNAL_SEPARATOR = ":"; // NOT MAIN (inside DYNAMICCOLUMN_RELATION)
    private static final String FOREIGN_RELATION_SEPARATOR = ">>";
    private static final String STRONG_RELATION_SEPARATOR = "->";
    private static final String INVERSE_RELATION_SEPARATOR = "<<";
    private static final String DYNAMICCOLUMN_RELATION_SEPARATOR = "*>";
    public static final String DYNAMICCOLUMN_ID_SEPARATOR = "+"; //Column Field id (PATH+TABLECOLUMNID)

    /**
     * tokenize only scans SEPARATORS indices 0 to 4, so ':', '-' and '+' are never split on and
     * stay inside node names such as elwisuser:recorduser.
     */
    private static final int MAIN_SEPARATOR_SIZE = 5; //MAIN SEPARATOR (removes KEYS_INTERNAL_SEPARATOR)
                                                        
    public static final int  FIELD_TYPE = 0; // no relation type for column field '.'
    public static final int  FOREIGN_RELATION_TYPE = 1;
    public static final int  STRONG_RELATION_TYPE = 2;
    public static final int  INVERSE_RELATION_TYPE = 3;
    public static final int  DYNAMICCOLUMN_RELATION_TYPE = 4;
    public static final int  TABLE_KEYS_INTERNAL_TYPE = 5;
    public static final int  KEYS_INTERNAL_TYPE = 6;
    public static final int  DYNAMICCOLUMN_ID_TYPE = 7;

    private static final String[] SEPARATORS = new String[8];
    
    
    /* SEPARATORS[0..4] Main separartor to determinate keys on a titus paht.
     *
     */
    static {
    	SEPARATORS[TitusPath.FIELD_TYPE]=  TitusPath.FIELD_SEPARATOR;
    	SEPARATORS[TitusPath.FOREIGN_RELATION_TYPE]=  TitusPath.FOREIGN_RELATION_SEPARATOR;
    	SEPARATORS[TitusPath.STRONG_RELATION_TYPE]=  TitusPath.STRONG_RELATION_SEPARATOR;
    	SEPARATORS[TitusPath.INVERSE_RELATION_TYPE]=  TitusPath.INVERSE_RELATION_SEPARATOR;
    	SEPARATORS[TitusPath.DYNAMICCOLUMN_RELATION_TYPE ]=  TitusPath.DYNAMICCOLUMN_RELATION_SEPARATOR;
    	SEPARATORS[TitusPath.TABLE_KEYS_INTERNAL_TYPE]= TitusPath.TABLE_KEYS_INTERNAL_SEPARATOR;
    	SEPARATORS[TitusPath.KEYS_INTERNAL_TYPE]=  TitusPath.KEYS_INTERNAL_SEPARATOR;
    	SEPARATORS[TitusPath.DYNAMICCOLUMN_ID_TYPE]=  TitusPath.DYNAMICCOLUMN_ID_SEPARATOR;
    }
    
    public static int getMainSeparatorSize() {
        return MAIN_SEPARATOR_SIZE;
    }

    /**
     * A negative type returns an empty string. A type of 8 or more throws
     * ArrayIndexOutOfBoundsException because SEPARATORS has eight slots.
     */
    public static String getSeparator(int type) {

     if (type < 0){
     	return "";
     }
     return SEPARATORS[type];
        
    }

    private Tree tree;

    @SuppressWarnings("unchecked")
	public TitusPath(Collection titusPaths) {
       tokenize(titusPaths);
    }

    /**
     * Compares the delimiter with the path one character at a time, starting at pos, and stops at
     * the first mismatch. The caller must leave room for the whole delimiter, since charAt throws
     * past the end of the string.
     */
    private boolean hasDelimiter(int pos, String delimiter, String titusPath) {
    	boolean findDelimiter =true;
        for (int delim=0; delim < delimiter.length(); delim++){
        	if (titusPath.charAt(pos++) != delimiter.charAt(delim)){
        		findDelimiter = false;
        		break;
        	}
        }

        return findDelimiter;
    }

    @SuppressWarnings("unchecked")
	private void tokenize(Collection titusPaths) {
        tree = new Tree();
        boolean beginPath=false;
        // This flag is shared by all paths and is copied into tree.hasStrongRelation after the
        // loop. beginPath, by contrast, is reset for each path.
        boolean strongRelation= false;
        for (Iterator iterator = titusPaths.iterator(); iterator.hasNext();) {
            beginPath = true;
            String titusPath = (String) iterator.next();

            // Holds the type of the separator before the next segment. A new child relation gets
            // this type, not the type of the separator that follows the segment.
            int lastType = -1;
            int lastPosition=0;
            // current is null only before the first path has created the root.
            TableNodeTree current = tree.root;
            for(int position = 0; position < titusPath.length(); position++){
               // Tries every main separator at this position in index order. After a non-field
               // match, the remaining types are still checked at the same position.
               for (int type = 0; type < TitusPath.getMainSeparatorSize(); type++){
            	   String delimiter = TitusPath.getSeparator(type);
            	   if (hasDelimiter(position, delimiter, titusPath)){ 
            	         // The simple node is the text since the previous separator. The prefix up
            	         // to this separator is the key that lets several paths share a node.
            	         String simpleTitusPathNode = titusPath.substring(lastPosition, position);
		           	     String titusPathNode = titusPath.substring(0, position);
		           	     if (!strongRelation && type == TitusPath.STRONG_RELATION_TYPE){
		           	    	 strongRelation= true;
		           	     }
		           	     // The first segment of every path maps to the root. Only the first path
		           	     // creates the root, and a later path with a different first segment is
		           	     // still attached under it.
		           	     if(beginPath){
		           	    	if (current == null){
		           	    		tree.root= new TableNodeTree(simpleTitusPathNode, titusPathNode);
		           	    		tree.root.isRoot= true;
		           	    	} 
		           	        current = tree.root;
		           	        lastType = type;
		           	        beginPath = false;
		           	    }else if(!(tree.root.titusPath.equals(simpleTitusPathNode)))
		           	    	   {
		           	    	       // Reached only when the segment differs from the root's path.
		           	    	       // Reuses the child already stored under this prefix, or adds a
		           	    	       // new one typed by the previous separator.
		           	    	       Relation aux = current.getRelation(titusPathNode);
		           	    	       if (aux != null){
		           	    	    	   current = (TableNodeTree)aux.element;
		           	    	       }else{
		           	    	           current =  current.addRelation(simpleTitusPathNode, titusPathNode, lastType);
		           	    	       }
		           	    	       lastType = type;
		           	    	   } 
		           	     lastPosition=position+delimiter.length();
		           	     // The first '.' ends table parsing. Everything after it, including any
		           	     // later separators, becomes the field name and is stored on the current
		           	     // node under the full path. Setting position to the end and then breaking
		           	     // stops both loops.
		           	     if (type == TitusPath.FIELD_TYPE){
		           	    	 String fieldName = titusPath.substring(lastPosition, titusPath.length());
		           	    	 current.addFieldRelation(fieldName, titusPath);
		           	    	 position= titusPath.length();
		           	    	 break;
		           	     } 
            	   }
               }
            }
          } 
        tree.hasStrongRelation = strongRelation;
     }
    
   /**
    * Holds the single root and the flag that tokenize sets after reading all paths.
    */
   class Tree{
	   
	   TableNodeTree root = null;
	   boolean hasStrongRelation = false;
	 
	   public Tree() {
	   }
   }
   
    /**
     * titusPath is the full path string. name is set by the TableNodeTree constructor or, for
     * field leaves, by addFieldRelation.
     */
    class NodeTree{
    	
    	String titusPath;
    	String name;
    	
    	public NodeTree(String titusPath) {
    		this.titusPath = titusPath;
    	}
    	public String toString (){
    		return "Name:"+name;
    	}
    }
    
    
    /**
     * relations maps each child's full path to its Relation in insertion order, so show prints
     * children in the order the paths introduced them. strongRelations holds the paths of children
     * added with the '->' type.
     */
    class TableNodeTree extends NodeTree{
    	String simplePath;
    	boolean isRoot;
    	@SuppressWarnings("unchecked")
		Map relations;
    	@SuppressWarnings("unchecked")
		List strongRelations;
    	
    	@SuppressWarnings("unchecked")
		public TableNodeTree(String simplePath, String titusPath) {
    		super(titusPath);
    		this.name= TitusPathUtil.getTableName(simplePath);
    	    this.simplePath= simplePath;
			relations  = new LinkedHashMap();
    	    strongRelations = new ArrayList();
		}
    	public Relation  getRelation(String titusPath) {
    		return ((Relation)relations.get(titusPath));
    	}
    	
    	public String toString (){
    		return "Table:"+name + " Path:"+titusPath;
    	}
    	public boolean hasStrongRelations() {
    	    return !strongRelations.isEmpty();	
    	}
    	@SuppressWarnings("unchecked")
		public TableNodeTree addRelation(String simpleTitusPath, String titusPath, int type) {
    		TableNodeTree nodeTree =  new TableNodeTree(simpleTitusPath, titusPath);
    		Relation relation = new Relation();
    		relation.element= nodeTree;
    		relation.parent = this;
    		relation.type= type;
    		relations.put(titusPath, relation);
    		if (type== TitusPath.STRONG_RELATION_TYPE){
    			strongRelations.add(titusPath);
    		}
    		return nodeTree;
    	}
    	@SuppressWarnings("unchecked")
		public void addFieldRelation(String fieldName, String titusPath){
    		NodeTree nodeTree =  new NodeTree(titusPath);
    		nodeTree.name = fieldName;
    		Relation relation = new Relation();
    		relation.element= nodeTree;
    		relation.parent = this;
    		relation.type= TitusPath.FIELD_TYPE;
    		relations.put(titusPath, relation);
    	}
    	@SuppressWarnings("unchecked")
		public Iterator getRelationsIterator(){
    		return relations.values().iterator();
    	}

    }
    
    /**
     * An edge from parent to element. type is the separator that preceded element in the path.
     */
    class Relation{
    	
    	NodeTree element;
    	int type;
    	NodeTree parent;
    	
    	public String toString() {
    		return"Rel:"+element+" - Type:"+TitusPath.getSeparator(type);
    	}

    }
    
   public Tree geTree(){
	  return tree; 
   }
    
   /**
    * Appends the node and, below it, its fields and tables, one a line; pos is the depth of the
    * parent (-1 for the root), and each level indents two spaces more.
    */
   public void show(TableNodeTree nodeTree, StringBuffer sb, int pos){
	   for (int i = 0; i <= pos; i++) sb.append("  ");
	   sb.append(nodeTree).append("\n");
	   for (Iterator iterator = nodeTree.getRelationsIterator(); iterator.hasNext();) {
		   NodeTree child = ((Relation) iterator.next()).element;
		   // Table children recurse. Field leaves are printed in place, one level deeper than this
		   // node.
		   if (child instanceof TableNodeTree) {
			   show((TableNodeTree) child, sb, pos + 1);
		   } else {
			   for (int i = 0; i <= pos + 1; i++) sb.append("  ");
			   sb.append(child).append("\n");
		   }
	   }
   }
   
   public static void main (String[] args){
	   
	   // The second path gives root address a type 1 child address>>elwisuser:recorduser. That
	   // child has a type 2 child ending in ->address:addressid, which holds field addressName.
	   // The fourth path reuses the two nodes made by the third path and adds two more below them.
	   String[] paths = {
               "address.addressName",
               "address>>elwisuser:recorduser->address:addressid.addressName",
               "address<<contactperson:addressid->address:contactpersonid.addressName",
               "address<<contactperson:addressid->address:contactpersonid>>elwisuser:recorduser->address:addressid.addressName"
       };
       
       List list = Arrays.asList(paths);
       TitusPath tokenizer = new TitusPath(list);
       Tree tree= tokenizer.geTree();
       TableNodeTree root = tree.root;
       StringBuffer sb = new StringBuffer();
       // Passing pos -1 leaves the root unindented and indents its children by two spaces.
       tokenizer.show(root, sb, -1);
       System.out.println(sb);
       
   }
}
