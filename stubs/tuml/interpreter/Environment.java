// Replacement for the outside tuml.interpreter: the signals of a model.
package tuml.interpreter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Signal;

public class Environment {

	/** In containment order; a signal is encoded by its index here. */
	final List<Signal> signals = new ArrayList<>();

	public Environment(final Resource resource) {
		final TreeIterator<EObject> contents = resource.getAllContents();
		while (contents.hasNext()) {
			final EObject current = contents.next();
			if (current instanceof Signal) {
				signals.add((Signal) current);
			}
		}
	}

	public Signal getSignal(final String name) {
		return signals.stream().filter(signal -> name.equals(signal.getName())).findFirst().orElse(null);
	}
}
