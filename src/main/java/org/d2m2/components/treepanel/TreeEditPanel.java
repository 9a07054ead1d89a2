/*
 * Shows an ItemLibrary's item tree in a JTree below a toolbar and keeps the view and the library
 * in step in both directions. Toolbar actions, in-place edits of name and check state, and drag
 * and drop all call the library. The library's add, remove, edit and select events come back
 * through a listener that fires the matching ExtraTreeModel events or moves the view's selection.
 * The static silent flag is raised around each call that would otherwise echo back, so a change
 * made on one side is not bounced back to the other. The handlers use the library without a null
 * check, so setTreeProvider has to come before them.
 */
package org.d2m2.components.treepanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.d2m2.components.treepanel.model.ExtraTreeModel;
import org.d2m2.core.ExtraItem;
import org.d2m2.core.ItemEvent;
import org.d2m2.core.ItemLibrary;
import org.d2m2.core.ItemListener;
import org.d2m2.etc.Componentz;

/**
 *
 * Simple tree panel editor
 */
public class TreeEditPanel extends javax.swing.JPanel implements 
		ExtraTreeCellRendererEditor.NodeEditListener {

	/**
	 * Each icon is assigned null here and then loaded by the static block below. Java runs static
	 * initializers in text order, so these declarations must stay above that block or they would
	 * overwrite the loaded icons.
	 */
	private static ImageIcon addNodeIcon = null;
	private static ImageIcon addChildNodeIcon = null;
	private static ImageIcon moveToIcon = null;
	private static ImageIcon moveUpIcon = null;
	private static ImageIcon moveDownIcon = null;
	private static ImageIcon mergeNodesIcon = null;
	private static ImageIcon collapseTreeIcon = null;
	private static ImageIcon expandTreeIcon = null;

	/**
	 * Name given to every item created by the add-node and add-child actions.
	 */
	private static final String NEW_ITEM_NAME = "New item";

	/**
	 * The static block has already filled the icon fields before any instance exists, so each
	 * action gets its real icon. The empty name means the action supplies no text of its own.
	 */
	private AddNodeAction addNodeAction = new AddNodeAction("", 
			addNodeIcon);
	private AddChildNodeAction addChildNodeAction = new AddChildNodeAction("", 
			addChildNodeIcon);
	private MoveToAction moveToAction = new MoveToAction("", moveToIcon);
	private MoveUpAction moveUpAction = new MoveUpAction("", moveUpIcon);
	private MoveDownAction moveDownAction = new MoveDownAction("", 
			moveDownIcon);
	private MergeNodesAction mergeNodesAction = new MergeNodesAction("", 
			mergeNodesIcon);
	private CollapseTreeAction collapseTreeAction = new CollapseTreeAction("",
			collapseTreeIcon);
	private ExpandTreeAction expandTreeAction = new ExpandTreeAction("", 
			expandTreeIcon);

	/**
	 * Null until setTreeProvider runs. Every handler and action dereferences it without a check.
	 */
	private ItemLibrary treeProvider = null;
	/**
	 * Kept so that setTreeProvider can detach it from the previous library before attaching a new
	 * one.
	 */
	private ItemListener providerListener = null;
	/**
	 * One model serves the panel for its whole life; setTreeProvider only swaps its root.
	 */
	private ExtraTreeModel treeModel = new ExtraTreeModel();
	private DndListener dndListener = new DndListener();
	/**
	 * Static, so it is shared by every TreeEditPanel. It is set to true around calls whose events
	 * would otherwise loop between view and library. For example, a view selection calls
	 * selectNode, the library fires itemSelected, and that would select in the view again.
	 */
	public static boolean silent = false;
	/**
	 * Read by the drop handler to refuse drops. setEditable keeps it matched to the tree and the
	 * actions.
	 */
	private boolean editable = true;

	static {
		// getResource resolves these paths relative to this class's package.
		addNodeIcon = new ImageIcon(TreeEditPanel.class.getResource(
				"resources/icons/add_node.png"));
		addChildNodeIcon = new ImageIcon(TreeEditPanel.class.getResource(
				"resources/icons/add_child_node.png"));
		moveToIcon = new ImageIcon(TreeEditPanel.class.getResource(
				"resources/icons/move_to.png"));
		moveUpIcon = new ImageIcon(TreeEditPanel.class.getResource(
				"resources/icons/move_up.png"));
		moveDownIcon = new ImageIcon(TreeEditPanel.class.getResource(
				"resources/icons/move_down.png"));
		mergeNodesIcon = new ImageIcon(TreeEditPanel.class.getResource(
				"resources/icons/merge_nodes.png"));
		collapseTreeIcon = new ImageIcon(TreeEditPanel.class.getResource(
				"resources/icons/collapse_tree.png"));
		expandTreeIcon = new ImageIcon(TreeEditPanel.class.getResource(
				"resources/icons/expand_tree.png"));
	}

	/**
	 * Creates new form TreeEditPanel
	 */
	public TreeEditPanel() {
		// Must run first, because every later step uses treeView or the toolbar buttons that it
		// creates.
		initComponents();

		// The same DndListener serves as both drop listener and drag-gesture listener on the tree.
		new DropTarget(treeView, dndListener);
		DragSource dgs = DragSource.getDefaultDragSource();
		dgs.createDefaultDragGestureRecognizer(treeView, 
				DnDConstants.ACTION_COPY_OR_MOVE, dndListener);

		// Set palette
		initNorthToolBar();

		// Installing the model here means later provider changes only replace its root, not the
		// model itself.
		treeView.setModel(treeModel);

		// Single selection lets every action and handler work on getLastSelectedPathComponent
		// alone.
		treeView.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Renderer and editor are separate instances; only the editor reports edits back to this
		// panel.
		treeView.setCellRenderer(new ExtraTreeCellRendererEditor());
		ExtraTreeCellRendererEditor ed = new ExtraTreeCellRendererEditor();
		ed.addNodeEditListener(this);
		treeView.setCellEditor(ed);
		treeView.setEditable(true);
		treeView.putClientProperty("JTree.lineStyle", "Angled");

		initHandlers();
	}

	private void initNorthToolBar() {
		// setAction copies the action's name, icon and enabled state onto each button. The text
		// set in initComponents therefore gives way to the empty name, and setEditable can switch
		// the buttons through the actions alone.
		addNodeButton.setAction(addNodeAction);
		addChildNodeButton.setAction(addChildNodeAction);
		moveToButton.setAction(moveToAction);
		moveUpButton.setAction(moveUpAction);
		moveDownButton.setAction(moveDownAction);
		mergeButton.setAction(mergeNodesAction);
		collapseTreeButton.setAction(collapseTreeAction);
		expandTreeButton.setAction(expandTreeAction);
		Componentz.setDefaultButtons(northToolBar);
	}

	private void initHandlers() {
		treeModel.addTreeModelListener(new TreeModelListener() {

			@Override
			public void treeNodesChanged(TreeModelEvent e) {
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
				// Only the first inserted child is taken. It is selected in the view, then passed
				// to the library with silent raised, so the library's itemSelected event is
				// ignored.
				if (!silent && e.getChildren()[0] instanceof ExtraItem) {
					ExtraItem node = (ExtraItem)e.getChildren()[0];
					setSelectedSilent(node);
					silent = true;
					treeProvider.selectNode(node);
					silent = false;
				}
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				if (!silent && e.getChildren()[0] instanceof ExtraItem) {
					ExtraItem node = (ExtraItem)e.getChildren()[0];
					// The parent is looked up from the root. When none is found, the selection is
					// left as it is.
					Object o = treeModel.getParent(treeModel.getRoot(), node);
					if (o != null) {
						ExtraItem parent = (ExtraItem)o;
						// A neighbour is chosen in this order: the previous sibling, else the next
						// sibling, else the parent. For example, removing index 0 of three
						// children selects child 1, and removing index 2 selects child 1.
						int i = parent.indexOf(node);
						if (i >= 1) {
							setSelectedSilent(parent.getChild(i-1));
						}
						else {
							if (i+1 < parent.getChildCount()) {
								setSelectedSilent(parent.getChild(i+1));
							}
							else {
								setSelectedSilent(parent);
							}
						}

						// The view's new selection, whichever branch set it, is what gets reported
						// to the library.
						o = treeView.getLastSelectedPathComponent();
						if (o != null) {
							silent = true;
							treeProvider.selectNode((ExtraItem)o);
							silent = false;
						}
					}
				}
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
			}
		});
	}

	/**
	 * Does nothing when no root has been set. Otherwise the whole tree is redrawn from the root.
	 */
	public void reload() {
		if (treeModel != null && treeModel.getRoot() != null) {
			treeModel.fireTreeStructureChanged(treeModel.getRoot());
		}
	}

	/**
	 * Collapse and expand are switched off along with the editing actions. Drops are refused
	 * through the editable field.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		treeView.setEditable(editable);
		addNodeAction.setEnabled(editable);
		addChildNodeAction.setEnabled(editable);
		moveToAction.setEnabled(editable);
		moveUpAction.setEnabled(editable);
		moveDownAction.setEnabled(editable);
		mergeNodesAction.setEnabled(editable);
		collapseTreeAction.setEnabled(editable);
		expandTreeAction.setEnabled(editable);
	}

	/**
	 * A fresh cell editor is installed for each provider, with this panel registered as its edit
	 * listener. The provider before it is no longer listened to.
	 */
	public void setTreeProvider(ItemLibrary treeProvider) {
		// treeProvider must not be null; its root and listener calls below dereference it.
		if (this.treeProvider != null) {
			this.treeProvider.removeTreeNodeListener(providerListener);
		}
		this.treeProvider = treeProvider;

		// A new editor is installed here as well, with this panel registered on it again as the
		// edit listener.
		ExtraTreeCellRendererEditor ed = new ExtraTreeCellRendererEditor();
		ed.addNodeEditListener(this);
		treeView.setCellEditor(ed);

		treeModel.setRoot(treeProvider.getRoot());

		// Providing listener of library changes
		treeProvider.addTreeNodeListener(providerListener = new ItemListener() {
			@Override
			public void itemEdited(ItemEvent evt) {
				// An edit causes a structure change from the edited item down, unless the edit
				// started in this panel.
				if (evt.getItem() instanceof ExtraItem && !silent) {
					treeModel.fireTreeStructureChanged(evt.getItem()); 
				}
			}

			@Override
			public void itemSelected(ItemEvent evt) {
				if (!silent && evt.getItem() instanceof ExtraItem) {
					setSelectedSilent(evt.getItem());
				}
			}

			@Override
			public void itemAdded(ItemEvent evt) {
				// Additions and removals are passed on even while silent is raised, because the
				// model must always see them. The silent check inside the model listener then
				// decides whether the selection moves.
				if (evt.getItem() instanceof ExtraItem) {
					treeModel.fireTreeNodesInserted(evt.getItem());
				}
			}

			@Override
			public void itemRemoved(ItemEvent evt) {
				if (evt.getItem() instanceof ExtraItem) {
					treeModel.fireTreeNodesRemoved(evt.getItem());
				}
			}
		});

		// Only the rows visible when the loop starts are expanded. Counting down keeps each
		// remaining index on the same row, because expanding row i only adds rows after i, and
		// those rows are never revisited.
		for (int i = treeView.getRowCount()-1; i >= 0; i--) {
			treeView.expandRow(i);
		}
	}

	private void setSelectedSilent(Object obj) {
		// Objects not found under the current root are ignored, leaving the selection unchanged.
		if (treeModel.contains(treeModel.getRoot(), obj)) {
			TreePath p = new TreePath(treeModel.getPath(obj));
			// Raised so that treeViewValueChanged does not send this programmatic selection back
			// to the library.
			silent = true;
			treeView.setSelectionPath(p);
			silent = false;
		}
	}

	/**
	 * Collects, in tree order, every item from item down that is not moved itself or below it.
	 */
	private void addTargets(ExtraItem item, ExtraItem moved, ArrayList<ExtraItem> targets) {
		// Pre-order example: with root R, children A and B, and A1 under A, moving A gives the
		// targets R and B.
		if (!moved.contains(item)) {
			targets.add(item);
			for (int i = 0; i < item.getChildCount(); i++) {
				addTargets(item.getChild(i), moved, targets);
			}
		}
	}

	@Override
	public void nameEdited(ExtraItem item, String value) {
		// The rename is sent to the library with silent raised, so the itemEdited echo does not
		// rebuild the tree structure. Any exception from the library is caught and dropped without
		// being reported.
		if (!silent) {
			try {
				silent = true;
				treeProvider.rename(item, value);
				silent = false;
			}
			catch (Exception exc) { }
		}
	}

	@Override
	public void checkedEdited(ExtraItem item, boolean value) {
		// Handled the same way as nameEdited, but for the check state.
		if (!silent) {
			try {
				silent = true;
				treeProvider.setChecked(item, value);
				silent = false;
			}
			catch (Exception exc) { }
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Builds the toolbar, with its button texts and separators, in the north and the scrolling
		// tree in the center.
		northToolBar = new javax.swing.JToolBar();
		addNodeButton = new javax.swing.JButton();
		addChildNodeButton = new javax.swing.JButton();
		separator1 = new javax.swing.JToolBar.Separator();
		moveToButton = new javax.swing.JButton();
		moveUpButton = new javax.swing.JButton();
		moveDownButton = new javax.swing.JButton();
		mergeButton = new javax.swing.JButton();
		separator2 = new javax.swing.JToolBar.Separator();
		collapseTreeButton = new javax.swing.JButton();
		expandTreeButton = new javax.swing.JButton();
		treeScrollPane = new javax.swing.JScrollPane();
		treeView = new javax.swing.JTree();

		setName("Form"); // NOI18N
		setLayout(new java.awt.BorderLayout());

		northToolBar.setRollover(true);
		northToolBar.setName("northToolBar"); // NOI18N

		addNodeButton.setText("Node"); // NOI18N
		addNodeButton.setFocusable(false);
		addNodeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		addNodeButton.setName("addNodeButton"); // NOI18N
		addNodeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		northToolBar.add(addNodeButton);

		addChildNodeButton.setText("Child"); // NOI18N
		addChildNodeButton.setFocusable(false);
		addChildNodeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		addChildNodeButton.setName("addChildNodeButton"); // NOI18N
		addChildNodeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		northToolBar.add(addChildNodeButton);

		separator1.setName("separator1"); // NOI18N
		northToolBar.add(separator1);

		moveToButton.setText("Move To"); // NOI18N
		moveToButton.setFocusable(false);
		moveToButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		moveToButton.setName("moveToButton"); // NOI18N
		moveToButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		northToolBar.add(moveToButton);

		moveUpButton.setText("Move Up"); // NOI18N
		moveUpButton.setFocusable(false);
		moveUpButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		moveUpButton.setName("moveUpButton"); // NOI18N
		moveUpButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		northToolBar.add(moveUpButton);

		moveDownButton.setText("Move Down"); // NOI18N
		moveDownButton.setFocusable(false);
		moveDownButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		moveDownButton.setName("moveDownButton"); // NOI18N
		moveDownButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		northToolBar.add(moveDownButton);

		mergeButton.setText("Merge"); // NOI18N
		mergeButton.setFocusable(false);
		mergeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		mergeButton.setName("mergeButton"); // NOI18N
		mergeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		northToolBar.add(mergeButton);

		separator2.setName("separator2"); // NOI18N
		northToolBar.add(separator2);

		collapseTreeButton.setText("Collapse"); // NOI18N
		collapseTreeButton.setFocusable(false);
		collapseTreeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		collapseTreeButton.setName("collapseTreeButton"); // NOI18N
		collapseTreeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		northToolBar.add(collapseTreeButton);

		expandTreeButton.setText("Expand"); // NOI18N
		expandTreeButton.setFocusable(false);
		expandTreeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		expandTreeButton.setName("expandTreeButton"); // NOI18N
		expandTreeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		northToolBar.add(expandTreeButton);

		add(northToolBar, java.awt.BorderLayout.NORTH);

		treeScrollPane.setName("treeScrollPane"); // NOI18N

		treeView.setName("treeView"); // NOI18N
		// Forwards the current selection on every click, including clicks on a row that is already
		// selected, which raise no selection event.
		treeView.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				treeViewMouseClicked(evt);
			}
		});
		// Passes selection changes to the library through treeViewValueChanged.
		treeView.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
			public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
				treeViewValueChanged(evt);
			}
		});
		treeScrollPane.setViewportView(treeView);

		add(treeScrollPane, java.awt.BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents

	private void treeViewValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_treeViewValueChanged
		// A null new lead path means the selection was cleared. In that case nothing is reported.
		if (!silent && evt.getNewLeadSelectionPath() != null) {
			Object o = treeView.getLastSelectedPathComponent();
			if (o instanceof ExtraItem) {
				silent = true;
				treeProvider.selectNode((ExtraItem)o);
				silent = false;
			}
		}
	}//GEN-LAST:event_treeViewValueChanged

	private void treeViewMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_treeViewMouseClicked
		// Unlike treeViewValueChanged, this does not check silent. A click that also changes the
		// selection therefore reports the item to the library twice.
		Object o = treeView.getLastSelectedPathComponent();
		if (o instanceof ExtraItem) {
			silent = true;
			treeProvider.selectNode((ExtraItem)o);
			silent = false;
		}
	}//GEN-LAST:event_treeViewMouseClicked

	public class AddNodeAction extends AbstractAction {

		public AddNodeAction(String name, Icon icon) {
			super(name, icon);
		}

		/**
		 * The new item goes right after the selected one, or last under the root when the root is
		 * selected; treeNodesInserted then selects it.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = treeView.getLastSelectedPathComponent();
			if (o instanceof ExtraItem) {
				ExtraItem node = (ExtraItem)o;
				// Example: with the selected item at index 1 of its parent, the new item is
				// inserted at index 2.
				if (node == treeProvider.getRoot()) {
					treeProvider.add(node, node.getChildCount(), new ExtraItem(NEW_ITEM_NAME));
				}
				else {
					ExtraItem parent = node.getParent();
					treeProvider.add(parent, parent.indexOf(node)+1, new ExtraItem(NEW_ITEM_NAME));
				}
			}
		}
	}

	public class AddChildNodeAction extends AbstractAction {

		public AddChildNodeAction(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = treeView.getLastSelectedPathComponent();
			if (o instanceof ExtraItem) {
				ExtraItem node = (ExtraItem)o;
				// Appends the new item as the last child of the selected item, the root included.
				// Nothing happens when nothing is selected.
				treeProvider.add(node, node.getChildCount(), new ExtraItem(NEW_ITEM_NAME));
			}
		}
	}

	public class MoveToAction extends AbstractAction {

		public MoveToAction(String name, Icon icon) {
			super(name, icon);
		}

		/**
		 * Asks for the new parent among every item outside the selected item's own subtree;
		 * cancelling changes nothing.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = treeView.getLastSelectedPathComponent();
			if (o instanceof ExtraItem) {
				ExtraItem node = (ExtraItem)o;
				ArrayList<ExtraItem> targets = new ArrayList<ExtraItem>();
				// Built fresh on each use, so the list always reflects the current tree. Items
				// appear in the dialog by their string form.
				addTargets(treeProvider.getRoot(), node, targets);
				Object t = JOptionPane.showInputDialog(TreeEditPanel.this, "Move \"" + node.getName() + "\" into:",
						"Move To", JOptionPane.PLAIN_MESSAGE, null, targets.toArray(), null);
				// showInputDialog returns null on cancel, which fails this test.
				if (t instanceof ExtraItem) {
					treeProvider.moveTo(node, (ExtraItem)t);
				}
				// Reselects the moved item wherever it now sits; setSelectedSilent skips the
				// selection if the item is no longer in the tree.
				setSelectedSilent(o);
			}
		}
	}

	public class MoveUpAction extends AbstractAction {

		public MoveUpAction(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = treeView.getLastSelectedPathComponent();
			if (o instanceof ExtraItem) {
				// The library decides how far the item moves and what happens at the first
				// position. The item is then reselected at its new row.
				treeProvider.moveUp((ExtraItem)o);
				setSelectedSilent(o);
			}
		}
	}

	public class MoveDownAction extends AbstractAction {

		public MoveDownAction(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = treeView.getLastSelectedPathComponent();
			if (o instanceof ExtraItem) {
				// Mirrors MoveUpAction, with the library doing the move.
				treeProvider.moveDown((ExtraItem)o);
				setSelectedSilent(o);
			}
		}
	}

	public class MergeNodesAction extends AbstractAction {

		public MergeNodesAction(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = treeView.getLastSelectedPathComponent();
			if (o instanceof ExtraItem) {
				// If the merge removes the selected item from the tree, setSelectedSilent finds
				// nothing and leaves the selection alone.
				treeProvider.merge((ExtraItem)o);
				setSelectedSilent(o);
			}
		}
	}

	public class CollapseTreeAction extends AbstractAction {

		public CollapseTreeAction(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// getRowCount is read again on each pass. With the root shown, collapsing row 0 leaves
			// one row, so the loop ends after a single step.
			for (int i = 0; i < treeView.getRowCount(); i++) {
				treeView.collapseRow(i);
			}
		}
	}

	public class ExpandTreeAction extends AbstractAction {

		public ExpandTreeAction(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Expanding row i inserts its children right after it, and the count is reread each
			// pass. The loop therefore reaches them and expands the whole tree. Example: rows
			// root, A, B become root, A, A1, B after row 1 is expanded.
			for (int i = 0; i < treeView.getRowCount(); i++) {
				treeView.expandRow(i);
			}
		}
	}

	public class DndListener implements DragGestureListener, DropTargetListener {

		@Override
		public void dragGestureRecognized(DragGestureEvent e) {
			// Ends any open cell edit before the drag begins.
			treeView.stopEditing();

			// The item dragged is the selected one, which is not necessarily the row under the
			// pointer.
			Object o = treeView.getLastSelectedPathComponent();
			if (o instanceof ExtraItem) {
				e.startDrag(DragSource.DefaultMoveDrop, new ItemTransferable((ExtraItem)o));
			}
		}

		@Override
		public void dragEnter(DropTargetDragEvent e) {
			e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}

		@Override
		public void dragExit(DropTargetEvent e) {
		}

		@Override
		public void dragOver(DropTargetDragEvent e) {
		}

		@Override
		public void drop(DropTargetDropEvent evt) {
			// Returns without accepting or rejecting the drop.
			if (!editable) {
				return;
			}
			evt.acceptDrop(DnDConstants.ACTION_MOVE);
			try {
				// A non-item payload or another flavor throws here, and the catch below reports
				// the drop as failed.
				ExtraItem item = (ExtraItem)evt.getTransferable().getTransferData(ItemTransferable.FLAVOR);
				// A point outside every row gives a null path, so the drop completes as failed.
				TreePath p = treeView.getPathForLocation(evt.getLocation().x, evt.getLocation().y);
				// Dropped onto another item, it moves there as the last child, with the refusal of
				// Move To.
				evt.dropComplete(p != null && treeProvider.moveTo(item, (ExtraItem)p.getLastPathComponent()));
			}
			catch (Exception exc) {
				evt.dropComplete(false);
			}
		}

		@Override
		public void dropActionChanged(DropTargetDragEvent e) {
		}
	}

	/**
	 * Carries a dragged item to a drop within this program.
	 */
	public static class ItemTransferable implements Transferable {

		/**
		 * A JVM-local object flavor, so a drop inside the same JVM receives the dragged ExtraItem
		 * object itself.
		 */
		public static final DataFlavor FLAVOR = new DataFlavor(
				DataFlavor.javaJVMLocalObjectMimeType + ";class=" + ExtraItem.class.getName(), "Item");

		private ExtraItem item;

		public ItemTransferable(ExtraItem item) {
			this.item = item;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { FLAVOR };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			// Only this exact flavor is accepted; every other flavor makes getTransferData throw.
			return FLAVOR.equals(flavor);
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return item;
		}
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addChildNodeButton;
    private javax.swing.JButton addNodeButton;
    private javax.swing.JButton collapseTreeButton;
    private javax.swing.JButton expandTreeButton;
    private javax.swing.JButton mergeButton;
    private javax.swing.JButton moveDownButton;
    private javax.swing.JButton moveToButton;
    private javax.swing.JButton moveUpButton;
    private javax.swing.JToolBar northToolBar;
    private javax.swing.JToolBar.Separator separator1;
    private javax.swing.JToolBar.Separator separator2;
    private javax.swing.JScrollPane treeScrollPane;
    /**
     * The single JTree that the model, editor, selection handlers, actions and drag and drop all
     * work on.
     */
    private javax.swing.JTree treeView;
    // End of variables declaration//GEN-END:variables
}
