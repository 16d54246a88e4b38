/*
 * Connects a Unity game to AWS. Static methods called from Unity read and write player, team,
 * message, friend and invite records. Per-user values live in a Cognito sync dataset, and shared
 * records live in DynamoDB tables as plain string attributes. init must run before any method that
 * uses the credentials provider, DynamoDB client or sync manager it stores in static fields, and
 * CleanUpAWS clears those fields again. Each read is split into a Begin step that issues the
 * request and a Complete step that turns the result into JSON and passes it to the Unity object
 * "AWSManager" through UnitySendMessage under a named callback.
 */
package com.TorsaTor.atarifit;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemResult;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Although this is a Unity player activity, every field and method here is static, so one shared
 * set of AWS clients and one _dataSet reference serve the whole process.
 */
public class AWSManager extends UnityPlayerActivity {
	
	//Your account number, pool ID, and role info should go here
	private static final String AWS_ACCOUNT_ID = "";
	private static final String IDENTITY_POOL_ID = "";
	private static final String AUTH_ROLE_ARN = "";
	private static final String UNAUTH_ROLE_ARN = "";
	
	//Table names
	private static final String USER_SYNC_KEY = "UserData";
	private static final String TEAM_TABLE_KEY = "TeamData";
	private static final String MESSAGE_TABLE_KEY = "MessageData";
	
	//User info
	private static String _uuid;
	/**
	 * Read by CreateUser through toString, so it has to be set by GetAuthenticatedUserInfo or
	 * GetUnauthenticatedUserInfo before a new user can be created.
	 */
	private static Boolean _guest; //true for guest, false for facebook
	/**
	 * Dataset key for the user id. In the maps exchanged with Unity the same value travels under
	 * USER_PRIMARY_KEY, and GetUserData and PutUserInfo translate between the two names.
	 */
	private static final String UUID_KEY = "uuid";
	private static final String EXP_KEY = "Experience";
	private static final String LVL_KEY = "Level";
	private static final String COINS_KEY = "Coins";
	private static final String GUEST_KEY = "Guest";
	/**
	 * Used only on message items, where it is stored and returned as a string.
	 */
	private static final String DATE_KEY = "Date";
	
	//Followers/friends
	private static final String USER_PRIMARY_KEY = "UserID";
	private static final String USER_NAME_KEY = "UserName";
	/**
	 * The whole friends list is one string attribute, so each write replaces it entirely.
	 */
	private static final String FRIENDS_KEY = "FriendsList";
	
	//Team info
	private static final String TEAM_PRIMARY_KEY = "TeamID";
	private static final String TEAM_NAME_KEY = "TeamName";
	private static final String OWNER_KEY = "OwnerID";
	/**
	 * Members is likewise a single string attribute on the team item.
	 */
	private static final String MEMBERS_KEY = "Members";
	/**
	 * Stored on the team item, and also used as the key that BeginMessageGet queries the message
	 * table on.
	 */
	private static final String MESSAGE_PREFIX_KEY = "MessagePrefix";
	
	//Template for message info
	private static final String MESSAGE_PRIMARY_KEY = "MessageID";
	private static final String MESSAGE_INFO_KEY = "MessageInfo";
	
	//for friend requests
	private static final String SENDER_KEY = "Sender";
	/**
	 * Stored as the string "true", never as a boolean attribute.
	 */
	private static final String ACCEPTED_KEY = "InviteAccepted";
	private static final String FRIEND_INVITE_TABLE_KEY = "FriendInvites";
	
	//for team invites
	private static final String DELETE_KEY = "ShouldDelete";
	/**
	 * Invite tables are read by user name alone, so each name holds at most one invite. A later
	 * put for the same name replaces the earlier one.
	 */
	private static final String INVITE_TABLE_KEY = "Invites";
	
	//for sending messages to players
	private static final String FEED_TABLE_KEY = "FeedData";
	
	
	//Provides credentials
	private static CognitoCachingCredentialsProvider _provider;
	
	//Database client class
	private static AmazonDynamoDBClient _dynamoDB;
	
	//Dataset is a table with a UUID and any other keys
	private static Dataset _dataSet;
	
	//manages Cognito synchronization
	private static CognitoSyncManager _syncManager;
	
