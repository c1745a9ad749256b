/*
 * Converts points between WGS-84, GCJ-02 and BD-09 by chaining two steps: WGS-84 to GCJ-02 adds
 * the offset computed by delta, and GCJ-02 to BD-09 applies a small distortion in polar form plus
 * a fixed shift. The two public methods run these steps in opposite orders. No state is shared
 * beyond the constants, so every method depends only on its arguments.
 */
package my.fun.cam.lac110;

/**
 * Conversions between the three datums the maps use: WGS-84 (GPS), GCJ-02 (the Chinese "Mars"
 * offset of WGS-84) and BD-09 (Baidu's offset of GCJ-02). Every method takes and returns
 * latitude first: {latitude, longitude}.
 */
public class GPSUtil {

	private static final double pi = 3.1415926535897932384626;
	/**
	 * Scale the BD-09 steps apply to a coordinate before taking its sine or cosine.
	 */
	private static final double x_pi = pi * 3000.0 / 180.0;
	// Krasovsky 1940 ellipsoid
	private static final double a = 6378245.0;
	/**
	 * Used together with a in delta to turn the raw polynomial offsets into degrees.
	 */
	private static final double ee = 0.00669342162296594323;

	/**
	 * x is longitude minus 105 and y is latitude minus 35, as passed by delta. The result is a raw
	 * offset that delta scales into degrees of latitude.
	 */
	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}

	/** The GCJ-02 offset of a WGS-84 point, as {dLat, dLon}. */
	private static double[] delta(double lat, double lon) {
		// Both polynomials get the same shifted point, longitude first.
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * pi;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Divides by the meridian radius of curvature times pi/180, so the raw offset becomes
		// degrees of latitude; magic * sqrtMagic is (1 - ee·sin²φ)^1.5.
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
		// Uses the prime-vertical radius times cos(latitude), so the same raw offset spans more
		// degrees of longitude farther north.
		dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
		return new double[] { dLat, dLon };
	}

	/** Points outside China carry no offset. */
	private static boolean outOfChina(double lat, double lon) {
		// This is a rectangular box in degrees, so every point inside the box is offset even where
		// it lies outside the country.
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double[] gps84_To_Gcj02(double lat, double lon) {
		if (outOfChina(lat, lon)) {
			return new double[] { lat, lon };
		}
		double[] d = delta(lat, lon);
		return new double[] { lat + d[0], lon + d[1] };
	}

	/** Inverse of gps84_To_Gcj02 by one step of the offset, good to a few metres. */
	private static double[] gcj02_To_Gps84(double lat, double lon) {
		if (outOfChina(lat, lon)) {
			return new double[] { lat, lon };
		}
		double[] d = delta(lat, lon);
		// Equals the point minus the offset. The offset is taken at the GCJ-02 point instead of
		// the unknown WGS-84 one, which is why the result is approximate.
		return new double[] { lat * 2 - (lat + d[0]), lon * 2 - (lon + d[1]) };
	}

	private static double[] gcj02_To_Bd09(double lat, double lon) {
		double x = lon, y = lat;
		// The radius is perturbed by a sine of the latitude and the angle by a cosine of the
		// longitude.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		// Returns to latitude and longitude, then adds the fixed shifts: 0.006 to latitude and
		// 0.0065 to longitude.
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	private static double[] bd09_To_Gcj02(double lat, double lon) {
		// Removes the fixed shifts first, then subtracts the same perturbations computed from the
		// shifted values. A round trip therefore comes back close to the start but not exactly to
		// it.
		double x = lon - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}

	/**
	 * A point outside the box skips the GCJ-02 offset but still gets the BD-09 step.
	 */
	public static double[] gps84_To_bd09(double lat, double lon) {
		double[] gcj = gps84_To_Gcj02(lat, lon);
		return gcj02_To_Bd09(gcj[0], gcj[1]);
	}

	/**
	 * The box test in gcj02_To_Gps84 runs on the GCJ-02 result of the first step.
	 */
	public static double[] bd09_To_gps84(double lat, double lon) {
		double[] gcj = bd09_To_Gcj02(lat, lon);
		return gcj02_To_Gps84(gcj[0], gcj[1]);
	}
}
