/*
 * Adapts a tree of ExtraItem nodes to Swing's TreeModel, delegating child, count and index queries
 * to the nodes and treating any other object as a childless leaf. Parents and paths are found by
 * depth-first search from the root using identity comparison, so each lookup walks the tree. The
 * fire methods find the node's parent, build a TreeModelEvent naming the node by its index there,
 * and pass it to each listener in registration order.
 */
package org.d2m2.components.treepanel.model;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.d2m2.core.ExtraItem;

public class ExtraTreeModel implements TreeModel {
	private ExtraItem root;
	
	/**
	 * Kept in registration order; the same listener may be added twice, and removal drops only its
	 * first occurrence.
	 */
	private ArrayList<TreeModelListener> listeners=new ArrayList<TreeModelListener>();
	
	public ExtraItem getRoot(){
		return this.root;
	}
	
	public void setRoot(ExtraItem root){
		this.root=root;
		// Here the node is the new root, so getParent returns the root itself; with a null root
		// the event carries no path.
		this.fireTreeStructureChanged(root);
	}
	
	public boolean isLeaf(Object obj) {
		if(obj instanceof ExtraItem){
			ExtraItem node=(ExtraItem)obj;
			if(node.getChildCount()>0){
				return false;
			}else{
				return true;
			}
		}
		return true;
	}

	public Object getChild(Object obj, int index) {
		if(obj instanceof ExtraItem){
			ExtraItem node=(ExtraItem)obj;
			return node.getChild(index);
		}
		return null;
	}

	public int getChildCount(Object obj) {
		if(obj instanceof ExtraItem){
			ExtraItem node=(ExtraItem)obj;
			return node.getChildCount();
		}
		return 0;
	}
	
	public int getIndexOfChild(Object parent, Object child) {
		if(parent instanceof ExtraItem&&child instanceof ExtraItem){
			ExtraItem p=(ExtraItem)parent;
			return p.indexOf((ExtraItem)child);
		}
		return -1;
	}
	
	public Object[] getPath(Object node){
		return getPath(root, node);
	}
	
	// Returns the path from parent down to node, or an empty array if node is not below parent
	public Object[] getPath(Object parent,Object node){
		// Matches by identity, not equals, so an equal but distinct node is not found.
		if(parent==node){
			Object[] p=new Object[1];
			p[0]=node;
			return p;
		}
		
		// Example: for root→a→b, the call on child a returns [a, b], and prefixing root gives
		// [root, a, b].
		for(int i=0;i<getChildCount(parent);i++){
			Object[] s=getPath(getChild(parent, i),node);
			if(s.length>0){
				Object[] p=new Object[s.length+1];
				p[0]=parent;
				System.arraycopy(s, 0, p, 1, s.length);
				return p;
			}
		}
		
		return new Object[0];
	}

	public Object getParent(Object root,Object node){
		// The root counts as its own parent, so null means only that the node is not in the tree.
		if(root==node){
			return root;
		}
		
		// Direct children are checked before any subtree is searched.
		for(int i=0;i<getChildCount(root);i++){
			Object obj=getChild(root, i);
			if(obj==node){
				return root;
			}
		}
		
		for(int i=0;i<getChildCount(root);i++){
			Object obj=getChild(root, i);
			Object parent=getParent(obj,node);
			if(parent!=null){
				return parent;
			}
		}
		
		return null;
	}
	
	public boolean contains(Object root,Object node){
		if(root == node){
			return true;
		}
		
		for(int i=0;i<getChildCount(root);i++){
			Object obj=getChild(root, i);
			if(contains(obj, node)){
				return true;
			}
		}
		
		return false;
	}
	
	public void fireTreeNodesInserted(Object node){
		Object parent=this.getParent(root, node);
		// The parent's path runs from the root, as the event expects; the node must still be in
		// the tree for its parent to be found.
		TreeModelEvent e=new TreeModelEvent(parent,getPath(parent),new int[]{getIndexOfChild(parent,node)},new Object[]{node});
		for(TreeModelListener l:listeners){
			l.treeNodesInserted(e);
		}
	}
	
	public void fireTreeNodesRemoved(Object node){
		Object parent=this.getParent(root, node);
		TreeModelEvent e=new TreeModelEvent(parent,getPath(parent),new int[]{getIndexOfChild(parent,node)},new Object[]{node});
		for(TreeModelListener l:listeners){
			l.treeNodesRemoved(e);
		}
	}
	
	/**
	 * With no root the tree is empty, and the event has no path at all.
	 */
	public void fireTreeStructureChanged(Object node){
		Object parent=this.getParent(root, node);
		TreeModelEvent e=root==null?new TreeModelEvent(this,(TreePath)null)
				:new TreeModelEvent(parent,getPath(parent),new int[]{getIndexOfChild(parent,node)},new Object[]{node});
		for(TreeModelListener l:listeners){
			l.treeStructureChanged(e);
		}
	}
	
	/**
	 * The event names the node by its index under the parent; the root, which has none, is named
	 * by its own path.
	 */
	public void fireTreeNodesChanged(Object node){
		Object parent=this.getParent(root, node);
		// Only the root is its own parent, so this case applies only to the root.
		TreeModelEvent e=parent==node?new TreeModelEvent(node,getPath(node))
				:new TreeModelEvent(parent,getPath(parent),new int[]{getIndexOfChild(parent,node)},new Object[]{node});
		for(TreeModelListener l:listeners){
			l.treeNodesChanged(e);
		}
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Edits from the view are ignored and fire no event.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		
	}
}
