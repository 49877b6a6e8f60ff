/*
 * Tests the TUML module end to end on the Case1 model: loading through the module's loader,
 * exploring the state space, load options, failures and the two views. Configurations are compared
 * as strings built by the generic tree helper, which can walk both ConfigurationItem and JavaFX
 * TreeItem trees. ActiveObject.maxEventPoolSize is static, so a value set in one test is seen by
 * every runtime loaded after it in the same JVM.
 */
package plug.language.tuml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.TreeItem;
import javafx.scene.image.ImageView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plug.core.view.ConfigurationItem;
import plug.language.tuml.runtime.TUMLConfiguration;
import plug.language.tuml.runtime.TUMLRuntime;
import plug.language.tuml.simulation.ui.FxConfigurationTreeGenerator;

import tuml.interpreter.ActiveObject;

class TUMLModuleTest {

	static final String CASE1 = "examples/Case1.tuml.uml";

	/**
	 * Expected names tree of the initial configuration: the SUS composite holds each part, given
	 * as name(state,[event pool],peers(...),locals(...)).
	 */
	static final String INITIAL = "SUS(dispatcher(init,[ini, Z1Occupe, pedaleEnclenchee, Z1Libre, Z3Occupe, Z5Occupe, Z3Libre, Z5Libre, Z5_1Occupe, Z5_1Libre],peers(zones)),"
			+ "zones(init,[],peers(dispatcher),locals(occupied=0)))";

	@TempDir
	Path folder;

	static TUMLRuntime load(final String path, final Map<String, Object> options) {
		return (TUMLRuntime) TUMLModule.getI().getLoader().getRuntime(new File(path).toURI(), options);
	}

	static TUMLConfiguration initial(final TUMLRuntime runtime) {
		return runtime.initialConfigurations().iterator().next();
	}

	/** For the initial configuration when null. */
	static String view(final TUMLRuntime runtime, final TUMLConfiguration configuration) {
		// The names tree of the module's runtime view is used, so this string matches INITIAL's
		// layout.
		return tree(TUMLModule.getI().getRuntimeView(runtime).getConfigurationItem(configuration == null ? initial(runtime) : configuration), ConfigurationItem::getName,
				ConfigurationItem::getChildren);
	}

	/**
	 * Renders a node as its label followed by its children in parentheses, joined by commas.
	 * Leaves get no parentheses, so a root "a" with leaves "b" and "c" gives "a(b,c)".
	 */
	static <N> String tree(final N node, final Function<N, String> label, final Function<N, List<N>> children) {
		final List<N> nodes = children.apply(node);
		return label.apply(node) + (nodes.isEmpty() ? "" : nodes.stream().map(child -> tree(child, label, children)).collect(Collectors.joining(",", "(", ")")));
	}

	@Test
	void case1ExploresToOneEnd() {
		final TUMLRuntime runtime = load(CASE1, null);
		final TUMLConfiguration initial = initial(runtime);
		final TUMLConfiguration copy = initial.createCopy();
		assertEquals(INITIAL, view(runtime, initial));
		assertEquals(initial.hashCode(), copy.hashCode());
		final List<TUMLConfiguration> seen = new ArrayList<>(List.of(initial));
		final List<String> ends = new ArrayList<>();
		// The loop reads seen.size() again on each pass, so targets appended while it runs are
		// visited too, giving a breadth-first walk. Duplicates are found through the
		// configurations' equals.
		for (int i = 0; i < seen.size(); i++) {
			final TUMLConfiguration source = seen.get(i);
			final var fireable = runtime.fireableTransitionsFrom(source);
			if (fireable.isEmpty()) {
				// A configuration with no fireable transition is a dead end, and its rendered tree
				// is recorded.
				ends.add(view(runtime, source));
			}
			for (final var transition : fireable) {
				final TUMLConfiguration target = runtime.fireOneTransition(source, transition).getTarget();
				if (!seen.contains(target)) {
					seen.add(target);
				}
			}
		}
		assertEquals(List.of("SUS(dispatcher(On,[],peers(zones)),zones(Watch,[],peers(dispatcher),locals(occupied=0)))"), ends);
		// This checks that exploring from initial left it equal to the copy taken before any
		// transition was fired.
		assertEquals(copy, initial);
	}

