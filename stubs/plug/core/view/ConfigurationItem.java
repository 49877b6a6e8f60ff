// Stand-in for the host program's type.
package plug.core.view;

import java.util.List;

public class ConfigurationItem {

	final String type;

	final String name;

	final List<ConfigurationItem> children;

	public ConfigurationItem(final String type, final String name, final List<ConfigurationItem> children) {
		this.type = type;
		this.name = name;
		this.children = children;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public List<ConfigurationItem> getChildren() {
		return children;
	}
}
