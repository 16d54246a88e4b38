// Stand-in for the model class of the same name in the AWS SDK's DynamoDB client, with the members
// that AWSManager and the in-memory AmazonDynamoDBClient use.
package com.amazonaws.services.dynamodbv2.model;

import java.util.Arrays;
import java.util.List;

public class Condition {
	private List<AttributeValue> attributeValueList;

	//EQ is the only operator there is: a condition matches the one value in its list
	public Condition withComparisonOperator(ComparisonOperator comparisonOperator)
	{
		return this;
	}

	public Condition withAttributeValueList(AttributeValue... attributeValueList)
	{
		this.attributeValueList = Arrays.asList(attributeValueList);
		return this;
	}

	public List<AttributeValue> getAttributeValueList()
	{
		return attributeValueList;
	}
}
