/*
 * Abstract component subclass that adds no members of its own.
 */
package unnamed;

public abstract class BaseElement extends Component
{
}
