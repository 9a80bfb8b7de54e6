/*
 * Keeps observers in its own HashSet instead of Observable's list, so an observer added twice is
 * stored once and notification order is not defined.
 */
package pl.edu.agh.cast.util;

import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

public class MassObservable extends Observable {

    private final HashSet<Observer> obs = new HashSet<Observer>();

    @Override
    public synchronized void addObserver(Observer o) {
	if (o == null) {
	    throw new NullPointerException();
	}
	obs.add(o);
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
	obs.remove(o);
    }

    @Override
    public void notifyObservers(Object arg) {
	if (!hasChanged()) {
	    return;
	}
	// The changed flag is cleared before any observer runs, so a repeated call without setChanged
	// returns at once.
	clearChanged();
	synchronized (this) {
	    for (Observer o : obs) {
		o.update(this, arg);
	    }
	}
    }

    @Override
    public synchronized void deleteObservers() {
	obs.clear();
    }

    @Override
    public synchronized int countObservers() {
	return obs.size();
    }
}
