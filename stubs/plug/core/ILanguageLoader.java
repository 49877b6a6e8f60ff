// Stand-in for the host program's type.
package plug.core;

import java.net.URI;
import java.util.Map;

public interface ILanguageLoader {

	ILanguageRuntime getRuntime(URI modelURI, Map<String, Object> options);
}
