// Stand-in for the Cognito Sync manager of the AWS Mobile SDK, which needs Cognito's servers:
// it opens the player's datasets kept on the device, one SharedPreferences file per dataset.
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
		return new Dataset(context.getSharedPreferences(datasetName, Context.MODE_PRIVATE));
	}
}
