/*
 * Supplies a tag's HexColor on demand; Tag stores one of these.
 */
package pl.edu.agh.cast.ui.common.tag;

import pl.edu.agh.cast.common.HexColor;

public interface IColorFactory {

    HexColor create();

}
