// Stand-in for the AWS SDK's DynamoDB client, which only talks to AWS: DynamoDB in memory, shared by
// every client of the app like a server's tables. The tables and their keys are read from the
// resource dynamodb-tables.properties ("table=hash key[,range key]").
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemResult;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class AmazonDynamoDBClient {
	private static final Properties KEYS = new Properties();
	//table name -> the values of an item's key -> the item
	private static final Map<String, Map<List<String>, Map<String, AttributeValue>>> TABLES =
			new HashMap<String, Map<List<String>, Map<String, AttributeValue>>>();

	static {
		try (InputStream in = AmazonDynamoDBClient.class.getClassLoader().getResourceAsStream("dynamodb-tables.properties")) {
			KEYS.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The provider is ignored here, unlike the AWS SDK client, which signs each request with the
	 * credentials it supplies.
	 */
	public AmazonDynamoDBClient(AWSCredentialsProvider provider)
	{
	}

	/**
	 * The region is ignored here; in the AWS SDK it chooses the endpoint the client talks to.
	 */
	public void setRegion(Region region)
	{
	}

	public void putItem(PutItemRequest request)
	{
		table(request.getTableName()).put(keyOf(request.getTableName(), request.getItem()),
				new HashMap<String, AttributeValue>(request.getItem()));
	}

	public GetItemResult getItem(GetItemRequest request)
	{
		Map<String, AttributeValue> item = table(request.getTableName()).get(keyOf(request.getTableName(), request.getKey()));
		if(item == null)
			return new GetItemResult();
		Map<String, AttributeValue> copy = new HashMap<String, AttributeValue>(item);
		if(request.getAttributesToGet() != null)
			copy.keySet().retainAll(request.getAttributesToGet());
		return new GetItemResult().withItem(copy);
	}

	//The items whose key attributes equal the conditions' values, in range key order
	public QueryResult query(QueryRequest request)
	{
		// Every match comes back in one result, whereas DynamoDB returns at most 1 MB per query
		// and pages the rest with LastEvaluatedKey.
		List<Map<String, AttributeValue>> items = new ArrayList<Map<String, AttributeValue>>();
		for(Map<String, AttributeValue> item : table(request.getTableName()).values()) {
			boolean matches = true;
			for(Map.Entry<String, Condition> condition : request.getKeyConditions().entrySet())
				matches &= item.containsKey(condition.getKey()) && Objects.equals(item.get(condition.getKey()).getS(),
						condition.getValue().getAttributeValueList().get(0).getS());
			if(matches)
				items.add(new HashMap<String, AttributeValue>(item));
		}
		String[] keys = keyNames(request.getTableName());
		if(keys.length > 1)
			items.sort(Comparator.comparing((Map<String, AttributeValue> item) -> item.get(keys[1]).getS()));
		return new QueryResult().withItems(items);
	}

	private static String[] keyNames(String tableName)
	{
		String keys = KEYS.getProperty(tableName);
		if(keys == null)
			throw new AmazonServiceException("Requested resource not found: Table: " + tableName + " not found");
		return keys.split(",");
	}

	private static Map<List<String>, Map<String, AttributeValue>> table(String tableName)
	{
		keyNames(tableName);
		return TABLES.computeIfAbsent(tableName, name -> new HashMap<List<String>, Map<String, AttributeValue>>());
	}

	private static List<String> keyOf(String tableName, Map<String, AttributeValue> item)
	{
		List<String> key = new ArrayList<String>();
		for(String name : keyNames(tableName)) {
			if(!item.containsKey(name) || item.get(name).getS() == null)
				throw new AmazonServiceException("One or more parameter values were invalid: the key " + name + " has no value");
			key.add(item.get(name).getS());
		}
		return key;
	}
}
