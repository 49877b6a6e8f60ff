// Stand-in for the host program's type.
package plug.core;

public interface IFiredTransition<C, A> {

	C getTarget();
}
