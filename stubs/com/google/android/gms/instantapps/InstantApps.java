// Stand-in for Play services' instant-apps API: answers from the framework's PackageManager.
package com.google.android.gms.instantapps;

import android.content.Context;

public class InstantApps
{
	public static PackageManagerCompat getPackageManagerCompat(Context context) { return new PackageManagerCompat(context); }

	public static class PackageManagerCompat
	{
		final Context _context;
		PackageManagerCompat(Context context) { _context = context; }

		public boolean isInstantApp() { return _context.getPackageManager().isInstantApp(); }
	}
}
