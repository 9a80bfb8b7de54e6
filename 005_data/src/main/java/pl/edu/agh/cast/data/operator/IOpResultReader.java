/*
 * Reads an operator's results, as single values or lists, by requested type.
 */
package pl.edu.agh.cast.data.operator;

import java.util.List;

public interface IOpResultReader
{
	public <T> T pollArg(Class<T> argType);

	public <T> List<T> pollListArg(Class<T> argType);
}
