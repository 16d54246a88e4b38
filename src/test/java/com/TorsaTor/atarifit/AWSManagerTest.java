/*
 * Drives AWSManager's static entry points under Robolectric and checks the messages it sends back
 * to Unity, which the UnityPlayer class writes to the log and UnityHost.sent collects and clears.
 * The helpers split each message into game object, method and payload, and they demand an exact
 * message count, so an extra or missing callback fails the test. Stored state is checked in two
 * ways: items are read straight from the in-memory DynamoDB tables, and players are read back by
 * signing in again, sometimes after a fresh start.
 */
package com.TorsaTor.atarifit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

//Each test starts the app as Unity does and calls AWSManager's static methods by name, as Unity does.
//DynamoDB's tables outlive a test, like a server's, so each test uses keys of its own.
@RunWith(RobolectricTestRunner.class)
public class AWSManagerTest {

	/**
	 * Runs before every test, so AWSManager is initialised with a newly built launch activity each
	 * time.
	 */
	@Before
	public void start() throws Exception
	{
		UnityHost.start();
		// Drains whatever starting logged, so the first sent() or answer() in a test sees only
		// that test's own messages.
		UnityHost.sent();
	}

	//The message that Unity's method got, which must be the only one sent
	private static String answer(String method)
	{
		List<String> messages = UnityHost.sent();
		// The list itself is the failure message, so a wrong count shows every message that was
		// sent.
		assertEquals(messages.toString(), 1, messages.size());
		return message(messages.get(0), method);
	}

	private static String message(String sent, String method)
	{
		// The limit of 3 keeps any tab inside the payload in the third part, e.g.
		// "AWSManager\tUserDataCallback\t{...}" splits into the object, the method and the JSON.
		String[] parts = sent.split("\t", 3);
		assertEquals("AWSManager", parts[0]);
		assertEquals(method, parts[1]);
		return parts[2];
	}

	/**
	 * A first sign-in must send exactly two messages, an empty CreateUserCallback and then
	 * UserDataCallback with the new player's JSON, which is returned.
	 */
	private static JSONObject createdPlayer() throws Exception
	{
		List<String> messages = UnityHost.sent();
		assertEquals(messages.toString(), 2, messages.size());
		assertEquals("", message(messages.get(0), "CreateUserCallback"));
		return new JSONObject(message(messages.get(1), "UserDataCallback"));
	}

	private static Map<String, AttributeValue> storedItem(String table, String keyName, String key)
	{
		// Reads through the shared static tables, so a client built with no credentials sees what
		// AWSManager stored; the result is null when no item has that key.
		return new AmazonDynamoDBClient(null).getItem(new GetItemRequest(table,
				Collections.singletonMap(keyName, new AttributeValue().withS(key)))).getItem();
	}

	private static String team(String id, String name)
	{
		// Other fields derive from the id, e.g. team("team-4a", "Owls") gives OwnerID
		// "owner-team-4a" and MessagePrefix "msg-team-4a"; Members is always "a,b".
		return "{\"TeamID\":\"" + id + "\",\"TeamName\":\"" + name + "\",\"OwnerID\":\"owner-" + id
				+ "\",\"Members\":\"a,b\",\"MessagePrefix\":\"msg-" + id + "\"}";
	}

	@Test
	public void guestSignInCreatesThePlayerOnceThenSendsItBack() throws Exception
	{
		AWSManager.GetUnauthenticatedUserInfo();
		JSONObject created = createdPlayer();
		assertFalse(created.getString("UserID").isEmpty());
		assertEquals("0", created.getString("Coins"));
		assertEquals("0", created.getString("Experience"));
		assertEquals("1", created.getString("Level"));
		assertEquals("true", created.getString("Guest"));

		// The second sign-in finds the stored player, so only UserDataCallback may be sent, as
		// answer enforces.
		AWSManager.GetUnauthenticatedUserInfo();
		JSONObject stored = new JSONObject(answer("UserDataCallback"));
		for(String key : new String[] {"UserID", "Coins", "Experience", "Level", "Guest"})
			assertEquals(created.getString(key), stored.getString(key));
		// No team was created, so TeamID comes back empty rather than missing.
		assertEquals("", stored.getString("TeamID"));
	}

	@Test
	public void facebookSignInCreatesAPlayerThatIsNoGuestAndSetsTheToken() throws Exception
	{
		AWSManager.GetAuthenticatedUserInfo("token-1");
		assertEquals("false", createdPlayer().getString("Guest"));
		// Reads AWSManager's private static _provider by reflection to see the Facebook login it
		// was given.
		Field provider = AWSManager.class.getDeclaredField("_provider");
		provider.setAccessible(true);
		CognitoCachingCredentialsProvider credentials = (CognitoCachingCredentialsProvider) provider.get(null);
		assertEquals(Collections.singletonMap("graph.facebook.com", "token-1"), credentials.getLogins());

		// The provider object fetched earlier now holds only token-2, so the new token replaces
		// the old login instead of adding one.
		AWSManager.AuthenticateUser("token-2");
		assertEquals(Collections.singletonMap("graph.facebook.com", "token-2"), credentials.getLogins());
	}