	/**
	 * Must be called once before the other AWS methods. The provider, the DynamoDB client and the
	 * sync manager share one credentials provider and are all pinned to US_EAST_1. Calling it
	 * again replaces all three.
	 */
	public static void init(Context context)
	{
		//Create Credentials
		_provider = new CognitoCachingCredentialsProvider(
				context,
				AWS_ACCOUNT_ID,     //Account ID
				IDENTITY_POOL_ID,   //Identity pool ID
				AUTH_ROLE_ARN,      //Authenticated role ARN
				UNAUTH_ROLE_ARN,    //UnAuthenticated role ARN
				Regions.US_EAST_1); //Region
		
		//Create DynamoDB Client
		_dynamoDB = new AmazonDynamoDBClient(_provider);
		// Sets the region explicitly, so table requests go to the same region as the identity pool
		// configured above.
		_dynamoDB.setRegion(Region.getRegion(Regions.US_EAST_1));
		
		//Create sync manager
		_syncManager =
		    new CognitoSyncManager(context,
		     AWS_ACCOUNT_ID,
		     Regions.US_EAST_1,
		     _provider);
	}
	
	//Used to store the user's UUID
	public static void SetUUID(String UUID)
	{
		//UUID info
		_uuid = UUID;
	}
	
	//Used to store team info
	public static void SetTeamUUID(String TeamID)
	{
		// Each dataset writer reopens the dataset instead of trusting _dataSet, because other
		// methods may have reassigned or cleared it.
		_dataSet = _syncManager.openOrCreateDataset(USER_SYNC_KEY);
		_dataSet.put(TEAM_PRIMARY_KEY, TeamID);
		// A null callback means the outcome of the sync is never reported back to Unity.
		_dataSet.synchronize(null);
	}
	
	//Used to store the user name
	public static void SetUserName(String UserName)
	{
		_dataSet = _syncManager.openOrCreateDataset(USER_SYNC_KEY);
		_dataSet.put(USER_NAME_KEY, UserName);
		_dataSet.synchronize(null);
	}
	
	//Tells the invite's sender that it was accepted
	public static void AcceptFriendRequest(String SenderName, String RecieverName) //Recieve the string info for all relevant data
	{
		// Writes the item under RecieverName's key with Sender set and InviteAccepted "true". This
		// replaces any invite stored under that name, and a later RetrieveFriendInvite for that
		// name then sees three attributes and reports the acceptance.
		AttributeValue userNameVal = new AttributeValue().withS(RecieverName);
		AttributeValue senderVal = new AttributeValue().withS(SenderName);
		Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
		item.put(USER_NAME_KEY, userNameVal);
		item.put(SENDER_KEY, senderVal);
		item.put(ACCEPTED_KEY, new AttributeValue().withS("true"));
		PutItemRequest putItemRequest = new PutItemRequest(FRIEND_INVITE_TABLE_KEY, item);
		_dynamoDB.putItem(putItemRequest);
	}
	
	//Creates a team
	public static void CreateTeam(String Name, String UUID) //Recieve the string info for all relevant data
	{
		_dataSet = _syncManager.openOrCreateDataset(USER_SYNC_KEY);
		// A size below 1 means no team id is stored yet. A user who already has one gets no new
		// team, and the call does nothing without telling Unity.
		long bytes = _dataSet.getSizeInBytes(TEAM_PRIMARY_KEY);
		if(bytes < 1)
		{
			// The dataset is updated before the table. If putItem then fails, the user's dataset
			// already points at a team item that was never written.
			_dataSet.put(TEAM_PRIMARY_KEY, UUID);
			_dataSet.synchronize(null);
			
			AttributeValue uuidVal = new AttributeValue().withS(UUID);
			AttributeValue teamNameVal = new AttributeValue().withS(Name);
			Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
			item.put(TEAM_PRIMARY_KEY, uuidVal);
			item.put(TEAM_NAME_KEY, teamNameVal);
			PutItemRequest putItemRequest = new PutItemRequest(TEAM_TABLE_KEY, item);
			// The new item holds only TeamID and TeamName. Owner, members and message prefix
			// arrive later through PutTeamInfo, which is why CompleteTeamGet reads them only when
			// present.
			_dynamoDB.putItem(putItemRequest);
		}
	}
	
