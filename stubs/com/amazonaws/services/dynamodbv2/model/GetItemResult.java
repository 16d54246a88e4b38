// Stand-in for the model class of the same name in the AWS SDK's DynamoDB client, with the members
// that AWSManager and the in-memory AmazonDynamoDBClient use.
package com.amazonaws.services.dynamodbv2.model;

import java.util.Map;

public class GetItemResult {
	private Map<String, AttributeValue> item;

	public GetItemResult withItem(Map<String, AttributeValue> item)
	{
		this.item = item;
		return this;
	}

	public Map<String, AttributeValue> getItem()
	{
		return item;
	}
}
