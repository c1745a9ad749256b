package my.fun.cam.lac110;

/**
 * One cell of a grid of snapshots; YMComparator orders the cells by Time.
 */
public class GridItem {
	/**
	 * The only field; getTime returns it as stored, possibly null.
	 */
	private String Time;

	public String getTime() {
		return Time;
	}
}