	//Retrieves user info and creates account if necessary
	public static void GetAuthenticatedUserInfo(String FBAccessToken) //Recieve the Facebook access token string to pass onto aws
	{
		// Set before GetUserData, because a first login goes on to CreateUser, which stores this
		// flag.
		_guest = false;
		// The login token is handed to the provider first, so the synchronize inside GetUserData
		// runs under the token-backed identity.
		AuthenticateUser(FBAccessToken);
		Map<String, String> attribs = GetUserData();
		CompleteLogin(attribs);
	}
	
	//Retrieves user info and creates account if necessary
	public static void GetUnauthenticatedUserInfo()
	{
		// No logins are set here. The provider keeps whatever logins an earlier AuthenticateUser
		// call gave it.
		_guest = true;
		Map<String, String> attribs = GetUserData();
		CompleteLogin(attribs);
	}
	
	/**
	 * Returns null when the synced dataset is completely empty, which CompleteLogin treats as a
	 * first login. Otherwise it returns the stored values, with the id renamed from UUID_KEY to
	 * USER_PRIMARY_KEY.
	 */
	private static Map<String, String> GetUserData()
	{
		_dataSet = _syncManager.openOrCreateDataset(USER_SYNC_KEY);
		// Synchronizing before reading pulls remote values down, so a user on a new device is not
		// mistaken for a new user.
		_dataSet.synchronize(null);
		if(_dataSet.getTotalSizeInBytes() <= 0)
			return null;
		
		//get team
		String team = "";
		// TeamID defaults to an empty string, so a returning user's JSON always contains the key
		// even without a team.
		if(_dataSet.getSizeInBytes(TEAM_PRIMARY_KEY) > 0)
			team = _dataSet.get(TEAM_PRIMARY_KEY);
		
		//create serializable map
		Map<String, String> itemToSerialize = new HashMap<String, String>();
		itemToSerialize.put(USER_PRIMARY_KEY, _dataSet.get(UUID_KEY));
		itemToSerialize.put(TEAM_PRIMARY_KEY, team);
		itemToSerialize.put(COINS_KEY, _dataSet.get(COINS_KEY));
		itemToSerialize.put(EXP_KEY, _dataSet.get(EXP_KEY));
		itemToSerialize.put(LVL_KEY, _dataSet.get(LVL_KEY));
		itemToSerialize.put(GUEST_KEY, _dataSet.get(GUEST_KEY));
		return itemToSerialize;
	}
	
	/**
	 * For a new user Unity gets CreateUserCallback with an empty payload, then UserDataCallback
	 * with, for example, {"UserID":"<random
	 * uuid>","Coins":"0","Experience":"0","Level":"1","Guest":"true"}. Unlike GetUserData's map,
	 * this one has no TeamID key.
	 */
	private static void CompleteLogin(Map<String, String> attributes)
	{
		if(attributes == null)
		{//have to create user data
			attributes = CreateUser();
		}
		JSONObject obj = new JSONObject(attributes);
		String attribString = obj.toString();
		//Send back serialized dictionary
		UnityPlayer.UnitySendMessage("AWSManager", "UserDataCallback", attribString);
	}

	/**
	 * Generates a random id and also stores it in _uuid. It writes default values both into the
	 * map returned to CompleteLogin and into the dataset, so the next login finds a non-empty
	 * dataset.
	 */
	private static Map<String, String> CreateUser()
	{
		Map<String, String> attribs = new HashMap<String, String>();
		//Generate UUID
		UUID uuid = UUID.randomUUID();
		_uuid = uuid.toString();
		
		//Default Values
		attribs.put(USER_PRIMARY_KEY, _uuid);
		attribs.put(COINS_KEY, "0");
		attribs.put(EXP_KEY, "0");
		attribs.put(LVL_KEY, "1");
		// The guest flag is stored as the string "true" or "false".
		attribs.put(GUEST_KEY, _guest.toString());
		
		//Sync attributes to dataset
		_dataSet = _syncManager.openOrCreateDataset(USER_SYNC_KEY);
		
		_dataSet.put(UUID_KEY, _uuid);
		_dataSet.put(COINS_KEY, attribs.get(COINS_KEY));
		_dataSet.put(EXP_KEY, attribs.get(EXP_KEY));
		_dataSet.put(LVL_KEY, attribs.get(LVL_KEY));
		_dataSet.put(GUEST_KEY, attribs.get(GUEST_KEY));
		_dataSet.synchronize(null);
		
		// Fires before CompleteLogin sends UserDataCallback, so Unity always receives the two
		// callbacks in this order.
		UnityPlayer.UnitySendMessage("AWSManager", "CreateUserCallback", "");
		return attribs;
	}
	
