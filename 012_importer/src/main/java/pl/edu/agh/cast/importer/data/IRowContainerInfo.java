/*
 * Describes a row container by a name and a numeric index.
 */
package pl.edu.agh.cast.importer.data;

public interface IRowContainerInfo {

    String getName();

    int getIndex();
}
