// Example doing the host program's part: explores a model breadth-first through TUMLModule.
package plug.explorer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plug.core.IConfiguration;
import plug.core.ILanguageModule;
import plug.core.ILanguageRuntime;
import plug.core.IRuntimeView;
import plug.core.view.ConfigurationItem;
import plug.language.tuml.TUMLModule;

public class Explorer {

	public static void main(final String[] args) {
		final ILanguageModule module = TUMLModule.getI();
		if (Arrays.stream(module.getExtensions()).noneMatch(args[0]::endsWith)) {
			System.out.println(module.getName() + " reads only " + String.join(", ", module.getExtensions()) + " files, not " + args[0]);
			System.exit(1);
		}
		final Map<String, Object> options = new HashMap<>();
		if (args.length > 1 && args[1].equals("bounded")) {
			options.put("boundedEventPool", Boolean.TRUE);
		}
		final ILanguageRuntime runtime = module.getLoader().getRuntime(new File(args[0]).toURI(), options);
		final IRuntimeView view = module.getRuntimeView(runtime);
		final List<IConfiguration> seen = new ArrayList<>(runtime.initialConfigurations());
		int transitions = 0;
		for (int source = 0; source < seen.size(); source++) {
			System.out.println("configuration " + source);
			print(view.getConfigurationItem(seen.get(source)), 1);
			for (final Object transition : runtime.fireableTransitionsFrom(seen.get(source))) {
				final IConfiguration target = (IConfiguration) runtime.fireOneTransition(seen.get(source), transition).getTarget();
				int number = seen.indexOf(target);
				if (number < 0) {
					number = seen.size();
					seen.add(target);
				}
				System.out.println(source + " --" + view.getFireableTransitionDescription(transition) + "--> " + number);
				transitions++;
			}
		}
		System.out.println(seen.size() + " configurations, " + transitions + " transitions");
	}

	static void print(final ConfigurationItem item, final int depth) {
		System.out.println("  ".repeat(depth) + item.getName());
		for (final ConfigurationItem child : item.getChildren()) {
			print(child, depth + 1);
		}
	}
}
