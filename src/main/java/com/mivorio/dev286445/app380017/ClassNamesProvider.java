/*
 * Supplies an array of class names for a given context.
 */
package com.mivorio.dev286445.app380017;

import android.content.Context;

public interface ClassNamesProvider {
	String[] getClassNamesArray(Context context);
}
