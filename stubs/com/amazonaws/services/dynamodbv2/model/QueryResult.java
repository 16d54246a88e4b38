// Stand-in for the model class of the same name in the AWS SDK's DynamoDB client, with the members
// that AWSManager and the in-memory AmazonDynamoDBClient use.
package com.amazonaws.services.dynamodbv2.model;

import java.util.List;
import java.util.Map;

public class QueryResult {
	private List<Map<String, AttributeValue>> items;

	public QueryResult withItems(List<Map<String, AttributeValue>> items)
	{
		this.items = items;
		return this;
	}

	public List<Map<String, AttributeValue>> getItems()
	{
		return items;
	}
}
