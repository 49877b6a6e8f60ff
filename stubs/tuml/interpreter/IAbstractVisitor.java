// Replacement for the outside tuml.interpreter.
package tuml.interpreter;

public interface IAbstractVisitor<T> {

	T visitActiveObject(ActiveObject node);

	T visitComposite(Composite node);
}
