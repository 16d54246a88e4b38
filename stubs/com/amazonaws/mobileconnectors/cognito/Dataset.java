// Stand-in for the Cognito Sync Dataset of the AWS Mobile SDK: the device's copy of the records, and the
// keys put since the last synchronize, live in SharedPreferences, so they stay between starts of the app.
// Cognito's copy, which no server holds here, is kept in SharedPreferences of its own; synchronize sends
// it the records put since the last synchronize and brings the device's copy up to date with it.
package com.amazonaws.mobileconnectors.cognito;

import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Dataset {
	public interface SyncCallback {
	}

	private final SharedPreferences records;
	private final SharedPreferences changed;
	private final SharedPreferences cloud;

	Dataset(SharedPreferences records, SharedPreferences changed, SharedPreferences cloud)
	{
		this.records = records;
		this.changed = changed;
		this.cloud = cloud;
	}

	//A null value removes the record
	public void put(String key, String value)
	{
		records.edit().putString(key, value).commit();
		changed.edit().putBoolean(key, true).commit();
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

	//Runs at once, so the callback is not called
	public void synchronize(SyncCallback callback)
	{
		SharedPreferences.Editor upload = cloud.edit();
		for(String key : changed.getAll().keySet())
			upload.putString(key, get(key));
		upload.commit();
		changed.edit().clear().commit();
		SharedPreferences.Editor download = records.edit();
		for(Map.Entry<String, ?> record : cloud.getAll().entrySet())
			download.putString(record.getKey(), (String) record.getValue());
		download.commit();
	}
}
