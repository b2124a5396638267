// Stand-in for the Tapjoy SDK's TapjoyConnect (the one call ASimpleApplication makes). No
// network: the connect request is only logged.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.d("TapjoyConnect", "requestTapjoyConnect appId:" + appId);
	}
}
