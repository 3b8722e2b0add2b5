/*
 * Desktop Swing tool that loads an XML structure file, lists its registered tables and shows a
 * chosen table as a tree. File > Load parses the file with BuildStructureOfXml, replaces manager
 * and refills tableList with the map's entries. Clicking the list, or pressing Enter in the F3
 * search window, calls loadTable. loadTable walks the table with TableTreeViewGenerator and turns
 * the resulting TableView into Swing nodes through TableTreeSwingGenerator. Selecting a tree node
 * prints its details to textArea. The listeners share the manager, tableList, tree, textArea and
 * status fields, and the constructor must load configuration before any walk.
 */
package com.privonor.titus.listgenerator.structure.visitor.util;

import com.privonor.titus.listgenerator.config.ConfigurationFactory;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.view.ModelView;
import com.privonor.titus.listgenerator.view.TableTreeSwingGenerator;
import com.privonor.titus.listgenerator.view.TableView;
import com.privonor.titus.listgenerator.view.visitor.AbstractTableViewWalker;
import com.privonor.titus.listgenerator.view.visitor.TableTreeViewGenerator;
import com.privonor.titus.listgenerator.xml.BuildStructureOfXml;
import com.privonor.titus.web.DummyResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Clase que nos dibuja todo el arbol jerarquico de
 * tablas y columnas que nos dibuja nuestro software
 * de bases de datos.
 */
public class DataBaseView extends JFrame implements KeyListener {

    /**
     * Has no root until setTreeData installs the first loaded table.
     */
    private JTree tree;
    private JFileChooser fc;
    /**
     * Starts as an empty manager, and each successful File > Load replaces it.
     */
    StructureManager manager;
    JTextArea textArea;
    JLabel status;
    MyDialog mySearch;
    /**
     * Holds Map.Entry objects from getRegisteredTables; MyListRender displays each entry's value,
     * which loadTable also uses as the table name.
     */
    JList tableList;


    /**
     * The constructor reads its configuration and opens the chooser through relative paths, so the
     * program must start in the directory that holds data/.
     */
    public static void main(String[] args){
        new DataBaseView().setVisible(true);
    }




    /**
     * Class Constructor
     * @throws HeadlessException
     */
    public DataBaseView() throws HeadlessException {
        // The path resolves against the working directory, and this call must come before
        // getTreeViewDeepLevel is read on the next line.
        ConfigurationFactory.getConfigurationManager()
                .initialize("data/config/titus.conf.properties");
        // The walks of loadTable go to the configured depth, as Titus.initialize sets it for the web.
        AbstractTableViewWalker.setDeepLevel(ConfigurationFactory.getConfigurationManager().getTreeViewDeepLevel());


        manager = new StructureManager();
        // Closing the window ends the JVM, while File > Exit only disposes the frame.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Built once and reused; each F3 press clears and shows it again.
        mySearch = new MyDialog(this);
        getContentPane().setLayout(
                new BorderLayout());
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JPanel panelNorth = new JPanel();
        getContentPane().add(panelNorth, BorderLayout.NORTH);
        panelNorth.setLayout(new BorderLayout());


        fc = new JFileChooser("./data");
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Keeps directories so the user can browse into them; the ".xml" test is case-sensitive,
        // so "A.XML" is hidden.
        fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                return (f.getName().endsWith(".xml"));
            }