	/**
	 * Looks up the team id from the synced dataset and fetches that team's item. Nothing is sent
	 * to Unity when no id is stored or the item is missing.
	 */
	public static void GetTeamInfo()
	{
		_dataSet = _syncManager.openOrCreateDataset(USER_SYNC_KEY);
		String teamID = null;
		// Remains null unless a non-empty team id is stored. An empty value therefore counts as
		// having no team, and no request is made.
		if(_dataSet.getSizeInBytes(TEAM_PRIMARY_KEY) > 0)	
			teamID = _dataSet.get(TEAM_PRIMARY_KEY);
		
		if(teamID != null)
			CompleteTeamGet(BeginTeamGet(teamID));
	}
	
	/**
	 * Fetches the team item by its TeamID hash key.
	 */
	private static GetItemResult BeginTeamGet(String TeamID)
	{
		Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
		AttributeValue uuidVal = new AttributeValue().withS(TeamID);
		key.put(TEAM_PRIMARY_KEY, uuidVal);
		GetItemRequest request = new GetItemRequest(TEAM_TABLE_KEY, key);
		return _dynamoDB.getItem(request);
	}
	
	/**
	 * TeamID and TeamName are read unconditionally, since CreateTeam and PutTeamInfo both always
	 * write them. The other three attributes are copied only when present.
	 */
	private static void CompleteTeamGet(GetItemResult response)
	{
		Map<String,AttributeValue> attribs = response.getItem();
		
		if (attribs != null && !attribs.isEmpty()) {
			//if the data was found, send it back
			Map<String, String> itemToSerialize = new HashMap<String, String>();
			itemToSerialize.put(TEAM_PRIMARY_KEY, attribs.get(TEAM_PRIMARY_KEY).getS());
			itemToSerialize.put(TEAM_NAME_KEY, attribs.get(TEAM_NAME_KEY).getS());
			if(attribs.containsKey(OWNER_KEY))
				itemToSerialize.put(OWNER_KEY, attribs.get(OWNER_KEY).getS());
			if(attribs.containsKey(MEMBERS_KEY))
				itemToSerialize.put(MEMBERS_KEY, attribs.get(MEMBERS_KEY).getS());
			if(attribs.containsKey(MESSAGE_PREFIX_KEY))
				itemToSerialize.put(MESSAGE_PREFIX_KEY, attribs.get(MESSAGE_PREFIX_KEY).getS());
			
			JSONObject obj = new JSONObject(itemToSerialize);
			String attribString = obj.toString();
			
			//Send back serialized dictionary
			UnityPlayer.UnitySendMessage("AWSManager", "TeamDataCallback", attribString);
		}
	}
	
	/**
	 * Fetches every message stored under a prefix and returns them to Unity as one JSON array.
	 */
	public static void GetMessageInfo(String Prefix)
	{	
		CompleteMessageGet(BeginMessageGet(Prefix));	
	}	
	
	/**
	 * Queries the message table for items whose MessagePrefix equals the given prefix, using an
	 * equality key condition.
	 */
	private static QueryResult BeginMessageGet(String Prefix)
	{
		QueryRequest messageRequest = new QueryRequest(MESSAGE_TABLE_KEY);
		Condition filterCondition = new Condition().
		    withComparisonOperator(ComparisonOperator.EQ).
		    withAttributeValueList(new AttributeValue().withS(Prefix));
		messageRequest.addKeyConditionsEntry(MESSAGE_PREFIX_KEY, filterCondition);
		
		//Send message query and return result
		return _dynamoDB.query(messageRequest);
	}
	