	@Test
	public void savedPlayerIsSentBackAtTheNextSignInOnANewDeviceAndUnreadableJsonChangesNothing() throws Exception
	{
		AWSManager.GetAuthenticatedUserInfo("token-3");
		// Drops the creation messages; the answer below must be the only message after the
		// restart.
		UnityHost.sent();
		AWSManager.PutUserInfo("{\"UserID\":\"player-3\",\"Coins\":\"40\",\"Experience\":\"120\",\"Level\":\"3\",\"Guest\":\"false\"}");
		// Truncated JSON must leave the player as the previous put left it, which the checks at
		// the end confirm.
		AWSManager.PutUserInfo("{\"Coins\":");

		//The new device has nothing of the dataset yet
		Context device = UnityHost.start();
		// With the records and the changed keys both cleared, only the dataset's .cloud
		// preferences still hold the player, so it can be found only in what an earlier
		// synchronize uploaded.
		device.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().clear().commit();
		device.getSharedPreferences("UserData.changed", Context.MODE_PRIVATE).edit().clear().commit();
		AWSManager.GetAuthenticatedUserInfo("token-3");
		JSONObject saved = new JSONObject(answer("UserDataCallback"));
		assertEquals("player-3", saved.getString("UserID"));
		assertEquals("40", saved.getString("Coins"));
		assertEquals("120", saved.getString("Experience"));
		assertEquals("3", saved.getString("Level"));
	}

	@Test
	public void getTeamInfoReadsTheTeamThatSetTeamUUIDStored() throws Exception
	{
		AWSManager.PutTeamInfo(team("team-4a", "Owls"));
		AWSManager.PutTeamInfo(team("team-4b", "Larks"));
		// Two teams are stored so that reading the wrong one would give Larks instead of Owls.
		AWSManager.SetTeamUUID("team-4a");

		AWSManager.GetTeamInfo();
		assertEquals("Owls", new JSONObject(answer("TeamDataCallback")).getString("TeamName"));
	}

	@Test
	public void createTeamStoresTheTeamUnlessThePlayerIsInOne() throws Exception
	{
		AWSManager.GetUnauthenticatedUserInfo();
		AWSManager.CreateTeam("Falcons", "team-5a");
		// The player already belongs to team-5a at this point, so this second CreateTeam must
		// store nothing.
		AWSManager.CreateTeam("Hawks", "team-5b");
		// Drops the sign-in and team messages so that only the lookups below are counted.
		UnityHost.sent();

		AWSManager.GetUnauthenticatedUserInfo();
		assertEquals("team-5a", new JSONObject(answer("UserDataCallback")).getString("TeamID"));
		assertEquals("Falcons", storedItem("TeamData", "TeamID", "team-5a").get("TeamName").getS());
		assertNull(storedItem("TeamData", "TeamID", "team-5b"));

		AWSManager.GetTeamInfo();
		JSONObject team = new JSONObject(answer("TeamDataCallback"));
		assertEquals("team-5a", team.getString("TeamID"));
		assertEquals("Falcons", team.getString("TeamName"));
	}

	@Test
	public void teamPutByTheGameIsSentBackWithItsName() throws Exception
	{
		AWSManager.CreateTeam("Comets", "team-6");
		AWSManager.PutTeamInfo(team("team-6", "Comets"));

		AWSManager.GetTeamInfo();
		JSONObject sent = new JSONObject(answer("TeamDataCallback"));
		JSONObject put = new JSONObject(team("team-6", "Comets"));
		// Equal lengths mean the callback carries exactly the five fields put, and nothing left
		// over from CreateTeam.
		assertEquals(put.length(), sent.length());
		for(String key : new String[] {"TeamID", "TeamName", "OwnerID", "Members", "MessagePrefix"})
			assertEquals(put.getString(key), sent.getString(key));
	}

