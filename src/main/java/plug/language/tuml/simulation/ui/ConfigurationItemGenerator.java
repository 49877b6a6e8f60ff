/*
 * Turns the interpreter's running model into the host's ConfigurationItem tree by visiting it.
 * visitComposite maps each part, in the composite's own order, through accept back into this
 * visitor. Each ActiveObject becomes a "process" item with a state and an event pool child, and
 * peers and locals groups. Only the item type strings differ between levels; the host's view reads
 * them together with the names.
 */
package plug.language.tuml.simulation.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.uml2.uml.Signal;

import plug.core.view.ConfigurationItem;

import tuml.interpreter.ActiveObject;
import tuml.interpreter.Composite;
import tuml.interpreter.IAbstractVisitor;

/**
 * Builds FxConfigurationTreeGenerator's tree as the host's items, typed by the role that the
 * other's icons show.
 */
public class ConfigurationItemGenerator implements IAbstractVisitor<ConfigurationItem> {

	@Override
	public ConfigurationItem visitActiveObject(final ActiveObject node) {
		final List<ConfigurationItem> children = new ArrayList<>();
		children.add(new ConfigurationItem("state", node.getCurrentState().getName(), List.of()));
		// The pool is rendered in queue order as one bracketed name, so an empty pool gives "[]"
		// and two signals give "[ini, Z1Occupe]".
		final String eventPool = node.getEventPool().stream().map(Signal::getName).collect(Collectors.joining(", ", "[", "]"));
		children.add(new ConfigurationItem("eventpool", eventPool, List.of()));
		// The peers and locals groups are added only when they have entries.
		if (!node.getPeers().isEmpty()) {
			// Only the peer names are shown, each as a leaf "actor" item, in the map's insertion
			// order.
			children.add(new ConfigurationItem("peers", "peers", node.getPeers().keySet().stream().map(name -> new ConfigurationItem("actor", name, List.of())).collect(Collectors.toList())));
		}
		if (!node.getLocalVars().isEmpty()) {
			// Each local is shown as its Map.Entry string, key=value, for example "occupied=0".
			children.add(new ConfigurationItem("locals", "locals", node.getLocalVars().entrySet().stream().map(local -> new ConfigurationItem("variable", local.toString(), List.of())).collect(Collectors.toList())));
		}
		return new ConfigurationItem("process", node.toShortString(), children);
	}

	@Override
	public ConfigurationItem visitComposite(final Composite node) {
		// Every part is visited with this same generator, so the composite's children are the
		// parts' process items.
		return new ConfigurationItem("composite", node.getC().getName(), node.getParts().stream().map(part -> part.accept(this)).collect(Collectors.toList()));
	}
}