	private static void CompleteMessageGet(QueryResult result)
	{
		List<Map<String, AttributeValue>> items = result.getItems();
		// No callback is sent when nothing matches, so Unity gets no reply rather than an empty
		// array.
		if(items.isEmpty())
		return;
		
		List<String> jsonizedList = new ArrayList<String>();
		
		    // Each message becomes its own JSON string, and the array holds strings, not objects.
		    // For two messages the payload is ["{\"MessageID\":...}","{\"MessageID\":...}"], and
		    // Unity must parse each element again.
		    for(int i = 0; i < items.size(); i++)
		    {
		    	//Create Map object for each message
			    Map<String,AttributeValue> messageItem = items.get(i);
			    AttributeValue messagePrefix = messageItem.get(MESSAGE_PREFIX_KEY);
			    AttributeValue messageID = messageItem.get(MESSAGE_PRIMARY_KEY);
			    AttributeValue messageOwnerID = messageItem.get(OWNER_KEY);
			    AttributeValue messageInfo = messageItem.get(MESSAGE_INFO_KEY);
			    AttributeValue date = messageItem.get(DATE_KEY);
			    
			    //Serialize the map into a JSON string then add that string to the list of Jsonized info
			    Map<String, String> itemToSerialize = new HashMap<String, String>();
			    itemToSerialize.put(MESSAGE_PREFIX_KEY, messagePrefix.getS());
			    itemToSerialize.put(MESSAGE_PRIMARY_KEY, messageID.getS());
			    itemToSerialize.put(OWNER_KEY, messageOwnerID.getS());
			    itemToSerialize.put(MESSAGE_INFO_KEY, messageInfo.getS());
			    itemToSerialize.put(DATE_KEY, date.getS());
				JSONObject obj = new JSONObject(itemToSerialize);
				jsonizedList.add(obj.toString());
		    }
		    //Convert the list of Json strings into a single serialized array
		    JSONArray jsonArray = new JSONArray(jsonizedList);
			String jsonString = jsonArray.toString();
		    
		    UnityPlayer.UnitySendMessage("AWSManager", "MessageDataCallback", jsonString);
	}
	
	/**
	 * Fetches the friends record for a user id and returns it to Unity through
	 * FriendsDataCallback.
	 */
	public static void GetFriendsInfo(String UUID)
	{
		CompleteFriendsGet(BeginFriendsGet(UUID));
	}
	
	private static GetItemResult BeginFriendsGet(String userID)
	{
		Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
		AttributeValue uuidVal = new AttributeValue().withS(userID);
		key.put(USER_PRIMARY_KEY, uuidVal);
		// The table name is USER_SYNC_KEY, the same name as the Cognito dataset, keyed by UserID.
		// PutFriendInfo writes this table.
		GetItemRequest request = new GetItemRequest(USER_SYNC_KEY, key);
		return _dynamoDB.getItem(request);
	}
	
	/**
	 * All three attributes are read unconditionally, matching the three that PutFriendInfo always
	 * writes.
	 */
	private static void CompleteFriendsGet(GetItemResult result)
	{
		Map<String,AttributeValue> attribs = result.getItem();
		
		if (attribs != null && !attribs.isEmpty()) {
			//if the data was found, send it back
			Map<String, String> itemToSerialize = new HashMap<String, String>();
			itemToSerialize.put(USER_PRIMARY_KEY, attribs.get(USER_PRIMARY_KEY).getS());
			itemToSerialize.put(USER_NAME_KEY, attribs.get(USER_NAME_KEY).getS());
			itemToSerialize.put(FRIENDS_KEY, attribs.get(FRIENDS_KEY).getS());
			
			JSONObject obj = new JSONObject(itemToSerialize);
			String attribString = obj.toString();
			
			//Send back serialized dictionary
			UnityPlayer.UnitySendMessage("AWSManager", "FriendsDataCallback", attribString);
		}
	}
	
	/**
	 * Fetches the pending team invite for a user name, reports it with the team's name and then
	 * flags it.
	 */
	public static void RetrieveTeamInvite(String UserName)
	{
		CompleteTeamInviteGet(BeginTeamInviteGet(UserName));
	}
	
