// Replacement for the outside tuml.interpreter: the SUS class's parts, run together.
package tuml.interpreter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Pair;

public class Composite {

	final Environment environment;

	final Class c;

	final List<ActiveObject> parts = new ArrayList<>();

	public Composite(final Environment environment, final Class c) {
		this.environment = environment;
		this.c = c;
		for (final Property attribute : c.getOwnedAttributes()) {
			if (attribute.getType() instanceof Class && ((Class) attribute.getType()).getClassifierBehavior() instanceof StateMachine) {
				parts.add(new ActiveObject(environment, attribute));
			}
		}
		for (final Connector connector : c.getOwnedConnectors()) {
			final ActiveObject first = getPart(connector.getEnds().get(0).getRole().getName());
			final ActiveObject second = getPart(connector.getEnds().get(1).getRole().getName());
			first.peers.put(second.name, second);
			second.peers.put(first.name, first);
		}
	}

	public Environment getEnvironment() {
		return environment;
	}

	public Class getC() {
		return c;
	}

	public List<ActiveObject> getParts() {
		return parts;
	}

	public ActiveObject getPart(final String name) {
		return parts.stream().filter(part -> part.name.equals(name)).findFirst().orElse(null);
	}

	public <T> T accept(final IAbstractVisitor<T> visitor) {
		return visitor.visitComposite(this);
	}

	public ByteBuffer getCurrentState() {
		final List<Integer> values = new ArrayList<>();
		for (final ActiveObject part : parts) {
			part.encode(values);
		}
		final ByteBuffer state = ByteBuffer.allocate(Integer.BYTES * values.size());
		values.forEach(state::putInt);
		return state.flip();
	}

	public void decode(final ByteBuffer state) {
		final ByteBuffer reader = state.duplicate();
		for (final ActiveObject part : parts) {
			part.decode(reader);
		}
	}

	public Collection<Pair<ActiveObject, Transition>> fireableTransitions() {
		return parts.stream().flatMap(part -> part.fireableTransitions().stream().map(transition -> Pair.of(part, transition))).collect(Collectors.toList());
	}
}
