/*
 * Holds a recently used project's name and its candidate locations, turning each location string
 * into an IPath at construction. The locations are exposed only as an unmodifiable view of the
 * internal list.
 */
package pl.edu.agh.cast.project;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class MostRecentlyUsedProject {

	private final String name;
	
	private final List<IPath> locations;
	
	public MostRecentlyUsedProject(String name, List<String> locations) {
		this.name = name;
		this.locations = new LinkedList<>();
		for (String l : locations) {
			this.locations.add(new Path(l));
		}
	}

	public String getName() {
		return name;
	}

	public List<IPath> getLocations() {
		return Collections.unmodifiableList(locations);
	}	

}