	@Test
	public void messagesAreSentBackForTheirPrefixOnlyInIdOrder() throws Exception
	{
		// m2 is put before m1, so the order checked below can come only from sorting by MessageID.
		AWSManager.PutMessageInfo("{\"MessagePrefix\":\"chat-7\",\"MessageID\":\"m2\",\"OwnerID\":\"u1\",\"MessageInfo\":\"again\",\"Date\":\"2026-12-02\"}");
		AWSManager.PutMessageInfo("{\"MessagePrefix\":\"chat-7\",\"MessageID\":\"m1\",\"OwnerID\":\"u2\",\"MessageInfo\":\"hello\",\"Date\":\"2026-12-01\"}");
		// chat-7b begins with "chat-7" but must not match, since the prefix is compared whole.
		AWSManager.PutMessageInfo("{\"MessagePrefix\":\"chat-7b\",\"MessageID\":\"m0\",\"OwnerID\":\"u3\",\"MessageInfo\":\"other\",\"Date\":\"2026-12-03\"}");

		AWSManager.GetMessageInfo("chat-7");
		JSONArray messages = new JSONArray(answer("MessageDataCallback"));
		assertEquals(2, messages.length());
		// Each array entry is a string holding JSON, so it is parsed a second time.
		JSONObject first = new JSONObject(messages.getString(0));
		assertEquals("chat-7", first.getString("MessagePrefix"));
		assertEquals("m1", first.getString("MessageID"));
		assertEquals("u2", first.getString("OwnerID"));
		assertEquals("hello", first.getString("MessageInfo"));
		assertEquals("2026-12-01", first.getString("Date"));
		assertEquals("m2", new JSONObject(messages.getString(1)).getString("MessageID"));
	}

	@Test
	public void friendsPutByTheGameAreSentBack() throws Exception
	{
		AWSManager.PutFriendInfo("{\"UserID\":\"user-8\",\"UserName\":\"dave\",\"FriendsList\":\"erin,frank\"}");

		AWSManager.GetFriendsInfo("user-8");
		JSONObject friends = new JSONObject(answer("FriendsDataCallback"));
		assertEquals("user-8", friends.getString("UserID"));
		assertEquals("dave", friends.getString("UserName"));
		assertEquals("erin,frank", friends.getString("FriendsList"));
	}

	@Test
	public void teamInviteArrivesWithTheTeamNameAndIsMarkedForDeletion() throws Exception
	{
		AWSManager.CreateTeam("Rockets", "team-9");
		AWSManager.PutTeamInfo(team("team-9", "Rockets"));
		AWSManager.SendTeamInvite("carol", "team-9");

		AWSManager.RetrieveTeamInvite("carol");
		JSONObject invite = new JSONObject(answer("InviteDataCallback"));
		assertEquals("carol", invite.getString("UserName"));
		assertEquals("team-9", invite.getString("TeamID"));
		assertEquals("Rockets", invite.getString("TeamName"));
		// Reading the invite leaves it in the Invites table, with ShouldDelete set to "true".
		assertEquals("true", storedItem("Invites", "UserName", "carol").get("ShouldDelete").getS());
	}

	@Test
	public void friendInviteArrivesWithBothNamesAndAnAcceptedOneSaysSo() throws Exception
	{
		AWSManager.SendFriendInvite("ben", "ann");
		AWSManager.RetrieveFriendInvite("ann");
		JSONObject invite = new JSONObject(answer("FriendInviteCallback"));
		assertEquals("ann", invite.getString("UserName"));
		assertEquals("ben", invite.getString("Sender"));
		// An invite that has not been accepted carries no InviteAccepted field at all.
		assertFalse(invite.has("InviteAccepted"));

		// After ann accepts, ben's lookup returns an invite sent by ann and marked as accepted.
		AWSManager.AcceptFriendRequest("ann", "ben");
		AWSManager.RetrieveFriendInvite("ben");
		JSONObject accepted = new JSONObject(answer("FriendInviteCallback"));
		assertEquals("ben", accepted.getString("UserName"));
		assertEquals("ann", accepted.getString("Sender"));
		assertEquals("true", accepted.getString("InviteAccepted"));
	}

	@Test
	public void cleanUpSavesThePlayerForTheNextStartAndLetsTheClientsGo() throws Exception
	{
		AWSManager.GetUnauthenticatedUserInfo();
		String userID = createdPlayer().getString("UserID");
		AWSManager.CleanUpAWS("{\"UserID\":\"" + userID + "\",\"Coins\":\"99\",\"Experience\":\"5\",\"Level\":\"2\",\"Guest\":\"true\"}");
		// After clean-up, a lookup throws NullPointerException instead of answering, showing that
		// what AWSManager needs for lookups is gone.
		assertThrows(NullPointerException.class, AWSManager::GetTeamInfo);

		// The restart keeps the preferences, so the guest sign-in must return the saved 99 coins
		// rather than a new player with 0.
		UnityHost.start();
		AWSManager.GetUnauthenticatedUserInfo();
		JSONObject saved = new JSONObject(answer("UserDataCallback"));
		assertEquals(userID, saved.getString("UserID"));
		assertEquals("99", saved.getString("Coins"));
	}

	@Test
	public void lookupsThatFindNothingAnswerNothing()
	{
		// Nobody signs in here; none of these lookups may send a callback, not even an empty one.
		AWSManager.GetTeamInfo();
		AWSManager.GetMessageInfo("no-such-prefix");
		AWSManager.GetFriendsInfo("no-such-user");
		AWSManager.RetrieveTeamInvite("no-such-user");
		AWSManager.RetrieveFriendInvite("no-such-user");
		assertEquals(Collections.emptyList(), UnityHost.sent());
	}
}
