package com.fenvarex.fglib;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the share sheet with plain text; a non-empty second entry becomes the subject.
 */
class fgShare
{
	static void Share(Activity activity, String text, String second)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A null second argument throws here; only an empty one means no subject.
		if (!second.isEmpty())
			intent.putExtra(Intent.EXTRA_SUBJECT, second);
		// A null title leaves the chooser with its default title.
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
