// Stand-in for the host program's type.
package plug.core;

public interface ILanguageModule<R extends ILanguageRuntime> {

	String[] getExtensions();

	String getName();

	ILanguageLoader getLoader();

	IRuntimeView getRuntimeView(R runtime);
}
