package pl.edu.agh.cast.importer.data;

/**
 * Describes one container of rows in the imported source (e.g. a sheet of a spreadsheet): its
 * name and its position in the source.
 */
public class RowContainerInfo implements IRowContainerInfo {

	private String name;

	private int index;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