	private static GetItemResult BeginTeamInviteGet(String UserName)
	{
		Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
		AttributeValue userNameVal = new AttributeValue().withS(UserName);
		key.put(USER_NAME_KEY, userNameVal);
		GetItemRequest request = new GetItemRequest(INVITE_TABLE_KEY, key);
		return _dynamoDB.getItem(request);
	}
	
	/**
	 * A second lookup turns the invite's team id into a name. The reply goes to Unity before the
	 * invite is rewritten, so the rewrite happens only after the callback is sent.
	 */
	private static void CompleteTeamInviteGet(GetItemResult result)
	{
		Map<String,AttributeValue> attribs = result.getItem();
		
		if (attribs != null && !attribs.isEmpty())
		{
			//If the database found the invite, get the team's info from the TeamData table
			Map<String, AttributeValue> teamKey = new HashMap<String, AttributeValue>();
			AttributeValue teamIDVal = attribs.get(TEAM_PRIMARY_KEY);
			teamKey.put(TEAM_PRIMARY_KEY, teamIDVal);
			
			//Send database request to get team's name
			GetItemRequest request = new GetItemRequest(TEAM_TABLE_KEY, teamKey);
			List<String> listAttributesToGet = new ArrayList<String>();
			listAttributesToGet.add(TEAM_NAME_KEY);
			// Only TeamName is requested, so the returned map holds that single attribute.
			request.setAttributesToGet(listAttributesToGet);
			Map<String,AttributeValue> attribsItem = _dynamoDB.getItem(request).getItem();
			
			//Put data into map
			Map<String, String> itemToSerialize = new HashMap<String, String>();
			itemToSerialize.put(USER_NAME_KEY, attribs.get(USER_NAME_KEY).getS());
			itemToSerialize.put(TEAM_PRIMARY_KEY, teamIDVal.getS());
			itemToSerialize.put(TEAM_NAME_KEY, attribsItem.get(TEAM_NAME_KEY).getS());
			
			//Send serialized dictionary
			JSONObject obj = new JSONObject(itemToSerialize);
			String attribString = obj.toString();
			UnityPlayer.UnitySendMessage("AWSManager", "InviteDataCallback", attribString);

			//Mark item for deletion
			attribs.put(DELETE_KEY, new AttributeValue().withS("true"));
			PutItemRequest putRequest = new PutItemRequest(INVITE_TABLE_KEY, attribs);
			_dynamoDB.putItem(putRequest);
		}
	}
	
	/**
	 * Fetches the friend invite or acceptance notice for a user name, reports it and then flags
	 * it.
	 */
	public static void RetrieveFriendInvite(String UserName)
	{
		CompleteFriendInviteGet(BeginFriendInviteGet(UserName));
	}
	
	private static GetItemResult BeginFriendInviteGet(String UserName)
	{
		Map<String, AttributeValue> key = new HashMap<String, AttributeValue>();
		AttributeValue usernameVal = new AttributeValue().withS(UserName);
		key.put(USER_NAME_KEY, usernameVal);
		
		GetItemRequest request = new GetItemRequest(FRIEND_INVITE_TABLE_KEY, key);
		// The projection limits the returned item to these three attributes, so ShouldDelete and
		// any other attribute never come back. That keeps the size check in
		// CompleteFriendInviteGet meaningful.
		List<String> listAttributesToGet = new ArrayList<String>();
		listAttributesToGet.add(USER_NAME_KEY);
		listAttributesToGet.add(SENDER_KEY);
		listAttributesToGet.add(ACCEPTED_KEY);
		request.setAttributesToGet(listAttributesToGet);
		return _dynamoDB.getItem(request);
	}
	
	private static void CompleteFriendInviteGet(GetItemResult result)
	{
		Map<String,AttributeValue> attribs = result.getItem();
		
		//Check to see if request exists
		if (attribs != null && !attribs.isEmpty())
		{
			Map<String, String> itemToSerialize = new HashMap<String, String>();
			itemToSerialize.put(USER_NAME_KEY, attribs.get(USER_NAME_KEY).getS());
			itemToSerialize.put(SENDER_KEY, attribs.get(SENDER_KEY).getS());
			// An item from SendFriendInvite holds UserName and Sender, so its size is 2 and no
			// accepted field is sent. One from AcceptFriendRequest also holds InviteAccepted, so
			// its size is 3.
			if(attribs.size() > 2) //If we received an accepted message
				itemToSerialize.put(ACCEPTED_KEY, attribs.get(ACCEPTED_KEY).getS());
			JSONObject obj = new JSONObject(itemToSerialize);
			String attribString = obj.toString();
			
			UnityPlayer.UnitySendMessage("AWSManager", "FriendInviteCallback", attribString);
			
			//Mark item for deletion after recieving it from the server
			attribs.put(DELETE_KEY, new AttributeValue().withS("true"));
			PutItemRequest putRequest = new PutItemRequest(FRIEND_INVITE_TABLE_KEY, attribs);
			_dynamoDB.putItem(putRequest);
		}
	}

