/*
 * Wraps the interpreter's encoded state in a ByteBuffer and gives it copying, equality and
 * hashing, so identical encodings count as the same configuration.
 */
package plug.language.tuml.runtime;

import java.nio.ByteBuffer;
import java.util.Arrays;

import plug.core.IConfiguration;

public class TUMLConfiguration implements IConfiguration<TUMLConfiguration> {

	ByteBuffer state;

	public ByteBuffer getState() {
		return state;
	}

	@Override
	public TUMLConfiguration createCopy() {
		final ByteBuffer newState = ByteBuffer.allocate(state.capacity());
		// Copy through a view so the source position is left untouched, then make the copy readable
		newState.put(state.duplicate());
		newState.flip();
		final TUMLConfiguration newC = new TUMLConfiguration();
		newC.state = newState;
		return newC;
	}

	@Override
	public int hashCode() {
		// ByteBuffer hashing and equality cover only the bytes between position and limit, so two
		// configurations match when those remaining bytes agree.
		return state.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof TUMLConfiguration) {
			final ByteBuffer otherState = ((TUMLConfiguration) obj).state;
			return otherState.equals(state);
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Prints the whole backing array, ignoring position and limit.
		return Arrays.toString(state.array());
	}
}
