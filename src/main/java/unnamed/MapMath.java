/*
 * Numeric helpers: base-2 logs and powers, comparisons within a tolerance of 1e-6, wrapping
 * longitudes into [-180, 180), and unwrapping them across the antimeridian. One stateless INSTANCE
 * is shared, and the getClass calls throw on null arguments.
 */
package unnamed;

import com.mapbox.geojson.Point;
import com.mapbox.maps.MercatorCoordinate;
import com.mapbox.maps.ScreenCoordinate;

import kotlin.math.MathKt;

public final class MapMath {
    /**
     * Returns log2 of value1 plus value2: 8 and 1 give 4.
     */
    public final double log2Sum(double value1, double value2) {
        return log2(value1) + value2;
    }

    public final boolean isNearlyEqual(double value1, double value2) {
        return Math.abs(value1 - value2) < 1.0E-6;
    }

    public final boolean isGreaterOrNearlyEqual(double value1, double param) {
        return value1 - param > 1.0E-6 || isNearlyEqual(value1, param);
    }

    public final boolean isLessThan(double value1, double value2) {
        return value1 - value2 < -1.0E-6;
    }

    public final ScreenCoordinate difference(MercatorCoordinate mc1, MercatorCoordinate mc2) {
        mc1.getClass();
        mc2.getClass();
        return new ScreenCoordinate(mc1.getX() - mc2.getX(), mc1.getY() - mc2.getY());
    }

    public final double log2(double value) {
        return MathKt.log2(value);
    }

    /**
     * When the points are more than 180 but less than 360 degrees apart, point1 moves by 360
     * toward point2's side: 170 and -170 are 340 apart, so point1 becomes -190, which is 20 from
     * point2. Otherwise point1 is returned unchanged.
     */
    public final Point unwrapLongitude(Point point1, Point point2) {
        point1.getClass();
        point2.getClass();
        double difference = Math.abs(point2.longitude() - point1.longitude());
        if (difference <= 180.0 || difference >= 360.0) {
            return point1;
        }
        double longitude = point1.longitude();
        if (point1.longitude() > 0.0 && point2.longitude() < 0.0) {
            longitude -= 360.0;
        } else if (point1.longitude() < 0.0 && point2.longitude() > 0.0) {
            longitude += 360.0;
        }
        Point point = Point.fromLngLat(longitude, point1.latitude());
        point.getClass();
        return point;
    }

    public final double exp2(double value) {
        return Math.pow(2.0, (double) value);
    }

    /**
     * Wraps value1 into [value2, value3), and a value nearly equal to the upper bound maps to the
     * lower one. Outside the range, Java's remainder keeps the dividend's sign, so values below
     * the range need one more range added: in [-180, 180), 190 gives 10 - 180 = -170, and -190
     * gives -10 - 180 + 360 = 170.
     */
    public final double wrapValue(double value1, double value2, double value3) {
        if (isNearlyEqual(value1, value3)) {
            return value2;
        }
        if (isGreaterOrNearlyEqual(value1, value2) && isLessThan(value1, value3)) {
            return value1;
        }
        double range = value3 - value2;
        double calculated = (value1 - value2) % range + value2;
        if (value1 < value2) {
            calculated += range;
        }
        return calculated;
    }

    public final Point wrapPoint(Point point) {
        point.getClass();
        double longitude = wrapValue(point.longitude(), -180.0, 180.0);
        // A NaN from wrapping, for example from a NaN longitude, keeps the input longitude.
        if (Double.isNaN(longitude)) {
            Point point2 = Point.fromLngLat(point.longitude(), point.latitude());
            point2.getClass();
            return point2;
        }
        Point point2 = Point.fromLngLat(longitude, point.latitude());
        point2.getClass();
        return point2;
    }

    public static final MapMath INSTANCE = new MapMath();

}
