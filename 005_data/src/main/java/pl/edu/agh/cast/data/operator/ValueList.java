/*
 * Holds operator values in one ordered list that is first written and then read back. Each offer
 * is checked against the next expected parameter in declaration order and stored. Polls return the
 * stored values in that same order. All offers must come before the first poll, because that poll
 * creates the list iterator and an ArrayList iterator fails once the list is added to afterwards.
 */
package pl.edu.agh.cast.data.operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class ValueList implements IOpArgsReader, IOpArgsWriter, IOpResultReader, IOpResultWriter {

    private final List<Object> arguments;
    /**
     * Advanced once per accepted offer, so its position tracks how many arguments have been
     * supplied.
     */
    private final Iterator<AbstractParameter> parametersIterator;
    private Iterator<Object> argumentsIterator;

    ValueList(Collection<AbstractParameter> expectedParameters) {
        this.arguments = new ArrayList<>();
        this.parametersIterator = expectedParameters.iterator();
    }

    @Override
    public <T> T pollArg(Class<T> type) {
        if (argumentsIterator == null) {
            argumentsIterator = arguments.iterator();
        }
        if (argumentsIterator.hasNext()) {
            Object obj = argumentsIterator.next();
            // Throws ClassCastException when the stored value is not of the requested type.
            return type.cast(obj);
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public <T> void offerArg(T argument) {
        if (!parametersIterator.hasNext()) {
            throw new IllegalArgumentException("Too many arguments provided.");
        }
        AbstractParameter parameter = parametersIterator.next();
        if (!parameter.validate(argument)) {
            throw new IllegalArgumentException("Argument is not valid.");
        }
        arguments.add(argument);
    }

    @Override
    public <T> List<T> pollListArg(Class<T> type) {
        if (argumentsIterator == null) {
            argumentsIterator = arguments.iterator();
        }
        if (argumentsIterator.hasNext()) {
            Object obj = argumentsIterator.next();
            return (List) obj;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public <T> void offerListArg(List<T> argument) {
        offerArg(argument);
    }

    boolean isValid() {
        // True only once every expected parameter has received an argument; with two parameters
        // and one offer it returns false.
        return !parametersIterator.hasNext();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Joins the values with commas, so 1 and "a" give "1,a" and a null value prints as "null".
        for (int i = 0; i < arguments.size(); i++) {
            sb.append(String.valueOf(arguments.get(i)));
            if (i + 1 < arguments.size()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

}
