// Stand-in for the model class of the same name in the AWS SDK's DynamoDB client, with the members
// that AWSManager and the in-memory AmazonDynamoDBClient use.
package com.amazonaws.services.dynamodbv2.model;

import java.util.HashMap;
import java.util.Map;

public class QueryRequest {
	private final String tableName;
	private final Map<String, Condition> keyConditions = new HashMap<String, Condition>();

	public QueryRequest(String tableName)
	{
		this.tableName = tableName;
	}

	public QueryRequest addKeyConditionsEntry(String key, Condition value)
	{
		keyConditions.put(key, value);
		return this;
	}

	public String getTableName()
	{
		return tableName;
	}

	public Map<String, Condition> getKeyConditions()
	{
		return keyConditions;
	}
}
