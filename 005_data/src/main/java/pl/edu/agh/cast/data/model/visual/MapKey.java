package pl.edu.agh.cast.data.model.visual;

/**
 * Value type of the map-key property type ({@code MapKeyPropertyType}). It holds no data: the
 * property's validator accepts any text and converts it to no value.
 */
public class MapKey {
}
