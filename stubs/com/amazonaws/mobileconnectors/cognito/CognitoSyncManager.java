// Stand-in for the Cognito Sync manager of the AWS Mobile SDK, which needs Cognito's servers:
// it opens the player's datasets, each kept in SharedPreferences named after it: the device's copy under
// its name, the keys put since the last synchronize under name.changed, Cognito's copy under name.cloud.
package com.amazonaws.mobileconnectors.cognito;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

public class CognitoSyncManager {
	private final Context context;

	public CognitoSyncManager(Context context, String identityPoolId, Regions region,
			CognitoCachingCredentialsProvider provider)
	{
		this.context = context.getApplicationContext();
	}

	public Dataset openOrCreateDataset(String datasetName)
	{
		return new Dataset(context.getSharedPreferences(datasetName, Context.MODE_PRIVATE),
				context.getSharedPreferences(datasetName + ".changed", Context.MODE_PRIVATE),
				context.getSharedPreferences(datasetName + ".cloud", Context.MODE_PRIVATE));
	}
}
