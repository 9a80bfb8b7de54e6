/*
 * Immutable outcome of an operator run: a status and, for SUCCEEDED, a non-null result reader.
 * Every factory method funnels into the private constructor, which enforces that rule. The writer
 * overloads convert through OperatorUtil.asResultReader but pass null through, so a cancelled
 * result can carry no reader.
 */
package pl.edu.agh.cast.data.operator;

public final class OperationResult
{
    public static enum Status
    {
        SUCCEEDED,
        CANCELLED
    }

    public static final OperationResult CANCELLED = new OperationResult(null, Status.CANCELLED);

    private final IOpResultReader resultReader;
    private final Status status;

    private OperationResult(IOpResultReader resultReader, Status status)
    {
        if (status == null)
        {
            throw new IllegalArgumentException("Status cannot be null");
        }

        // A CANCELLED result may have a reader or not; only SUCCEEDED demands one.
        if (status == Status.SUCCEEDED && resultReader == null)
        {
            throw new IllegalArgumentException("result reader cannot be null");
        }

        this.resultReader = resultReader;
        this.status = status;
    }

    public static OperationResult create(IOpResultReader resultReader, Status status)
    {
        return new OperationResult(resultReader, status);
    }

    public static OperationResult create(IOpResultReader resultReader)
    {
        return create(resultReader, Status.SUCCEEDED);
    }

    public static OperationResult create(IOpResultWriter resultWriter)
    {
        return create(resultWriter, Status.SUCCEEDED);
    }

    public static OperationResult create(IOpResultWriter resultWriter, Status status)
    {
        // Example: create((IOpResultWriter) null, CANCELLED) yields a null reader and succeeds,
        // while the same call with SUCCEEDED throws.
        return create(resultWriter == null ? null : OperatorUtil.asResultReader(resultWriter), status);
    }

    public Status getStatus()
    {
        return status;
    }

    public IOpResultReader getResultReader()
    {
        return resultReader;
    }
}
