package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GPSUtilTest {

	@Test
	public void wgs84ToBd09AndBackInBeijing() {
		// Tiananmen, WGS-84; its Baidu (BD-09) position lies about 0.0074 N, 0.0126 E of it.
		double[] bd = GPSUtil.gps84_To_bd09(39.90872, 116.39748);
		// A tolerance of 0.0005 degrees, about 55 m of latitude.
		assertEquals(39.9161, bd[0], 0.0005);
		assertEquals(116.4101, bd[1], 0.0005);

		double[] back = GPSUtil.bd09_To_gps84(bd[0], bd[1]);
		// The reverse conversion is approximate, so the round trip must land within 0.0001
		// degrees.
		assertEquals(39.90872, back[0], 0.0001);
		assertEquals(116.39748, back[1], 0.0001);
	}

	@Test
	public void outsideChinaOnlyBaiduOffsetApplies() {
		// Amsterdam: no GCJ-02 offset, so the round trip is exact up to the BD-09 step.
		double[] bd = GPSUtil.gps84_To_bd09(52.3676, 4.9041);
		assertTrue(Math.abs(bd[0] - 52.3676) < 0.01);
		double[] back = GPSUtil.bd09_To_gps84(bd[0], bd[1]);
		// Outside China the round trip must land within 0.00001 degrees, ten times tighter.
		assertEquals(52.3676, back[0], 0.00001);
		assertEquals(4.9041, back[1], 0.00001);
	}
}
