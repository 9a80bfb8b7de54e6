/*
 * Accepts operator arguments, either as single values or as lists.
 */
package pl.edu.agh.cast.data.operator;

import java.util.List;

public interface IOpArgsWriter
{
	public <T> void offerArg(T arg);

	public <T> void offerListArg(List<T> args);
}
