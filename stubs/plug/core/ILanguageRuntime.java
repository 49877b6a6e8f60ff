// Stand-in for the host program's type.
package plug.core;

import java.util.Collection;
import java.util.Set;

public interface ILanguageRuntime<C extends IConfiguration<C>, T> {

	Set<C> initialConfigurations();

	Collection<T> fireableTransitionsFrom(C configuration);

	IFiredTransition<C, ?> fireOneTransition(C source, T transition);
}
