// Stands in for the obfuscated failure reason (≈ FailReason): Universal Image Loader 1.9.5's
// FailReason of a failed load, handed to the d listener.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b extends FailReason {

	public b(FailReason reason) {
		super(reason.getType(), reason.getCause());
	}
}
