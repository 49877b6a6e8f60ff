// Stand-in for the host program's type.
package plug.core;

public interface IConfiguration<C> {

	C createCopy();
}
