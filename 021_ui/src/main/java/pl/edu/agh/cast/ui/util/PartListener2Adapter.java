package pl.edu.agh.cast.ui.util;

import org.eclipse.ui.IPartListener2;

/**
 * IPartListener2 for listeners that override only the events they need; the interface's own
 * methods are all empty defaults.
 */
public class PartListener2Adapter implements IPartListener2 {
}
