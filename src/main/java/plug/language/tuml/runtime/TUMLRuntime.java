/*
 * Exposes one interpreter Composite to the core explorer as a language runtime. The Composite is
 * shared mutable state: each query first decodes the given configuration into it, then reads or
 * fires, and all three entry points are synchronized so these steps never interleave between
 * threads.
 */
package plug.language.tuml.runtime;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Pair;

import plug.core.IFiredTransition;
import plug.core.ILanguageRuntime;
import plug.statespace.transitions.FiredTransition;

import tuml.interpreter.ActiveObject;
import tuml.interpreter.Composite;

public class TUMLRuntime implements ILanguageRuntime<TUMLConfiguration, Pair<ActiveObject, Transition>> {

	public Composite instance;

	public void setInstance(final Composite instance) {
		this.instance = instance;
	}

	public boolean initializeRuntime() {
		return true;
	}

	@Override
	public synchronized Set<TUMLConfiguration> initialConfigurations() {
		final TUMLConfiguration initialConfiguration = new TUMLConfiguration();
		// Snapshots the instance without decoding, so it must still hold its freshly built state
		// when this is called.
		initialConfiguration.state = instance.getCurrentState();
		return Collections.singleton(initialConfiguration);
	}

	@Override
	public synchronized Collection<Pair<ActiveObject, Transition>> fireableTransitionsFrom(final TUMLConfiguration configuration) {
		instance.decode(configuration.state);
		return instance.fireableTransitions();
	}

	@Override
	public synchronized IFiredTransition<TUMLConfiguration, ?> fireOneTransition(final TUMLConfiguration source, final Pair<ActiveObject, Transition> transition) {
		instance.decode(source.state);
		transition.getKey().fire(transition.getValue());
		final TUMLConfiguration target = new TUMLConfiguration();
		// The target is a new snapshot taken after firing, while the source object is passed on as
		// given.
		target.state = instance.getCurrentState();
		return new FiredTransition<>(source, target, transition);
	}

}