	/**
	 * Replaces the provider's whole logins map with this single Facebook token entry, so calling
	 * it again swaps in a refreshed token.
	 */
	public static void AuthenticateUser(String FBAccessToken) //can be used to change FB access token string when it expires
	{
		Map<String, String> logins = new HashMap<String, String>();
		logins.put("graph.facebook.com", FBAccessToken);
		_provider.setLogins(logins);
	}
	
	/**
	 * Overwrites any invite already stored for this user name.
	 */
	public static void SendTeamInvite(String UserName, String TeamID)
	{
		Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
		item.put(USER_NAME_KEY, new AttributeValue().withS(UserName));
		item.put(TEAM_PRIMARY_KEY, new AttributeValue().withS(TeamID));
		PutItemRequest putItemRequest = new PutItemRequest(INVITE_TABLE_KEY, item);
		_dynamoDB.putItem(putItemRequest);
	}
	
	//Creates a friend invite
	public static void SendFriendInvite(String SenderName, String RecieverName) //Recieve the string info for all relevant data
	{
		// No InviteAccepted attribute is written, and this put replaces any acceptance notice that
		// was waiting under the same receiver name.
		Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
		item.put(USER_NAME_KEY, new AttributeValue().withS(RecieverName));
		item.put(SENDER_KEY, new AttributeValue().withS(SenderName));
		PutItemRequest putItemRequest = new PutItemRequest(FRIEND_INVITE_TABLE_KEY, item);
		_dynamoDB.putItem(putItemRequest);
	}
	
	/**
	 * Parses a flat JSON object into string values, then writes the five user fields to the
	 * dataset, reading the id from UserID into UUID_KEY. TeamID is not touched here. If the JSON
	 * cannot be parsed, nothing is written and Unity is not told.
	 */
	public static void PutUserInfo(String UserInfoJson)
	{
		try {
			JSONObject json = new JSONObject(UserInfoJson);
			Map<String, String> data = new HashMap<String, String>();
			Iterator<?> keys = json.keys();
			while(keys.hasNext()) {
			    String key = (String)keys.next();
			    String value = json.getString(key); 
			    data.put(key, value);
			}
			// Dataset writes happen only after the whole JSON has been read, so a parse failure
			// partway through leaves the dataset unchanged.
			_dataSet = _syncManager.openOrCreateDataset(USER_SYNC_KEY);
			_dataSet.put(UUID_KEY, data.get(USER_PRIMARY_KEY));
			_dataSet.put(COINS_KEY, data.get(COINS_KEY));
			_dataSet.put(EXP_KEY, data.get(EXP_KEY));
			_dataSet.put(LVL_KEY, data.get(LVL_KEY));
			_dataSet.put(GUEST_KEY, data.get(GUEST_KEY));
			_dataSet.synchronize(null);
		} catch (JSONException e) { //If we cant read the JSON object, just do nothing
		}
	}
	
