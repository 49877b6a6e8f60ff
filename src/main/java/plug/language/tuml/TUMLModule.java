/*
 * Registers the TUML language with the core: one shared module instance reports the ".uml"
 * extension, the "TUML" name and a single loader, and builds a new view for each runtime.
 */
package plug.language.tuml;

import plug.core.ILanguageLoader;
import plug.core.ILanguageModule;
import plug.core.IRuntimeView;
import plug.language.tuml.runtime.TUMLRuntime;

public class TUMLModule implements ILanguageModule<TUMLRuntime> {

	TUMLLoader loader = new TUMLLoader();

	TUMLRuntimeView runtimeView;

	static TUMLModule instance = new TUMLModule();

	public static TUMLModule getI() {
		return instance;
	}

	@Override
	public String[] getExtensions() {
		return new String[] { ".uml" };
	}

	@Override
	public String getName() {
		return "TUML";
	}

	@Override
	public ILanguageLoader getLoader() {
		return loader;
	}

	@Override
	public IRuntimeView getRuntimeView(final TUMLRuntime runtime) {
		return new TUMLRuntimeView(runtime);
	}
}
