/*
 * Presents TUML runtime states to the core view layer, turning an encoded configuration into a
 * ConfigurationItem tree and a transition pair into text.
 */
package plug.language.tuml;

import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Pair;

import plug.core.IRuntimeView;
import plug.core.view.ConfigurationItem;
import plug.language.tuml.runtime.TUMLConfiguration;
import plug.language.tuml.runtime.TUMLRuntime;
import plug.language.tuml.simulation.ui.ConfigurationItemGenerator;

import tuml.interpreter.ActiveObject;

public class TUMLRuntimeView implements IRuntimeView<TUMLConfiguration, Pair<ActiveObject, Transition>> {

	TUMLRuntime runtime;

	public TUMLRuntimeView(final TUMLRuntime runtime) {
		this.runtime = runtime;
	}

	@Override
	public TUMLRuntime getRuntime() {
		return runtime;
	}

	@Override
	public ConfigurationItem getConfigurationItem(final TUMLConfiguration value) {
		// Locks the same monitor as TUMLRuntime's synchronized methods, so decoding into the
		// shared instance and visiting it cannot interleave with exploration steps that decode
		// other states.
		synchronized (runtime) {
			runtime.instance.decode(value.getState());
			final ConfigurationItemGenerator gen = new ConfigurationItemGenerator();
			return (ConfigurationItem) runtime.instance.accept(gen);
		}
	}

	@Override
	public String getFireableTransitionDescription(final Pair<ActiveObject, Transition> transition) {
		return transition.toString();
	}
}