            public String getDescription() {
                return "*.xml Databse structure files";
            }
        });

        tree = new MyJTree(null);
        tree.setEditable(false);
        TreeSelectionModel tsm = tree.getSelectionModel();
        // With single selection, getLastSelectedPathComponent is the one selected node.
        tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new MyRenderTree());
        tree.addTreeSelectionListener(new TreeSelectionListener(){
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                // The node is null when the selection is cleared, for example when a new model
                // replaces the tree.
                if (node != null) {
                    showValues(node.getUserObject());
                }
            }

            // Clears the area before logging, so only the latest node is shown; log puts a newline
            // before each message, so the first line is blank.
            private void showValues(Object userObject) {
                textArea.setText("");
                log("------------------------------------");
                if (userObject instanceof ModelView) {
                    ModelView view = (ModelView) userObject;
                    log(view.getLabel());
                    log(view.getName());
                    log(view.getTitusPath());
                } else {
                    log(userObject.toString());
                }
                log("\n");
            }
        });
        JScrollPane scrollPane = new JScrollPane(tree);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setBorder(new LineBorder(Color.BLACK));
        // The tree pane receives 20% of any extra width and the text pane the rest.
        splitPane.setResizeWeight(0.20);

        JMenu fileMenu = new JMenu();
        // The bundle is looked up on the classpath; a missing bundle or key throws
        // MissingResourceException during construction.
        fileMenu.setText(ResourceBundle.getBundle("DataBaseView").getString("menu.file"));
        JMenu helpMenu = new JMenu();
        helpMenu.setText(ResourceBundle.getBundle("DataBaseView").getString("menu.help"));
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(helpMenu);
        JMenuItem fLoad = new JMenuItem(ResourceBundle.getBundle("DataBaseView").getString("menu.file.load"));
        fLoad.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The chosen structure file replaces the manager, and its tables fill the list.
                if (fc.showOpenDialog(DataBaseView.this) == JFileChooser.APPROVE_OPTION) {
                    // If building or reading throws, manager is not replaced and the exception
                    // text appears in the status bar.
                    try {
                        BuildStructureOfXml builder = new BuildStructureOfXml();
                        builder.buildStructure(new FileInputStream(fc.getSelectedFile()));
                        manager = builder.getStructureManager();
                        initializeTableList();
                        // Clears an error message left by an earlier failed load.
                        status.setText("");
                    } catch (Exception ex) {
                        status.setText(ex.toString());
                    }
                }
            }
        });
        JMenuItem fExit = new JMenuItem(ResourceBundle.getBundle("DataBaseView").getString("menu.file.exit"));
        fExit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                DataBaseView.this.dispose();
            }
        });

        fileMenu.add(fLoad);
        fileMenu.add(fExit);

        textArea = new JTextArea();

        // The top part holds the menu and table list, and the bottom part holds the tree and text
        // split; the top receives 20% of extra height.
        JSplitPane bigSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        bigSplit.setResizeWeight(0.20);
        bigSplit.setLeftComponent(panelNorth);
        bigSplit.setRightComponent(splitPane);
        getContentPane().add(bigSplit,BorderLayout.CENTER);
        panelNorth.add(menuBar,BorderLayout.NORTH);

        
        tableList = new JList( new Vector() );
        tableList.setVisibleRowCount(22);
        JScrollPane pane = new JScrollPane(tableList) ;
        pane.setAutoscrolls(true);
        panelNorth.add(pane,BorderLayout.CENTER);
        tableList.setCellRenderer( new MyListRender() );
        // The click arrives after the press has selected the row, so the clicked table loads; with
        // nothing selected, loadTable returns early.
        tableList.addMouseListener( new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				loadTable();				
			}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
        }) ;
        tableList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ) ;
        tableList.addListSelectionListener( new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
                // Skips interim events during a drag, then scrolls so a row chosen by the F3
                // search comes into view.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                
                tableList.ensureIndexIsVisible( tableList.getSelectedIndex() );
			}
        });

        status = new JLabel();
        status.setBorder( new BevelBorder(BevelBorder.LOWERED,Color.WHITE,Color.GRAY) );

        getContentPane().add(status,BorderLayout.SOUTH);
        splitPane.setLeftComponent(scrollPane);
        splitPane.setRightComponent(panel);
        panel.add(new JScrollPane(textArea));
        setTitle("DataBase Tool");
        
        // The same listener goes on the frame and on each focusable part, so F3 works whichever of
        // them has focus.
        addKeyListener(this);
        tableList.addKeyListener(this);
        textArea.addKeyListener(this);
        tree.addKeyListener(this);

        // pack lays out the children, then setSize overrides the packed size with 720x520.
        pack();
        setSize(720, 520);

        Dimension us = getSize();
        Dimension them = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame: on a 1920x1080 screen it lands at (600, 280).
        int newX = (them.width - us.width) / 2;
        int newY = (them.height - us.height) / 2;
        setLocation(newX, newY);

    }




    /**
     * Builds a fresh model from the manager's registered tables in the map's iteration order; each
     * element is the Map.Entry itself.
     */
    private void initializeTableList(){
    	
    	Map tables = manager.getRegisteredTables();
    	DefaultListModel listModel = new DefaultListModel();
    	
    	for(Iterator iterator = tables.entrySet().iterator(); iterator.hasNext(); ){
    		Entry entry = (Entry)iterator.next();
    		System.out.println("Add entry:" + entry );
    		
    		listModel.addElement(entry);
    	}   	
    	
    	
    	
    	// A new model replaces the old one, so earlier selections are gone.
    	tableList.setModel( listModel );
    	
    	
    }
    
    
    private void loadTable(){
    	
        // Only the entry's value is used below, cast to String as the table name passed to
        // manager.getTable.
        Entry entry = (Entry)tableList.getSelectedValue();
        System.out.println("SELECTED:" + entry );    		        
        if (entry == null) {
            return;
        }
        // The same walk as TitusServlet's, turned into Swing nodes.
        AbstractTableViewWalker walker = new TableTreeViewGenerator();
        // DummyResourceBundle supplies the walker's labels in place of a web locale bundle.
        walker.setResourceBundle(new DummyResourceBundle());
        walker.startProcess(manager.getTable((String) entry.getValue()));
        TableTreeSwingGenerator swingGenerator = new TableTreeSwingGenerator();
        // The walker's result must be a TableView, and the Swing generator's result must be a
        // TreeNode because setTreeData casts it.
        swingGenerator.startProcess((TableView) walker.getResult());
        setTreeData(swingGenerator.getResult());
    }




    /**
     * Delegates straight to the default renderer and changes nothing about the cell.
     */
    private class MyRenderTree extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree,
                                           Object value,
                                           boolean sel,
                                           boolean expanded,
                                           boolean leaf,
                                           int row,
                                           boolean hasFocus){

            Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            return c;
        }
    }

    /**
     * Wraps the root in a new model, so the whole previous tree is replaced and its selection
     * cleared.
     */
    public void setTreeData(Object model){
        tree.setModel(new DefaultTreeModel((TreeNode) model));
    }

    private class MyJTree extends JTree {

        public MyJTree(TreeNode root){
            super(root);
        }

        /**
         * Each row shows a ModelView's label, or String.valueOf for other user objects, so a null
         * user object shows as "null". Every node must be a DefaultMutableTreeNode, or the cast
         * throws. The class is printed to the console on every render.
         */
        public String convertValueToText(Object value,
                                         boolean selected,
                                         boolean expanded,
                                         boolean leaf,
                                         int row,
                                         boolean hasFocus){
            System.out.println("Class...:"+value.getClass());
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            return userObject instanceof ModelView ? ((ModelView) userObject).getLabel() : String.valueOf(userObject);
        }

        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        }

        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        }
    }

	public void keyPressed(KeyEvent e) {
		
        // F3 places the search window at the frame's top-left on screen, empties it and puts the
        // focus in its field.
        if(e.getKeyCode() == KeyEvent.VK_F3){
            mySearch.setLocation(getLocationOnScreen());
            mySearch.search.setText("");
            mySearch.setVisible(true);
            mySearch.search.requestFocus();
            System.out.println("SHOW!!!!");
        }

	}
	public void keyReleased(KeyEvent e) {
		
	}
	public void keyTyped(KeyEvent e) {}

	
    
    /**
     * Undecorated pale-yellow 150x15 window that selects a table by typed prefix.
     */
    private class MyDialog extends JWindow{
    	
    	JTextField search = new JTextField();
        JPanel panel;
        
        public MyDialog(Frame owner) {
            super(owner);            
            search.setBackground( new Color (255,255,128) );
            search.setBorder(new EmptyBorder(0,0,0,0));
            setBackground( new Color (255,255,128) );
            panel = new JPanel(new BorderLayout() );
            panel.add( new JLabel("Table: "), BorderLayout.WEST );
            panel.add( search , BorderLayout.CENTER );
            panel.setBorder(new LineBorder(Color.BLACK));
            panel.setBackground( new Color (255,255,128) );

            getContentPane().add(panel);
            setSize(150,15);
            
            search.addKeyListener( new KeyListener() {
				
				public void keyTyped(KeyEvent e) {}
				
				public void keyReleased(KeyEvent e) {
					
				}
				
				// keyPressed runs before the typed character reaches the field, so the prefix is
				// the current text plus this key's character: with "ac" shown, typing "c" tests
				// "acc".
				public void keyPressed(KeyEvent e) {
					Dimension searchSize = search.getSize();
					Dimension panelSize = panel.getSize();
					Dimension thisSize = getSize();
					
					// Deleting text runs no search, so the previous match stays selected.
					if( e.getKeyCode() ==  KeyEvent.VK_BACK_SPACE ||
					    e.getKeyCode() ==  KeyEvent.VK_DELETE
					){
						return;
					}			
					
					// The arrow keys move the caret without searching.
					if(	e.getKeyCode() ==  KeyEvent.VK_DELETE ||
					    e.getKeyCode() ==  KeyEvent.VK_BACK_SPACE ||
					    e.getKeyCode() ==  KeyEvent.VK_LEFT ||
					    e.getKeyCode() ==  KeyEvent.VK_RIGHT
					){
						return;
					}
					
					// Hiding keeps the typed text until the next F3 clears it.
					if( e.getKeyCode() ==  KeyEvent.VK_ESCAPE ){
						MyDialog.this.setVisible(false);
						return;
					}
					
					// Loads the table currently selected in the list and leaves the search window
					// open.
					if( e.getKeyCode() ==  KeyEvent.VK_ENTER ){
						loadTable();
						return;
					}					
					
					ListModel model = tableList.getModel();
					
					// select the first table whose name starts with the typed text
					for(int i = 0; i < model.getSize(); i ++){
						Entry entry = (Entry)model.getElementAt(i);
						// The match is case-sensitive, and the first entry in list order wins.
						if(entry.getValue().toString().startsWith(search.getText() + e.getKeyChar())){
							tableList.setSelectedIndex(i);
							search.setForeground(Color.BLACK);
							return;
						}						
					}
					// Red marks a prefix with no match; the list keeps its earlier selection.
					search.setForeground(Color.RED);
					
				}
			});
        }
    }
    
    /**
     * Passes the entry's value to the default renderer, so the list shows the table name instead
     * of "key=value".
     */
    private class MyListRender extends DefaultListCellRenderer{
    	public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus){
    		return super.getListCellRendererComponent(
    				list, ((Entry)value).getValue(), index, isSelected, cellHasFocus);
    	}
    }
    
    /**
     * Rebuilds the whole text on each call and puts a newline before every message, so each
     * message sits on its own line.
     */
    private void log(String message){
    	StringBuffer sb = new StringBuffer();
    	sb.append(textArea.getText());
    	sb.append("\n");
    	sb.append(message);
    	textArea.setText( sb.toString() );    	
    }

}
