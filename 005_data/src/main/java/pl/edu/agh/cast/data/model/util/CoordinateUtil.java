package pl.edu.agh.cast.data.model.util;

import pl.edu.agh.cast.data.model.Coordinate;

/**
 * Provides basic methods for manipulating coordinate.
 */
public class CoordinateUtil {

    /**
     * Mean Earth radius in kilometers.
     */
    public static final double EARTH_RADIUS_KM = 6371.009;
    /**
     * Mean Earth radius in meters.
     */
    public static final double EARTH_RADIUS_M = 6371009;

    /**
     * Calculates distance between two points on the Earth's surface (with use of simple Pythagoras in a spheroid model
     * of the Earth)
     * 
     * @param point1lat
     *            latitude part of point 1
     * @param point1lon
     *            longitude part of point 1
     * @param point2lat
     *            latitude part of point 2
     * @param point2lon
     *            longitude part of point 2
     * @return Distance in meters
     */
    public static int calculateDistanceInM(Coordinate point1lat, Coordinate point1lon, Coordinate point2lat,
            Coordinate point2lon) {
        // The cast truncates toward zero. For example, 0.01 radians gives 0.01 * 6371009 =
        // 63710.09, which becomes 63710 m.
        return (int) (EARTH_RADIUS_M * calculateDistance(point1lat, point1lon, point2lat, point2lon));
    }

    /**
     * Calculates distance between two points on the Earth's surface (with use of simple Pythagoras in a spheroid model
     * of the Earth)
     * 
     * @param point1lat
     *            latitude part of point 1
     * @param point1lon
     *            longitude part of point 1
     * @param point2lat
     *            latitude part of point 2
     * @param point2lon
     *            longitude part of point 2
     * @return Distance in kilometers
     */
    public static double calculateDistanceInKM(Coordinate point1lat, Coordinate point1lon, Coordinate point2lat,
            Coordinate point2lon) {
        return EARTH_RADIUS_KM * calculateDistance(point1lat, point1lon, point2lat, point2lon);
    }

    /**
     * Calculates distance between two points on the Earth's surface (with use of simple Pythagoras in a spheroid model
     * of the Earth)
     * 
     * @param point1lat
     *            latitude part of point 1
     * @param point1lon
     *            longitude part of point 1
     * @param point2lat
     *            latitude part of point 2
     * @param point2lon
     *            longitude part of point 2
     * @return Distance in multiple of radius
     */
    private static double calculateDistance(Coordinate point1lat, Coordinate point1lon, Coordinate point2lat,
            Coordinate point2lon) {

        // Equirectangular approximation, d = sqrt(dPhi^2 + cos^2(meanPhi) * dLambda^2) in radians.
        // The longitude difference is scaled by the cosine of the mean latitude because meridians
        // converge.
        double deltaLat = point1lat.getDecimalDegrees() - point2lat.getDecimalDegrees();
        double deltaLon = point1lon.getDecimalDegrees() - point2lon.getDecimalDegrees();
        double meanLat = (point1lat.getDecimalDegrees() + point2lat.getDecimalDegrees()) / 2;

        double deltaPhiSquared = Math.pow(Math.toRadians(deltaLat), 2);
        double cosPhiMeanSquared = Math.pow(Math.cos(Math.toRadians(meanLat)), 2);
        // Example: one degree of longitude is 0.017453 rad, about 111.2 km at the equator. At a
        // latitude of 60 degrees, cos^2 is 0.25, so it is about 55.6 km.
        double deltaLambdaSquared = Math.pow(Math.toRadians(deltaLon), 2);

        return Math.sqrt(deltaPhiSquared + (cosPhiMeanSquared * deltaLambdaSquared));

    }

    /**
     * Calculates azimuth on the Earth's surface with use of spheroidal latitude projection
     * 
     * @param pointOfInterestLat
     *            Point of interest latitude
     * @param pointOfInterestLon
     *            Point of interest longitude
     * @param referencePointLat
     *            Reference point latitude
     * @param referencePointLon
     *            Reference point longitude
     * @return Azimuth in degrees
     */
    public static double calculateAzimuth(Coordinate pointOfInterestLat, Coordinate pointOfInterestLon,
            Coordinate referencePointLat, Coordinate referencePointLon) {
        // differences have to be calculated against the reference point
        // longitude in radians
        double l = Math.toRadians(pointOfInterestLon.getDecimalDegrees() - referencePointLon.getDecimalDegrees());
        // difference in latitude
        double l2 = pointOfInterestLat.getDecimalDegrees() - referencePointLat.getDecimalDegrees();
        // reference point latitude in radians
        double phi1 = Math.toRadians(referencePointLat.getDecimalDegrees());
        // point of interest latitude in radians
        double phi2 = Math.toRadians(pointOfInterestLat.getDecimalDegrees());

        // azimuth
        double denominator = Math.cos(phi1) * Math.tan(phi2) - Math.sin(phi1) * Math.cos(l);
        // tan(A) = sin(dLambda) / (cos(phi1) tan(phi2) - sin(phi1) cos(dLambda)). A zero
        // denominator gives Infinity in double arithmetic, which atan maps to 90 degrees. For
        // example, a point due east along the equator yields 90.
        double numerator = Math.sin(l);
        double rightSide = numerator / denominator;
        double azimuth = Math.atan(rightSide);

        // atan only returns values from -90 to 90 degrees. A negative denominator gets 180
        // added. Otherwise a point to the west gets 360 added, for example -45 becomes 315.
        if (denominator < 0) {
            azimuth += Math.PI;
        } else if (l < 0) {
            azimuth += 2 * Math.PI;

        }

        return Math.toDegrees(azimuth);
    }

}
