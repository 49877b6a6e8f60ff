// Stand-in for the host program's type.
package plug.statespace.transitions;

import plug.core.IFiredTransition;

public class FiredTransition<C, A> implements IFiredTransition<C, A> {

	final C target;

	public FiredTransition(final C source, final C target, final A action) {
		this.target = target;
	}

	@Override
	public C getTarget() {
		return target;
	}
}
