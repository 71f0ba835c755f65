/*
 * Drives fgGame under Robolectric from a script file named by the calls property. Each line that
 * is not blank or a # comment is a host action (back, wait N seconds, tap the latest notification,
 * result with request and result codes) or else a native call name followed by a JSON string or
 * array as its parameter. After every line the main looper is drained and Report prints new
 * notifications and started activities, so the output shows what each line caused.
 */
package com.fenvarex.fglib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs fgGame in Robolectric and plays the native side from a file of calls, one a
 * line (see the README): mvn -q test -Dtest=GameHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost
{
	/**
	 * Notifications already printed, in the order shown; Report uses it to print each one once,
	 * and tap sends the last one.
	 */
	final List<Notification> _shown = new ArrayList<>();

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		// Lets alarms fire when wait advances the looper clock, so a scheduled notification
		// actually appears.
		ShadowAlarmManager.setAutoSchedule(true);
		ActivityController<fgGame> controller = Robolectric.buildActivity(fgGame.class).setup();
		Application app = RuntimeEnvironment.getApplication();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls"))))
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			// The limit of 2 keeps the JSON parameter whole with its spaces. Wait, result and call
			// lines must carry text after the first word, because words[1] is read directly.
			String[] words = line.split("\\s+", 2);
			if (words[0].equals("back"))
				controller.get().onBackPressed();
			else if (words[0].equals("wait"))
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
			else if (words[0].equals("tap"))
			{
				// Needs at least one notification shown earlier; with none, the index is -1 and
				// get throws.
				_shown.get(_shown.size() - 1).contentIntent.send();
				Intent intent = shadowOf(app).getNextStartedActivity();
				System.out.println("activity started: " + intent.getComponent().getClassName());
				// The activity the tap started is delivered to the running fgGame as a new intent,
				// the way a notification reaches a live activity.
				controller.newIntent(intent);
			}
			else if (words[0].equals("result"))
			{
				String[] codes = words[1].split("\\s+");
				// For example "result 7 -1" calls onActivityResult(7, -1, null).
				controller.get().onActivityResult(Integer.parseInt(codes[0]), Integer.parseInt(codes[1]), null);
			}
			else
				CallFromNative(words[0], new JSONTokener(words[1]).nextValue());
			shadowOf(Looper.getMainLooper()).idle();
			Report(app);
		}
		controller.pause().stop().destroy();
	}

	/** Calls fgGame.CallFromCPP with the JSON's form of param, as the native side does. */
	static void CallFromNative(final String call, final Object param) throws InterruptedException
	{
		// A JSON string goes to the one-string overload, an array of arrays to the three-list
		// overload (as iapinit uses), and any other array to the list overload. For example, share
		// ["Level 3","My score"] becomes a two-element String array.
		OnNativeThread(() -> {
			if (param instanceof String)
				fgGame.CallFromCPP(call, (String) param);
			else
			{
				JSONArray array = (JSONArray) param;
				if (array.opt(0) instanceof JSONArray)
					fgGame.CallFromCPP(call, Strings(array.optJSONArray(0)), Strings(array.optJSONArray(1)), Strings(array.optJSONArray(2)));
				else
					fgGame.CallFromCPP(call, Strings(array));
			}
		});
	}

	/** Runs a call on a thread other than the main one, as the native side does, then runs the main looper. */
	static void OnNativeThread(Runnable call) throws InterruptedException
	{
		Thread thread = new Thread(call);
		thread.start();
		// Joining before idling ensures that anything the call posted to the main looper is queued
		// before idle runs it.
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages logged under a tag, in order. */
	static List<String> Logs(String tag)
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	static String[] Strings(JSONArray array)
	{
		String[] strings = new String[array.length()];
		for (int i = 0; i < strings.length; i++)
			strings[i] = array.optString(i);
		return strings;
	}

	void Report(Application app)
	{
		for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
			if (!_shown.contains(notification))
			{
				_shown.add(notification);
				System.out.println("notification shown: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		// Drains every activity started since the last line. A chooser is unwrapped so that the
		// shared intent's text and subject are printed.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
		{
			if (Intent.ACTION_CHOOSER.equals(intent.getAction()))
				intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("activity started: " + intent.getAction() + " " + intent.getStringExtra(Intent.EXTRA_TEXT) + " / " + intent.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}
}
