/*
 * Immutable holder of an id that parts return from getAdapter.
 */
package pl.edu.agh.cast.ui;

public final class EditorID {
	
	private final String id;

	public EditorID(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}


}
