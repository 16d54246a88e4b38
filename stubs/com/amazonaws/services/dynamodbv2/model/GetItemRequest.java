// Stand-in for the model class of the same name in the AWS SDK's DynamoDB client, with the members
// that AWSManager and the in-memory AmazonDynamoDBClient use.
package com.amazonaws.services.dynamodbv2.model;

import java.util.List;
import java.util.Map;

public class GetItemRequest {
	private final String tableName;
	private final Map<String, AttributeValue> key;
	private List<String> attributesToGet;

	public GetItemRequest(String tableName, Map<String, AttributeValue> key)
	{
		this.tableName = tableName;
		this.key = key;
	}

	public void setAttributesToGet(List<String> attributesToGet)
	{
		this.attributesToGet = attributesToGet;
	}

	public String getTableName()
	{
		return tableName;
	}

	public Map<String, AttributeValue> getKey()
	{
		return key;
	}

	public List<String> getAttributesToGet()
	{
		return attributesToGet;
	}
}
