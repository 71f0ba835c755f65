/*
 * Supplies fixed build values and resource ids, and its debug flag returns false, so all
 * debug-only branches in these files are skipped.
 */
package com.fenvarex.fglib;

import com.fenvarex.thermometers.R;

public class fgGenerated
{
	static String BuildConfig_VERSION_NAME()
	{
		return "2.2.2";
	}

	static String package_name()
	{
		return "com.fenvarex.thermometers";
	}
	
	static boolean BuildConfig_DEBUG()
	{
		return false;
	}
	
	static int R_string_app_name()
	{
		return R.string.app_name;
	}
	static int R_mipmap_ic_launcher()
	{
		return R.mipmap.ic_launcher;
	}
}
