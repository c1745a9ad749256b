// Stand-in for org.linphone.mediastream.Version (Linphone SIP SDK): the device's SDK level and ABIs.
package org.linphone.mediastream;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class Version {
	public static final int API24_NOUGAT_70 = 24;

	public static List<String> getCpuAbis() {
		return Arrays.asList(Build.SUPPORTED_ABIS);
	}

	public static boolean sdkStrictlyBelow(int sdk) {
		return Build.VERSION.SDK_INT < sdk;
	}
}
