/*
 * Loads a UML model file through EMF, finds its class named "SUS", wraps an interpreter Composite
 * for it in a TUMLRuntime and returns that runtime. The constructor first registers the UML
 * packages, the "uml" resource factory and the UML pathmap locations in EMF's global registries,
 * which the demand load depends on. After the runtime is built, environmentHack may queue signals,
 * so the state later reported as initial already includes them.
 */
package plug.language.tuml;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryRegistryImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.resource.impl.URIMappingRegistryImpl;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;

import plug.core.ILanguageRuntime;
import plug.language.tuml.runtime.TUMLRuntime;

import tuml.interpreter.ActiveObject;
import tuml.interpreter.Composite;
import tuml.interpreter.Environment;

public class TUMLModelLoader {

	public TUMLModelLoader() {
		init();
	}

	public ILanguageRuntime loadModel(final File modelFile, final boolean isEventPoolBounded) {
		return loadModel(modelFile.getAbsolutePath(), isEventPoolBounded);
	}

	public ILanguageRuntime loadModel(final String modelFilePath, final boolean isEventPoolBounded) {
		// The pool limit is a static field shared by every loaded model; only the unbounded case
		// writes it, to -1, so a bounded load keeps whatever value it already holds.
		if (!isEventPoolBounded) {
			ActiveObject.maxEventPoolSize = -1;
		}
		// Create a resource set.
		final ResourceSetImpl resourceSet = new ResourceSetImpl();

		// Demand load the resource for this file.
		final Resource resource = resourceSet.getResource(URI.createFileURI(modelFilePath), true);
		final Environment env = new Environment(resource);

		org.eclipse.uml2.uml.Class susClass = null;
		// Walks the containment tree depth-first and stops at the first class named exactly "SUS";
		// any later class with that name is ignored.
		final TreeIterator<EObject> contents = resource.getAllContents();
		while (contents.hasNext()) {
			final Object current = contents.next();
			if (current instanceof org.eclipse.uml2.uml.Class umlClass) {
				if (umlClass.getName() != null && umlClass.getName().equals("SUS")) {
					susClass = umlClass;
					break;
				}
			}
		}
		if (susClass == null) {
			throw new RuntimeException("Failed to load the model '" + modelFilePath + "'. Could not find a class named 'SUS' in the model.");
		}
		final Composite sus = new Composite(env, susClass);

		// Creation of the wrapping runtime
		final TUMLRuntime tumlRuntime = new TUMLRuntime();
		tumlRuntime.setInstance(sus);
		tumlRuntime.initializeRuntime();
		// Runs after the Composite exists, so queued signals become part of the state returned as
		// the initial configuration.
		environmentHack(modelFilePath, tumlRuntime);
		return tumlRuntime;
	}

	// Preloads the dispatcher's event queue with a fixed signal sequence for the Case1 model.
	public static void environmentHack(final String modelFile, final TUMLRuntime runtime) {
		// Matching is by path suffix only, and the signals are queued in exactly this order.
		if (modelFile.endsWith("Case1.tuml.uml")) {
			final Composite sus = runtime.instance;
			final Environment env = sus.getEnvironment();
			final ActiveObject dispatcher = sus.getPart("dispatcher");
			// initialization
			dispatcher.queue(env.getSignal("ini"));
			// Z1: occupe, puis libre
			dispatcher.queue(env.getSignal("Z1Occupe"));
			dispatcher.queue(env.getSignal("pedaleEnclenchee"));
			dispatcher.queue(env.getSignal("Z1Libre"));
			dispatcher.queue(env.getSignal("Z3Occupe"));
			// Z5: occupe, puis libere
			dispatcher.queue(env.getSignal("Z5Occupe"));
			dispatcher.queue(env.getSignal("Z3Libre"));
			dispatcher.queue(env.getSignal("Z5Libre"));
			dispatcher.queue(env.getSignal("Z5_1Occupe"));
			dispatcher.queue(env.getSignal("Z5_1Libre"));
		}
	}

	private static void init() {
		EPackage.Registry.INSTANCE.put("http://www.eclipse.org/uml2/5.0.0/UML", UMLPackage.eINSTANCE);
		EPackage.Registry.INSTANCE.put("http://www.eclipse.org/uml2/4.0.0/UML", UMLPackage.eINSTANCE);

		ResourceFactoryRegistryImpl.INSTANCE.getExtensionToFactoryMap().put("uml", UMLResource.Factory.INSTANCE);

		final Map<String, String> pluginToURL = new HashMap<>();
		addPlugin(pluginToURL, UMLResourcesUtil.class);

		// Map the UML pathmaps onto the location of the UML resources plugin
		final URI uri = URI.createURI(pluginToURL.get("org.eclipse.uml2.uml.resources").toString() + '/');
		// The trailing empty segment keeps each mapped URI a folder, so paths under a pathmap
		// prefix resolve inside libraries, metamodels or profiles.
		URIMappingRegistryImpl.INSTANCE.put(URI.createURI("pathmap://UML_LIBRARIES/"), uri.appendSegment("libraries").appendSegment(""));
		URIMappingRegistryImpl.INSTANCE.put(URI.createURI("pathmap://UML_METAMODELS/"), uri.appendSegment("metamodels").appendSegment(""));
		URIMappingRegistryImpl.INSTANCE.put(URI.createURI("pathmap://UML_PROFILES/"), uri.appendSegment("profiles").appendSegment(""));
	}

	private static void addPlugin(final Map<String, String> pluginToURL, final Class owner) {
		String url = owner.getResource(owner.getSimpleName() + ".class").toString();
		url = url.replaceAll("![^!]*$", "!");
		// Each pattern keeps the name before the first '_' or '-' of a jar under plugins/, libs/
		// or any folder, so the example yields org.eclipse.uml2.uml.resources; a URL matching none
		// stays whole as the key.
		String plugin = url.replaceAll("^.*/plugins/([^_-]*)[_-].*$", "$1");
		plugin = plugin.replaceAll("^.*/libs/([^_-]*)[_-].*$", "$1");
		plugin = plugin.replaceAll("^.*/([^_-]*)[_-].*!$", "$1");
		pluginToURL.put(plugin, url);
	}
}
