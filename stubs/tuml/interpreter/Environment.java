// Replacement for the outside tuml.interpreter: the signals of a model.
package tuml.interpreter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Signal;

public class Environment {

	/** In containment order; a signal is encoded by its index here. */
	final List<Signal> signals = new ArrayList<>();

	/** The first signal of each name. */
	final Map<String, Signal> signalsByName = new HashMap<>();

	public Environment(final Resource resource) {
		final TreeIterator<EObject> contents = resource.getAllContents();
		while (contents.hasNext()) {
			final EObject current = contents.next();
			if (current instanceof Signal) {
				signals.add((Signal) current);
				signalsByName.putIfAbsent(((Signal) current).getName(), (Signal) current);
			}
		}
	}

	public Signal getSignal(final String name) {
		return signalsByName.get(name);
	}
}
