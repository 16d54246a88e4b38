// Stand-in for the model class of the same name in the AWS SDK's DynamoDB client, with the members
// that AWSManager and the in-memory AmazonDynamoDBClient use.
package com.amazonaws.services.dynamodbv2.model;

public class AttributeValue {
	private String s;

	public AttributeValue withS(String s)
	{
		this.s = s;
		return this;
	}

	public String getS()
	{
		return s;
	}
}
