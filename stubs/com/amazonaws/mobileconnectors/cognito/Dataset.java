// Stand-in for the Cognito Sync Dataset of the AWS Mobile SDK: the records live on the device in
// SharedPreferences, so they stay between starts of the app; there is no cloud here to sync with.
package com.amazonaws.mobileconnectors.cognito;

import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;

public class Dataset {
	public interface SyncCallback {
	}

	private final SharedPreferences records;

	Dataset(SharedPreferences records)
	{
		this.records = records;
	}

	//A null value removes the record
	public void put(String key, String value)
	{
		records.edit().putString(key, value).commit();
	}

	public String get(String key)
	{
		return records.getString(key, null);
	}

	//The record's key and value in bytes, 0 when there is no such record
	public long getSizeInBytes(String key)
	{
		String value = get(key);
		if(value == null)
			return 0;
		return key.getBytes(StandardCharsets.UTF_8).length + value.getBytes(StandardCharsets.UTF_8).length;
	}

	public long getTotalSizeInBytes()
	{
		long total = 0;
		for(String key : records.getAll().keySet())
			total += getSizeInBytes(key);
		return total;
	}

	//The records are already stored on the device when they are put
	public void synchronize(SyncCallback callback)
	{
	}
}