	/**
	 * Parses team JSON, stores the team id in the user's dataset, then replaces the whole team
	 * item with all five attributes.
	 */
	public static void PutTeamInfo(String TeamInfoJson)
	{
		try {
			JSONObject json = new JSONObject(TeamInfoJson);
			Iterator<?> keys = json.keys();
			Map<String, String> data = new HashMap<String, String>();
			while(keys.hasNext()) {
			    String key = (String)keys.next();
			    String value = json.getString(key); 
			    data.put(key, value);
			}
			Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
			item.put(TEAM_PRIMARY_KEY, new AttributeValue().withS(data.get(TEAM_PRIMARY_KEY)));
			item.put(TEAM_NAME_KEY, new AttributeValue().withS(data.get(TEAM_NAME_KEY)));
			item.put(OWNER_KEY, new AttributeValue().withS(data.get(OWNER_KEY)));
			item.put(MEMBERS_KEY, new AttributeValue().withS(data.get(MEMBERS_KEY)));
			item.put(MESSAGE_PREFIX_KEY, new AttributeValue().withS(data.get(MESSAGE_PREFIX_KEY)));
			
			// The dataset is synced before the table put, matching the order used in CreateTeam.
			_dataSet = _syncManager.openOrCreateDataset(USER_SYNC_KEY);
			_dataSet.put(TEAM_PRIMARY_KEY, data.get(TEAM_PRIMARY_KEY));
			_dataSet.synchronize(null);
			
			PutItemRequest putItemRequest = new PutItemRequest(TEAM_TABLE_KEY, item);
			_dynamoDB.putItem(putItemRequest);

		} catch (JSONException e) { //If we cant read the JSON object, just do nothing
		}
	}
	
	/**
	 * Stores one message item built from five JSON fields. Replacement follows the message table's
	 * key, which GetMessageInfo queries by prefix.
	 */
	public static void PutMessageInfo(String MessageInfoJson)
	{
		try {
			JSONObject json = new JSONObject(MessageInfoJson);
			Map<String, String> data = new HashMap<String, String>();
			Iterator<?> keys = json.keys();
			while(keys.hasNext()) {
			    String key = (String)keys.next();
			    String value = json.getString(key); 
			    data.put(key, value);
			}
			
			Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
			item.put(MESSAGE_PREFIX_KEY, new AttributeValue().withS(data.get(MESSAGE_PREFIX_KEY)));
			item.put(MESSAGE_PRIMARY_KEY, new AttributeValue().withS(data.get(MESSAGE_PRIMARY_KEY)));
			item.put(OWNER_KEY, new AttributeValue().withS(data.get(OWNER_KEY)));
			item.put(MESSAGE_INFO_KEY, new AttributeValue().withS(data.get(MESSAGE_INFO_KEY)));
			item.put(DATE_KEY, new AttributeValue().withS(data.get(DATE_KEY)));
			
			PutItemRequest putItemRequest = new PutItemRequest(MESSAGE_TABLE_KEY, item);
			_dynamoDB.putItem(putItemRequest);

		} catch (JSONException e) { //If we cant read the JSON object, just do nothing
		}
	}
	
	/**
	 * Replaces the whole friends item for the user, so the friends list string sent here becomes
	 * the complete stored list.
	 */
	public static void PutFriendInfo(String FriendInfoJson)
	{
		try {
			JSONObject json = new JSONObject(FriendInfoJson);
			Map<String, String> data = new HashMap<String, String>();
			Iterator<?> keys = json.keys();
			while(keys.hasNext()) {
			    String key = (String)keys.next();
			    String value = json.getString(key); 
			    data.put(key, value);
			}
			
			Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
			item.put(USER_PRIMARY_KEY, new AttributeValue().withS(data.get(USER_PRIMARY_KEY)));
			item.put(USER_NAME_KEY, new AttributeValue().withS(data.get(USER_NAME_KEY)));
			item.put(FRIENDS_KEY, new AttributeValue().withS(data.get(FRIENDS_KEY)));
			
			PutItemRequest putItemRequest = new PutItemRequest(USER_SYNC_KEY, item);
			_dynamoDB.putItem(putItemRequest);

		} catch (JSONException e) { //If we cant read the JSON object, just do nothing
		}
	}
	
	//Saves the user info one last time and releases the AWS objects
	public static void CleanUpAWS(String UserInfoJson)
	{
		//Save the userinfo one last time
		PutUserInfo(UserInfoJson);
		
		//null checks because we're not sure what order were detroying the objects in if we ever actually destroy them
		if(_provider != null)
			_provider = null;
		// Once these fields are null, every method that uses the AWS clients needs init to run
		// again first.
		if(_syncManager != null)
			_syncManager = null;
		if(_dataSet != null)
			_dataSet = null;
		if(_dynamoDB != null)
			_dynamoDB= null;
	}
	
}
