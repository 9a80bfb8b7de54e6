/*
 * Validates and converts a serialized string collection in which every element must be a
 * syntactically valid URI. The StringCollectionSerializer splits the text, and each token is
 * checked by constructing a java.net.URI. checkFormat maps either failure to false. convert wraps
 * the failure in WrongFormatException and otherwise returns the token collection itself, not URI
 * objects.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;

import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.common.serialization.type.collection.StringCollectionSerializer;

@XStreamAlias("ExternalIdentifierCollectionPropertyValidator")
public class ExternalIdentifierCollectionPropertyValidator extends PropertyValidator {

    private StringCollectionSerializer serializer = new StringCollectionSerializer();

    @Override
    protected boolean checkFormat(String value) {
        try {
            Collection<String> tokens = serializer.getObject(value);
            for (String token : tokens) {
                // Built only to trigger URISyntaxException; the URI is discarded.
                new URI(token);
            }
            return true;
        } catch (StringSerializationException e) {
            return false;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    @Override
    public Class<?> getTypeClass() {
        return Iterable.class;
    }

    @Override
    protected Object convert(String value) {
        try {
            Collection<String> tokens = serializer.getObject(value);
            for (String token : tokens) {
                new URI(token);
            }
            return tokens;
        } catch (StringSerializationException sse) {
            throw new WrongFormatException(sse);
        } catch (URISyntaxException urie) {
            throw new WrongFormatException(urie);
        }
    }

}
