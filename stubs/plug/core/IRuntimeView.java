// Stand-in for the host program's type.
package plug.core;

import plug.core.view.ConfigurationItem;

public interface IRuntimeView<C extends IConfiguration<C>, T> {

	ILanguageRuntime<C, T> getRuntime();

	ConfigurationItem getConfigurationItem(C configuration);

	String getFireableTransitionDescription(T transition);
}
