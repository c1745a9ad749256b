/*
 * Orders GridItem objects by getTime with the arguments swapped, reversing the natural order.
 */
package my.fun.cam.lac110;

import java.util.Comparator;

public class YMComparator implements Comparator<GridItem> 
{
	/* sorts by time, newest first */
	@Override
	public int compare(GridItem item1,GridItem item2)
	{
		
			return item2.getTime().compareTo(item1.getTime());
	} 
	
}