	@Test
	void otherFilesGetNoSignalsAndFalseGuardsBlock() throws Exception {
		// The model is copied under another file name. The assertion below expects the
		// dispatcher's pool to start empty for such a file.
		final TUMLRuntime runtime = load(Files.copy(Path.of(CASE1), folder.resolve("Other.uml")).toString(), null);
		assertTrue(view(runtime, null).startsWith("SUS(dispatcher(init,[],"));
		// The index depends on the runtime's transition order, in which the dispatcher's part
		// comes first.
		final var zonesInit = List.copyOf(runtime.fireableTransitionsFrom(initial(runtime))).get(1);
		runtime.fireOneTransition(initial(runtime), zonesInit);
		// The Pair's key is the part that owns the transition, so the signal goes straight into
		// that part's pool.
		zonesInit.getKey().queue(runtime.instance.getEnvironment().getSignal("libre"));
		// Only the dispatcher's initial transition is left.
		assertEquals(1, runtime.fireableTransitionsFrom(initial(runtime)).size());
	}

	@Test
	void modelWithoutSUSFails() throws Exception {
		// This model has no elements, so it has no SUS class to load.
		final String empty = Files.writeString(folder.resolve("Empty.uml"), "<uml:Model xmlns:uml=\"http://www.eclipse.org/uml2/5.0.0/UML\"/>").toString();
		// The error message must name the file that failed.
		assertTrue(assertThrows(RuntimeException.class, () -> load(empty, null)).getMessage().contains(empty));
	}

	@Test
	void boundedEventPoolOption() {
		final Map<String, Object> bounded = Map.of("boundedEventPool", Boolean.TRUE);
		// With a capacity of 2, queue drops every signal after the second, so only ini and
		// Z1Occupe stay in the dispatcher's initial pool.
		ActiveObject.maxEventPoolSize = 2;
		assertTrue(view(load(CASE1, bounded), null).startsWith("SUS(dispatcher(init,[ini, Z1Occupe],"));
		// A null option value must leave the pool unbounded.
		assertEquals(INITIAL, view(load(CASE1, Collections.singletonMap("boundedEventPool", null)), null));
		assertEquals(INITIAL, view(load(CASE1, bounded), null));
		// The loader treats the option's value as a Boolean, so a String fails with a cast error.
		assertThrows(ClassCastException.class, () -> load(CASE1, Map.of("boundedEventPool", "yes")));
	}

	@Test
	void viewsShowTheSameTree() {
		final TUMLRuntime runtime = load(CASE1, null);
		final var view = TUMLModule.getI().getRuntimeView(runtime);
		// Same tree as INITIAL, labeled by item type instead of name.
		assertEquals("composite(process(state,eventpool,peers(actor)),process(state,eventpool,peers(actor),locals(variable)))",
				tree(view.getConfigurationItem(initial(runtime)), ConfigurationItem::getType, ConfigurationItem::getChildren));
		// A transition's description starts with the name of the part that fires it.
		assertTrue(view.getFireableTransitionDescription(runtime.fireableTransitionsFrom(initial(runtime)).iterator().next()).startsWith("dispatcher"));
		// The JavaFX toolkit must be running before the FX generator builds tree items with
		// images. Platform.startup throws if the toolkit was already started in this JVM.
		Platform.startup(() -> {
		});
		final TreeItem<?> root = runtime.instance.accept(new FxConfigurationTreeGenerator());
		// The JavaFX tree must carry the same labels as the host view.
		assertEquals(INITIAL, tree(root, item -> item.getValue().toString(), item -> new ArrayList<>(item.getChildren())));
		// The first part's icon must have loaded without error.
		assertFalse(((ImageView) root.getChildren().get(0).getGraphic()).getImage().isError());
	}
}
