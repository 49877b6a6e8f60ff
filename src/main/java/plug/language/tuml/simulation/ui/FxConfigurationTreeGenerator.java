/*
 * Builds a JavaFX tree view of an interpreter configuration by visiting it. A composite becomes an
 * unexpanded root labelled with its name, with one child per part, each produced by dispatching
 * back into this visitor. Each active object becomes an expanded node showing its current state
 * and its event pool, plus "peers" and "locals" groups when present.
 */
package plug.language.tuml.simulation.ui;

import java.util.Map;
import java.util.Queue;

import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import org.eclipse.uml2.uml.Signal;

import tuml.interpreter.ActiveObject;
import tuml.interpreter.Composite;
import tuml.interpreter.IAbstractVisitor;

public class FxConfigurationTreeGenerator implements IAbstractVisitor<TreeItem>  {
     
	static final String resourcePath = FxConfigurationTreeGenerator.class.getResource("/icones/").toString();

	/**
	 * Icons load once, at class initialization, from the classpath folder; each tree node wraps a
	 * shared image in its own ImageView.
	 */
	static final Image processIcon   = new Image(resourcePath + "thread_obj.gif");
	static final Image stateIcon  	 = new Image(resourcePath + "icon_state.gif");
	static final Image peersIcon 	 = new Image(resourcePath + "icon_assoc.png");
	static final Image eventpoolIcon = new Image(resourcePath + "queue.png");
	/**
	 * The actor icon is scaled to 16x16 without keeping its aspect ratio, with smooth filtering.
	 */
	static final Image actorIcon 	 = new Image(resourcePath + "actor.png",16,16,false,true);
	static final Image localVarIcon  = new Image(resourcePath + "member_local.png");
	static final Image variablesIcon = new Image(resourcePath + "variables.png");
			
	@Override
	public TreeItem visitActiveObject(ActiveObject node) 
	{		
		TreeItem treeN = new TreeItem(node.toShortString(),new ImageView(processIcon));
		treeN.setExpanded(true);
		
		treeN.getChildren().add(new TreeItem(node.getCurrentState().getName(),
				new ImageView(stateIcon)));
		
		treeN.getChildren().add(new TreeItem(toStringEventPool(node.getEventPool()), 
				new ImageView(eventpoolIcon)) );
		
		// Empty peers or locals add no group, so such objects show only state and event pool.
		if ( !node.getPeers().isEmpty() ) {
			TreeItem peers; 
			treeN.getChildren().add(peers = new TreeItem("peers", new ImageView(peersIcon)) );
			peers.setExpanded(true);
			// Only peer names, the map keys, are shown.
			for (String name : node.getPeers().keySet())
				peers.getChildren().add(new TreeItem(name, new ImageView(actorIcon)));
		}
		
		if ( !node.getLocalVars().isEmpty() ) {
			TreeItem locals; 
			treeN.getChildren().add(locals = new TreeItem("locals", new ImageView(variablesIcon)) );
			locals.setExpanded(true);
			// Each local is labelled by its entry's toString, which for standard JDK maps reads
			// name=value.
			for (Map.Entry<String, Object> local : node.getLocalVars().entrySet())
				locals.getChildren().add(new TreeItem(local.toString(), new ImageView(localVarIcon)));
		}

		return treeN;
	}

	@Override
	public TreeItem visitComposite(Composite node) {
		
		TreeItem treeN = new TreeItem(node.getC().getName());
				
		for (ActiveObject activeObject : node.getParts())
			treeN.getChildren().add(activeObject.accept(this));
			
		return treeN;
	}

	String toStringEventPool(Queue<Signal> eventPool)
	{
		// Joins signal names in queue iteration order: a pool holding A then B gives "[A, B]", an
		// empty pool "[]".
		String s="[";
		boolean first = true;
		for(Signal sig : eventPool){
			if ( !first ) s = s + ", "; else first = false;
			s = s + sig.getName();
		}
		return s + "]"; 
	}
}
