// The start: Unity, the host that loads this code, is not rebuilt here, so this example plays its part
// and no more. Under Robolectric it starts the app from its launch intent, calls AWSManager.init with
// that activity, then for each line of the calls file given as -Dcalls=FILE (a method's name, then its
// string arguments, separated by tabs) calls that AWSManager static method, as Unity's CallStatic does,
// and prints each message that comes back to Unity. Surefire's default includes leave it out of the tests.
package com.TorsaTor.atarifit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	//Starts the app's launch activity, as Android does, and hands it to AWSManager.init, as Unity does
	static Activity start() throws ClassNotFoundException
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activityClass =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
		AWSManager.init(activity);
		return activity;
	}

	//The messages sent to Unity since the last look, each "game object<TAB>method<TAB>message"
	static List<String> sent()
	{
		List<String> messages = new ArrayList<String>();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			messages.add(item.msg);
		ShadowLog.clear();
		return messages;
	}

	@Test
	public void run() throws Exception
	{
		start();
		sent();
		for(String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if(line.isEmpty())
				continue;
			String[] words = line.split("\t");
			String[] args = Arrays.copyOfRange(words, 1, words.length);
			Class<?>[] types = new Class<?>[args.length];
			Arrays.fill(types, String.class);
			System.out.println("> " + line);
			AWSManager.class.getMethod(words[0], types).invoke(null, (Object[]) args);
			for(String message : sent())
				System.out.println("< " + message);
		}
	}
}
