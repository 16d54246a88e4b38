// Stand-in for Unity's UnityPlayer: the Unity engine is not rebuilt here, so each message
// sent to the game is written as one line to Android's log under the tag "Unity":
// the game object, the method and the message, separated by tabs.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i(TAG, gameObject + "\t" + method + "\t" + message);
	}
}
