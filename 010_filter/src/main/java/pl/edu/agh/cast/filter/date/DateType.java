/*
 * Trim precisions; trimDate zeroes every calendar field finer than the chosen one.
 */
package pl.edu.agh.cast.filter.date;

public enum DateType {
    SECONDS, MINUTES, HOURS, DAYS;
}
