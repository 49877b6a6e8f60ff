/*
 * Builds a TUML runtime for a model URI through TUMLModelLoader; the optional "boundedEventPool"
 * option decides whether the event pool limit is kept.
 */
package plug.language.tuml;

import java.io.File;
import java.net.URI;
import java.util.Map;

import plug.core.ILanguageLoader;
import plug.core.ILanguageRuntime;

public class TUMLLoader implements ILanguageLoader {

	@Override
	public ILanguageRuntime getRuntime(final URI modelURI, final Map<String, Object> options) {
		final TUMLModelLoader loader = new TUMLModelLoader();
		Object boundedEventPool;
		if (options != null && (boundedEventPool = options.get("boundedEventPool")) != null) {
			// The option value must be a Boolean, since any other type fails this cast.
			return loader.loadModel(new File(modelURI), (Boolean) boundedEventPool);
		}
		return loader.loadModel(new File(modelURI), false);
	}

}
