// Replacement for the outside tuml.interpreter: a part running the first region of its class's
// state machine, with JEXL guards and effects.
package tuml.interpreter;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.uml2.uml.SignalEvent;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.Vertex;

public class ActiveObject {

	/** The capacity of every event pool; -1 means unbounded. */
	public static int maxEventPoolSize = 4;

	/** Effects may call the peers' queue. */
	static final JexlEngine JEXL = new JexlBuilder().permissions(JexlPermissions.RESTRICTED.compose("tuml.interpreter.*")).create();

	final Environment environment;

	final String name;

	Vertex currentState;

	final Queue<Signal> eventPool = new ArrayDeque<>();

	final Map<String, ActiveObject> peers = new LinkedHashMap<>();

	final Map<String, Object> localVars = new LinkedHashMap<>();

	ActiveObject(final Environment environment, final Property part) {
		this.environment = environment;
		name = part.getName();
		final Class type = (Class) part.getType();
		for (final Vertex vertex : ((StateMachine) type.getClassifierBehavior()).getRegions().get(0).getSubvertices()) {
			if (vertex instanceof Pseudostate && ((Pseudostate) vertex).getKind() == PseudostateKind.INITIAL_LITERAL) {
				currentState = vertex;
			}
		}
		for (final Property attribute : type.getOwnedAttributes()) {
			if (attribute.getType() instanceof PrimitiveType) {
				final ValueSpecification value = attribute.getDefaultValue();
				final boolean isBoolean = "Boolean".equals(attribute.getType().getName());
				localVars.put(attribute.getName(), isBoolean ? (Object) (value != null && value.booleanValue()) : (Object) (value == null ? 0 : value.integerValue()));
			}
		}
	}

	/** A signal that would overflow a bounded pool is lost. */
	public void queue(final Signal signal) {
		if (maxEventPoolSize == -1 || eventPool.size() < maxEventPoolSize) {
			eventPool.add(signal);
		}
	}

	List<Transition> fireableTransitions() {
		final List<Transition> fireable = new ArrayList<>();
		final Signal head = eventPool.peek();
		for (final Transition transition : currentState.getOutgoings()) {
			final boolean triggered = transition.getTriggers().isEmpty()
					|| head != null && transition.getTriggers().stream().anyMatch(trigger -> trigger.getEvent() instanceof SignalEvent && ((SignalEvent) trigger.getEvent()).getSignal() == head);
			if (triggered && (transition.getGuard() == null || (Boolean) run(((OpaqueExpression) transition.getGuard().getSpecification()).getBodies().get(0)))) {
				fireable.add(transition);
			}
		}
		return fireable;
	}

	public void fire(final Transition transition) {
		if (!transition.getTriggers().isEmpty()) {
			eventPool.poll();
		}
		if (transition.getEffect() != null) {
			run(((OpaqueBehavior) transition.getEffect()).getBodies().get(0));
		}
		currentState = transition.getTarget();
	}

	/** Assignments in the JEXL body update the locals. */
	Object run(final String body) {
		final Map<String, Object> names = new HashMap<>(environment.signalsByName);
		names.putAll(peers);
		names.putAll(localVars);
		final Object result = JEXL.createScript(body).execute(new MapContext(names));
		for (final Map.Entry<String, Object> local : localVars.entrySet()) {
			local.setValue(names.get(local.getKey()));
		}
		return result;
	}

	void encode(final List<Integer> state) {
		state.add(currentState.getContainer().getSubvertices().indexOf(currentState));
		state.add(eventPool.size());
		for (final Signal signal : eventPool) {
			state.add(environment.signals.indexOf(signal));
		}
		for (final Object value : localVars.values()) {
			state.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue());
		}
	}

	void decode(final ByteBuffer state) {
		currentState = currentState.getContainer().getSubvertices().get(state.getInt());
		eventPool.clear();
		for (int size = state.getInt(); size > 0; size--) {
			eventPool.add(environment.signals.get(state.getInt()));
		}
		for (final Map.Entry<String, Object> local : localVars.entrySet()) {
			final int value = state.getInt();
			local.setValue(local.getValue() instanceof Boolean ? (Object) (value != 0) : (Object) value);
		}
	}

	public String toShortString() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	public Vertex getCurrentState() {
		return currentState;
	}

	public Queue<Signal> getEventPool() {
		return eventPool;
	}

	public Map<String, ActiveObject> getPeers() {
		return peers;
	}

	public Map<String, Object> getLocalVars() {
		return localVars;
	}

	public <T> T accept(final IAbstractVisitor<T> visitor) {
		return visitor.visitActiveObject(this);
	}
}
