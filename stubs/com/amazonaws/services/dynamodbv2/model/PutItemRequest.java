// Stand-in for the model class of the same name in the AWS SDK's DynamoDB client, with the members
// that AWSManager and the in-memory AmazonDynamoDBClient use.
package com.amazonaws.services.dynamodbv2.model;

import java.util.Map;

public class PutItemRequest {
	private final String tableName;
	private final Map<String, AttributeValue> item;

	public PutItemRequest(String tableName, Map<String, AttributeValue> item)
	{
		this.tableName = tableName;
		this.item = item;
	}

	public String getTableName()
	{
		return tableName;
	}

	public Map<String, AttributeValue> getItem()
	{
		return item;
	}
}
