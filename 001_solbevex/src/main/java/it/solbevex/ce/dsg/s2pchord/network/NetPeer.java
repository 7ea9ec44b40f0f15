/*
 * Runs one node of a Chord ring on top of the s2p Peer messaging layer: it keeps a successor, a
 * predecessor and a finger table, answers lookups for ids, and stores and finds resource
 * descriptors at the peer responsible for their key. Incoming JSON messages are dispatched by type
 * in onReceivedJSONMsg, which calls the ring procedures (create, join, stabilize, notify,
 * findSuccessor) and the resource procedures. Lookups are asynchronous: findSuccessor either
 * answers from local state or forwards a request and returns null, and the answer later arrives as
 * RESPONSE_FINDSUCC_MSG, which finishes any pending fix-finger, search or publish waiting on that
 * target id. Forwarding peers remember who asked them in messageRoutingCache so responses travel
 * back hop by hop. Failed deliveries reported to onDeliveryMsgFailure clear or replace broken
 * neighbour links.
 */
package it.solbevex.ce.dsg.s2pchord.network;

import it.solbevex.ce.dsg.s2p.message.parser.JSONParser;
import it.solbevex.ce.dsg.s2p.peer.NeighborPeerDescriptor;
import it.solbevex.ce.dsg.s2p.peer.Peer;
import it.solbevex.ce.dsg.s2p.peer.PeerDescriptor;
import it.solbevex.ce.dsg.s2p.sip.Address;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceDescriptor;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceParameter;
import it.solbevex.ce.dsg.s2pchord.eventlistener.ChordEventListener;
import it.solbevex.ce.dsg.s2pchord.network.message.CheckPredecessorMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.ConnectMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.FindSuccessorRequestMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.FindSuccessorResponseMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.GetPredecessorMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.GetPredecessorResponseMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.JoinFindSuccessorRequestMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.JoinFindSuccessorResponseMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.NotifyMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.PublishResourceMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.PublishResourceResponseMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.SearchResourceMessage;
import it.solbevex.ce.dsg.s2pchord.network.message.SearchResourceResponseMessage;
import it.solbevex.ce.dsg.s2pchord.util.MultiLog;
import it.solbevex.ce.dsg.s2pchord.util.SHA1;
import it.solbevex.dsg.s2pchord.resource.Resource;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zoolu.tools.Random;

public class NetPeer extends Peer {
	/**
	 * Descriptors keyed by resource key; it holds both this peer's own resources still waiting for
	 * a publish acknowledgement and resources that other peers published here. Own entries leave
	 * it when PUBLISH_RESP_MSG arrives, and publishResourcesOnCache sends whatever is left again.
	 */
	private ConcurrentMap<String, ResourceDescriptor> resourceOnCache = new ConcurrentHashMap<String, ResourceDescriptor>();
	/**
	 * Keys of searches still waiting for an answer; the RESPONSE_FINDSUCC_MSG handler checks it to
	 * resume a search once the responsible peer is known, and SEARCH_RESP_MSG removes the key.
	 */
	private ArrayList<String> resourceOnSearch=new ArrayList<String>();
	/**
	 * Set and cleared together with predecessorId; notify compares candidates against
	 * predecessorId, and the CHECK_PREDECESSOR delivery failure clears both.
	 */
	private NetPeerInfo predecessor = null;
	private String predecessorId = null;
	/**
	 * Kept paired with successorId; the RESPONSE_FINDSUCC_MSG handler treats a null successor as
	 * the sign that the answer is a join result rather than another lookup.
	 */
	private NetPeerInfo successor = null;
	private String successorId = null;
	/**
	 * Maps a peer key to that peer's contact info for keys listed in fingerEntry;
	 * requestToFindSuccessor resolves a key to an address through it first.
	 */
	private ConcurrentMap<String, NetPeerInfo> fingerTable = new ConcurrentHashMap<String, NetPeerInfo>();
	/**
	 * For each forwarded lookup, keyed by requesting peer and target id, the peer that handed it
	 * to this one, so the eventual RESPONSE_FINDSUCC_MSG can be passed back one hop; the entry is
	 * removed once relayed.
	 */
	private HashMap<RequestIdentifier, NetPeerInfo> messageRoutingCache = new HashMap<RequestIdentifier, NetPeerInfo>();
	/**
	 * Slot i holds the key of the peer found as successor of this peer's id plus 2^i, and an
	 * emptied slot holds ""; closetPrecedingNode scans it from the last slot down and tryToGetSucc
	 * reads slot 0.
	 */
	private ArrayList<String> fingerEntry = new ArrayList<String>();
	/**
	 * Becomes 2^m in the constructors; fixFinger reduces targets modulo this value and
	 * isInInterval uses it as the top of the ring in the wrap-around case.
	 */
	private BigInteger dimKeySpace = BigInteger.TWO;
	private int m;
	/**
	 * One-based index of the finger being fixed; fixFinger advances it and wraps from m back to 1,
	 * and completeFixFinger writes slot next-1.
	 */
	private int next = 0;
	/**
	 * Target id of the latest fix-finger lookup, compared against asynchronous responses to
	 * recognise a reply that belongs to the finger table.
	 */
	private String fingerTargetId = null;
	private String serverAddress;
	private int serverPort;
	private PeerConfig peerConfig;
	/**
	 * Field initializers run after the Peer constructor returns, so this wraps whatever
	 * peerDescriptor holds at that point; it is the identity this peer puts in its messages and
	 * compares keys against.
	 */
	private NetPeerInfo myNetPeerInfo = new NetPeerInfo(peerDescriptor);
	/**
	 * Lookup results recorded through saveOnCache, keyed by requesting peer;
	 * requestToFindSuccessor consults it as its last way to resolve a key to a peer.
	 */
	private NetSharedResource sharedInfos = new NetSharedResource();
	/**
	 * With isStabilizeStarted, forms a guard that drops stabilize calls made within
	 * STABILIZE_LIMIT milliseconds of a round that has not completed.
	 */
	private long lastStabilizeStart = 0;
	private static final long STABILIZE_LIMIT = 10000;
	private boolean isStabilizeStarted = false;
	/**
	 * Once set it stays true, since nothing shown resets it, so fixFinger runs at most once per
	 * FIX_FINGER_LIMIT milliseconds.
	 */
	private boolean isFixFingerStarted = false;
	private long lastFixFingerStart = 0;
	private static final int FIX_FINGER_LIMIT = 10 * 1000;
	private ArrayList<Resource> resourceList = new ArrayList<Resource>();
	/**
	 * Receives publish and search results; while null, those results only update the caches.
	 */
	private ChordEventListener chordEventListener = null;

	public NetPeer(String pathConfig, String key) {
		super(pathConfig, key);
		// keys are SHA-1 ids
		m = 160;
		// Ring size 2^160, so valid ids run from 0 to 2^160 - 1.
		dimKeySpace = dimKeySpace.pow(m);
		init(pathConfig);
	}

	public NetPeer(String pathConfig, String key, String peerName, int peerPort, int idBitLength) {
		super(pathConfig, key, peerName, peerPort);
		MultiLog.println(NetPeer.class.toString(), "local Address : " + getAddress());
		m = idBitLength;
		// For example idBitLength 8 gives a ring of 256 ids, where fixFinger's targets wrap from
		// 255 back to 0.
		dimKeySpace = dimKeySpace.pow(idBitLength);
		predecessor = null;
		successor = null;
		MultiLog.println(NetPeer.class.toString(), "PEER_KEY=" + peerDescriptor.getKey());
		init(pathConfig);
	}

	private void init(String pathConfig) {
		SHA1.convertFromStringToBig(peerDescriptor.getKey());
		// Loads the configuration from the same path given to Peer; getAccessToNetwork later reads
		// bootstrap_peer from it.
		peerConfig = new PeerConfig(pathConfig);
	}

	/**
	 * This method handles JSON messages received by the peer, parses the contents and takes action based on the message type and parameters.
	 */
	@Override
	protected void onReceivedJSONMsg(JSONObject msg, Address sender) {
		// Each branch rebuilds PeerDescriptors from the four fields name, address, key and
		// contactAddress; a missing field throws JSONException, which the catch at the end turns
		// into a printed stack trace so one malformed message does not stop the peer.
		try {
			MultiLog.println(NetPeer.class.toString(), "onReceivedJSONMsg: " + msg.get("type"));
			MultiLog.println(NetPeer.class.toString(), "onReceivedJSONMsg: " + msg);
			// params is read before the type is checked, so a message lacking payload.params is
			// rejected whatever its type.
			JSONObject params = msg.getJSONObject("payload").getJSONObject("params");
			if (msg.get("type").equals("FIRSTSUCC_MSG")) {
				/*
				{"sender":"S2PChord Transport Address","receiver":"S2PChord Transport Address","type":"FIRSTSUCC_MSG","payload":
					{"content":"FIRSTSUCC_MSG refers to the message sent by the peer to inform its local neighbours about its presence in the system",
					 "params":
				   		{"peerDescriptor":
				   			{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"}
				   			}
				}}
				*/
			   
			    JSONObject peerDescriptorJSON = msg.getJSONObject("payload").getJSONObject("params").getJSONObject("peerDescriptor");
				PeerDescriptor neighborPeerDesc = new PeerDescriptor(peerDescriptorJSON.get("name").toString(), peerDescriptorJSON.get("address").toString(),
						peerDescriptorJSON.get("key").toString(), peerDescriptorJSON.get("contactAddress").toString());
				NetPeerInfo npi = new NetPeerInfo(neighborPeerDesc);
				MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
						+ null);
				// When the received descriptor's key is the text "null", this peer creates a ring
				// of its own; otherwise it joins through the named peer.
				if (npi.getKey().equals("null")) {
					create();
				} else {
					join(npi);
					// Right after join the successor is usually still unset, so this call arms the
					// stabilize guard and returns until the join answer arrives.
					stabilize();
				}
				
			} else if (msg.get("type").equals("GETPRED")) {
				GetPredecessorResponseMessage getPredRespMessage = null;
				MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
						+ null);
				// Without a predecessor an empty NetPeerInfo is sent, so the asker still gets a
				// reply and can finish its stabilize round.
				if (predecessor != null) {
					getPredRespMessage = new GetPredecessorResponseMessage(predecessor);
				} else {
					getPredRespMessage = new GetPredecessorResponseMessage(new NetPeerInfo());
				}
                send(sender, getPredRespMessage);
				
			} else if (msg.get("type").equals("GETPRED_RESPONSE")) {
				/*
				 MESSAGE FORMAT
				 {"sender":"S2PChord Transport Address","receiver":"S2PChord Transport Address","type":"GETPRED_RESPONSE","payload":{"content":"GETPRED_RESPONSE refers to the message sent by the peer as a response to Get_Predecessor message for stabilizing",
				   "params":{"peerDescriptor":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"}}}}
				*/
			    JSONObject peerDescriptorJSON = msg.getJSONObject("payload").getJSONObject("params").getJSONObject("peerDescriptor");
				PeerDescriptor neighborPeerDesc = new PeerDescriptor(peerDescriptorJSON.get("name").toString(), peerDescriptorJSON.get("address").toString(),
						peerDescriptorJSON.get("key").toString(), peerDescriptorJSON.get("contactAddress").toString());
				MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
						+ neighborPeerDesc.getKey());
				NetPeerInfo npi = new NetPeerInfo(neighborPeerDesc);
				// The successor's current predecessor feeds completeStabilize, which adopts it as
				// successor when it lies between this peer and the old successor.
				completeStabilize(npi);
				
			} else if (msg.get("type").equals("NOTIFY")) {
				/*
				 MESSAGE FORMAT
				{"sender":"S2PChord Transport Address","receiver":"S2PChord Transport Address","type":"NOTIFY","payload":{
				    "content":"NOTIFY refers to the message sent by the peer to inform its successor to perform the stabilization procedure"
					,"params":{"peerDescriptor":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"}}}}

				*/
				JSONObject peerDescrJSONObject = params.getJSONObject("peerDescriptor");
				PeerDescriptor neighborPeerDesc = new PeerDescriptor(peerDescrJSONObject.get("name").toString(), peerDescrJSONObject.get("address").toString(),
						peerDescrJSONObject.get("key").toString(), peerDescrJSONObject.get("contactAddress").toString());
				MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
						+ neighborPeerDesc.getKey());
				NetPeerInfo npi = new NetPeerInfo(neighborPeerDesc);
				// The sender proposes itself as predecessor; notify accepts it only when there is
				// none or it sits closer.
				notify(npi);
				
			} else if (msg.get("type").equals("JOIN_REQUEST_FINDSUCC_MSG")) {
				/*
				 MESSAGE FORMAT
				{"sender":"S2PChord Transport Address","receiver":"S2PChord Transport Address","type":"JOIN_REQUEST_FINDSUCC_MSG","payload":
				 {"content":"JOIN_REQUEST_FINDSUCC_MSG refers to the message sent from the bootastrap node requesting the successor of the ID of a node",
				 "params":{"reqForId":"835e558cabf5da3346f2f5c386122252","reqPeerDescriptor":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"}
				 ,"fwPeerDescriptor":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"}}}}

				*/
				String targetId = params.get("reqForId").toString();
				JSONObject reqJSONObject = params.getJSONObject("reqPeerDescriptor");
				PeerDescriptor neighborPeerDesc = new PeerDescriptor(reqJSONObject.get("name").toString(), reqJSONObject.get("address").toString(),
						reqJSONObject.get("key").toString(), reqJSONObject.get("contactAddress").toString());
				NetPeerInfo np = new NetPeerInfo(neighborPeerDesc);

				JSONObject fwJSONObject = params.getJSONObject("fwPeerDescriptor");
				PeerDescriptor fwPeerDescriptor = new PeerDescriptor(fwJSONObject.get("name").toString(), fwJSONObject.get("address").toString(),
						fwJSONObject.get("key").toString(), fwJSONObject.get("contactAddress").toString());
				NetPeerInfo fwNpi = new NetPeerInfo(fwPeerDescriptor);
				
				// The forwarder is stored before findSuccessor because that call may pass the
				// lookup on, and the later response is routed back through this entry.
				messageRoutingCache.put(new RequestIdentifier(np, targetId), fwNpi);

				// A non-null result is known locally and goes straight to the requesting peer as a
				// join response; null means the lookup was forwarded and the answer will come back
				// through messageRoutingCache.
				NetPeerInfo localSuccessor = findSuccessor(targetId, np);
				MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
						+ "targetId:" + targetId + ",reqPeerDesc:" + neighborPeerDesc.getKey());
				if (localSuccessor != null) {
					JoinFindSuccessorResponseMessage joinFindSuccessorResponseMessage = new JoinFindSuccessorResponseMessage(localSuccessor);
					send(new NeighborPeerDescriptor(np), joinFindSuccessorResponseMessage);
				} else {
					MultiLog.println(NetPeer.class.toString(), "Local Successor NULL, Find Successor executed, Adding in MessageRoutingCache ReqId: " + np.getKey()
							+ " Target: " + targetId + " Fw: " + fwNpi.getKey());
				}
				
			} else if (msg.get("type").equals("REQUEST_FINDSUCC_MSG")) {
				/*
				{"sender":"S2PChord Transport Address","receiver":"S2PChord Transport Address","type":"REQUEST_FINDSUCC_MSG","payload":{
				   "content":"REQUEST_FINDSUCC_MSG refers to the message sent by the peer to find the successor of an ID of another node"
				   ,"params":{"reqForId":"11b3dde17ff4375b31564efe3b0f2098","reqPeerDescriptor":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"},
     			   "fwPeerDescriptor":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"}}}}
				
				 */
				String targetId = params.get("reqForId").toString();
				JSONObject reqJSONObject = params.getJSONObject("reqPeerDescriptor");
				PeerDescriptor reqPeerDescriptor = new PeerDescriptor(reqJSONObject.get("name").toString(), reqJSONObject.get("address").toString(),
						reqJSONObject.get("key").toString(), reqJSONObject.get("contactAddress").toString());
				NetPeerInfo reqNpi = new NetPeerInfo(reqPeerDescriptor);
				JSONObject fwJSONObject = params.getJSONObject("fwPeerDescriptor");
				PeerDescriptor fwPeerDescriptor = new PeerDescriptor(fwJSONObject.get("name").toString(), fwJSONObject.get("address").toString(),
						fwJSONObject.get("key").toString(), fwJSONObject.get("contactAddress").toString());
				NetPeerInfo fwNpi = new NetPeerInfo(fwPeerDescriptor);
				
				messageRoutingCache.put(new RequestIdentifier(reqNpi, targetId), fwNpi);
				
				// Same routing record as the join branch, but a local answer is sent back to the
				// forwarder rather than the requester, so the response retraces the request path.
				NetPeerInfo localSuccessor = findSuccessor(targetId, reqNpi);
				MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
						+ "targetId:" + targetId + ",reqPeerDesc:" + reqPeerDescriptor.getKey() + ",fwPeerDesc:" + fwPeerDescriptor.getKey());
				if (localSuccessor != null) {
					FindSuccessorResponseMessage findSuccRepMessage = new FindSuccessorResponseMessage(localSuccessor, targetId, reqNpi);
					send(new NeighborPeerDescriptor(fwNpi), findSuccRepMessage);
					MultiLog.println(NetPeer.class.toString(), "Local Successor not null - send new message to " + fwNpi.getKey() + " Successor: "
							+ localSuccessor.getKey() + " Target: " + targetId);
				} else {
					MultiLog.println(NetPeer.class.toString(), "Local Successor NULL, Find Successor executed, Adding in MessageRoutingCache ReqId: "
							+ reqNpi.getKey() + " Target: " + targetId + " Fw: " + fwNpi.getKey());
				}
				
			} else if (msg.get("type").equals("JOIN_RESPONSE_FINDSUCC_MSG")) {
				/*
				{"sender":"S2PChord Transport Address","receiver":"S2PChord Transport Address","type":"JOIN_RESPONSE_FINDSUCC_MSG","payload":
					{"content":"JOIN_RESPONSE_FINDSUCC_MSG refers to the message sent from the bootstrap node presenting the successor of the ID of a node","params":{"peerDescriptor":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"}}}}
				*/
				JSONObject reqJSONObject = params.getJSONObject("peerDescriptor");
				PeerDescriptor neighborPeerDesc = new PeerDescriptor(reqJSONObject.get("name").toString(), reqJSONObject.get("address").toString(),
						reqJSONObject.get("key").toString(), reqJSONObject.get("contactAddress").toString());
				NetPeerInfo np = new NetPeerInfo(neighborPeerDesc);
				MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
						+ neighborPeerDesc.getKey());
				// The join answer becomes the successor directly; the predecessor is filled in
				// later by notify.
				successor = np;
				successorId = np.getKey();
				
			} else if(msg.get("type").equals("PUBLISH_MSG")){
				 /*
				 	MESSAGE FORMAT - NEW FORMAT: For each Param
				 	{"sender":"S2PChord Transport Address","receiver":"S2PChord Transport Address","type":"PUBLISH_MSG","payload":
					 	{"content":"PUBLISH_MSG refers to the message sent by the peer for storing the information about its resources."
					 	,"params":{"peerDescriptor":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"},"resourceDescriptor":{"resourceOwner":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"},"key":"R856FB251","type":"R1","parameterList":[{"name":"p01","value":"4ac860c2e6564292"},{"name":"p02","value":"84ac860c2e656429"},{"name":"p03","value":"0454cf3c84ac860c"}]}}}}
				 */
				JSONObject resDescrJSONObject = params.getJSONObject("resourceDescriptor");
				JSONObject resOwner = resDescrJSONObject.getJSONObject("resourceOwner");
				PeerDescriptor resourcePeerDesc = new PeerDescriptor(resOwner.get("name").toString(), resOwner.get("address").toString(), resOwner.get("key").toString(), resOwner.get("contactAddress").toString());			
				String resourceKey=resDescrJSONObject.get("key").toString();
				String type=resDescrJSONObject.get("type").toString();
				
				ResourceDescriptor resourceInfo = new ResourceDescriptor();
				resourceInfo.setKey(resourceKey);
				resourceInfo.setResourceOwner(resourcePeerDesc);
				resourceInfo.setType(type);
				JSONArray resParams=resDescrJSONObject.getJSONArray("parameterList");
				for(int i =0;i<resParams.length();i++){
					resourceInfo.addParameter(new ResourceParameter(resParams.getJSONObject(i).getString("name"), resParams.getJSONObject(i).getString("value")));
				}
				MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
						+ resourceInfo.getKey());
				// Stored under its key, replacing any earlier descriptor with the same key, so
				// later SEARCH_MSG requests for that key are answered from here.
				addResourceOnCache(resourceInfo);

				 // The acknowledgement goes to the peer named in params.peerDescriptor, which need
				 // not be the resource owner.
				 JSONObject senderDescrJSONObject = params.getJSONObject("peerDescriptor");
				 PeerDescriptor senderDescriptor = new PeerDescriptor(senderDescrJSONObject.get("name").toString(),senderDescrJSONObject.get("address").toString(),
				         senderDescrJSONObject.get("key").toString(),senderDescrJSONObject.get("contactAddress").toString()); 
				 NetPeerInfo netPeerInfo = new NetPeerInfo(senderDescriptor);
				 PublishResourceResponseMessage publishRespMess = new PublishResourceResponseMessage(resourceInfo,this.myNetPeerInfo);
				 send(new NeighborPeerDescriptor(netPeerInfo),publishRespMess); 
				 
			} else if (msg.get("type").equals("PUBLISH_RESP_MSG")) {
				/*
				{"sender":"S2PChord Transport Address","receiver":"S2PChord Transport Address","type":"PUBLISH_RESP_MSG","payload":{"content":"PUBLISH_RESP_MSG refers to the message sent by the peer as a response to the publish request"
						,"params":{"resourceDescriptor":{"resourceOwner":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"},"key":"30ab32c1","type":"type","parameterList":[{"name":"name","value":"value1"},{"name":"name","value":"value2"}]},"responsiblePeer":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"}}}}
				*/
				JSONObject resDescrJSONObject = params.getJSONObject("resourceDescriptor");
				JSONObject resOwner = resDescrJSONObject.getJSONObject("resourceOwner");
				PeerDescriptor resourceOwnerPeerDesc = new PeerDescriptor(resOwner.get("name").toString(), resOwner.get("address").toString(), resOwner.get("key").toString(), resOwner.get("contactAddress").toString());	

				JSONObject responsiblePeerJSONObject = params.getJSONObject("responsiblePeer");
				PeerDescriptor responsiblePeerDescr = new PeerDescriptor(responsiblePeerJSONObject.get("name").toString(), responsiblePeerJSONObject.get("address").toString(),
						responsiblePeerJSONObject.get("key").toString(), responsiblePeerJSONObject.get("contactAddress").toString());

				String resourceKey=resDescrJSONObject.get("key").toString();
				String type=resDescrJSONObject.get("type").toString();
				
				ResourceDescriptor resourceInfo = new ResourceDescriptor();
				resourceInfo.setKey(resourceKey);
				resourceInfo.setResourceOwner(resourceOwnerPeerDesc);
				resourceInfo.setType(type);
				JSONArray resParams=resDescrJSONObject.getJSONArray("parameterList");
				for(int i =0;i<resParams.length();i++){
					resourceInfo.addParameter(new ResourceParameter(resParams.getJSONObject(i).getString("name"), resParams.getJSONObject(i).getString("value")));
				}
				MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
						+ resourceInfo.getKey());
				
				// The acknowledged resource leaves the local pending cache, so
				// publishResourcesOnCache will not send it again.
				resourceOnCache.remove(resourceKey);

				if (chordEventListener != null)
					chordEventListener.publishResultEvent(resourceInfo, responsiblePeerDescr, resourceOwnerPeerDesc);
				
			} else if (msg.get("type").equals("RESPONSE_FINDSUCC_MSG")) {
				/*
				MESSAGE FORMAT
				{"sender":"S2PChord Transport Address","receiver":"S2PChord Transport Address","type":"RESPONSE_FINDSUCC_MSG","payload":{"content":"RESPONSE_FINDSUCC_MSG refers to the message sent by the peer for delivering the successor of an ID of another node",
				"params":{"reqPeerDescriptor":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"},"peerDescriptor":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"},"targetId":"K00000001"}}}
				 */
				JSONObject peerDescrJSONObject = params.getJSONObject("peerDescriptor");
				PeerDescriptor peerDesc = new PeerDescriptor(peerDescrJSONObject.get("name").toString(), peerDescrJSONObject.get("address").toString(),
						peerDescrJSONObject.get("key").toString(), peerDescrJSONObject.get("contactAddress").toString());
				NetPeerInfo succNpi = new NetPeerInfo(peerDesc);

				JSONObject reqJSONObject = params.getJSONObject("reqPeerDescriptor");
				PeerDescriptor reqPeerDescriptor = new PeerDescriptor(reqJSONObject.get("name").toString(), reqJSONObject.get("address").toString(),
						reqJSONObject.get("key").toString(), reqJSONObject.get("contactAddress").toString());
				NetPeerInfo reqNpi = new NetPeerInfo(reqPeerDescriptor);
				
				String targetId = params.getString("targetId");
				// The hop that forwarded this requester and target pair; null when this peer
				// started the lookup itself or the entry was already used.
				NetPeerInfo forwarderNode = messageRoutingCache.get(new RequestIdentifier(reqNpi, targetId));
				if (forwarderNode != null) {
					MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
							+ "reqPeerDesc:" + reqPeerDescriptor.getKey() + ",peerDesc:" + peerDesc.getKey() + ",targetId:" + targetId + ",forwarderNode:"
							+ forwarderNode.getKey());
				} else {
					MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
							+ "reqPeerDesc:" + reqPeerDescriptor.getKey() + ",peerDesc:" + peerDesc.getKey() + ",targetId:" + targetId + ",forwarderNode:null");
				}
				// The response answers a lookup this peer started on its own behalf.
				if  (reqNpi.getKey().equals(myNetPeerInfo.getKey())) {
					// With no successor yet, the answer is taken as the result of join.
					if (successor == null) {
						// in this case i have sent a join message
						successor = succNpi;
						successorId = succNpi.getKey();
					} else {
						// The three checks are independent, so a single answer can complete a
						// finger fix, a search and a publish that share the same target id.
						if(targetId.equals(fingerTargetId))
							completeFixFinger(succNpi);
						if(resourceOnSearch.contains(targetId)){
							ResourceDescriptor rd = new ResourceDescriptor();
							rd.setKey(targetId);
							completeSearchResource(succNpi,rd);
						}
						if(resourceOnCache.containsKey(targetId)){
							ResourceDescriptor cachedResource = resourceOnCache.get(targetId);
							completePublishResource(succNpi,cachedResource);
						}		
					}
				} else if(forwarderNode != null){
					// Relays the answer one hop back toward the requester and drops the routing
					// entry, so a repeated response for the same pair finds no forwarder.
					FindSuccessorResponseMessage findSuccMess = new FindSuccessorResponseMessage(succNpi, targetId, reqNpi);
					send(new NeighborPeerDescriptor(forwarderNode), findSuccMess);
					messageRoutingCache.remove(new RequestIdentifier(reqNpi, targetId));
				} else {
					System.err.println("ERRROR ForwarderNode it's NULL!!!!!!");
				}
				
			} else if (msg.get("type").equals("SEARCH_MSG")) {
				/*
				{"sender":"S2PChord Transport Address","receiver":"S2PChord Transport Address","type":"SEARCH_MSG","payload":{
				"content":"SEARCH_MSG refers to the message sent by the peer to request for a resource"
				,"params":{"resKey":"R688C04D","requestingPeer":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":"S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"}}}}
				*/
				JSONObject reqJSONObject = params.getJSONObject("requestingPeer");
				PeerDescriptor reqPeerDescriptor = new PeerDescriptor(reqJSONObject.get("name").toString(), reqJSONObject.get("address").toString(),
						reqJSONObject.get("key").toString(), reqJSONObject.get("contactAddress").toString());
				NetPeerInfo reqNpi = new NetPeerInfo(reqPeerDescriptor);
				String resourceKey=params.get("resKey").toString();
				
				MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"
						+ "reqPeerDesc:" + reqPeerDescriptor.getKey()+",resourceKey:" +resourceKey);
								
				// A reply is always sent; on a miss it carries an empty descriptor and an empty
				// NetPeerInfo in place of the responsible peer.
				if(resourceOnCache.containsKey(resourceKey)){
					SearchResourceResponseMessage searchResRepMessage=new SearchResourceResponseMessage(resourceKey,resourceOnCache.get(resourceKey),myNetPeerInfo);
					send(new NeighborPeerDescriptor(reqNpi), searchResRepMessage);
				}
				else{
					SearchResourceResponseMessage searchResRepMessage=new SearchResourceResponseMessage(resourceKey,new ResourceDescriptor(),new NetPeerInfo());
					send(new NeighborPeerDescriptor(reqNpi), searchResRepMessage);
				}
				
			} else if (msg.get("type").equals("SEARCH_RESP_MSG")) {
				/*
				 {"sender":"S2PChord Transport Address","receiver":"S2PChord Transport Address","type":"SEARCH_RESP_MSG","payload":
				 {"content":"SEARCH_RESP_MSG refers to the message sent by the peer for responding to Resource Request"
				 ,"params":{"resourceDescr":
				 {"resourceOwner":{"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":
				 "S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"},"key":"30ab32c1","type":"type","parameterList":
				 [{"name":"name","value":"value1"},{"name":"name","value":"value2"}]},"resourceKey":"30ab32c1","responsiblePeer":
				 {"name":"S2PChordPeerName","address":"S2PChordPeerAddress","key":
				 "S2PChordPeerKey","contactAddress":"S2PChordPeerDescriptor"}}}}

				 */
				String  resourceKey=null,type=null;
				PeerDescriptor resOwnerPeerDescriptor = null;
				ResourceDescriptor resourceInfo=null;
				PeerDescriptor responsiblePeerDescr = null;
				
				JSONObject resOwner = null;
				JSONObject resJSONObject = null;

				// Descriptor, owner and key are read only when present; resourceKey stays null and
				// the owner descriptor stays null when the response lacks them.
				if(params.has("resourceDescr")){
					resJSONObject = params.getJSONObject("resourceDescr");
				}
				if(resJSONObject.has("resourceOwner")){
					resOwner = resJSONObject.getJSONObject("resourceOwner");
				}
				
				if(params.has("resourceKey")){
					resourceKey=params.get("resourceKey").toString();
				}
			
				if(resOwner!=null)
				{
					resOwnerPeerDescriptor=new PeerDescriptor(resOwner.get("name").toString(), resOwner.get("address").toString(), resOwner.get("key").toString(), resOwner.get("contactAddress").toString());	
				}
				type=resJSONObject.get("type").toString();

				JSONObject responsiblePeerJSONObject = params.getJSONObject("responsiblePeer");
				responsiblePeerDescr = new PeerDescriptor(responsiblePeerJSONObject.get("name").toString(), responsiblePeerJSONObject.get("address").toString(),
						responsiblePeerJSONObject.get("key").toString(), responsiblePeerJSONObject.get("contactAddress").toString());

				resourceInfo = new ResourceDescriptor();
				resourceInfo.setKey(resourceKey);
				resourceInfo.setResourceOwner(resOwnerPeerDescriptor);
				resourceInfo.setType(type);
				JSONArray resParams=resJSONObject.getJSONArray("parameterList");
				for(int i =0;i<resParams.length();i++){
					resourceInfo.addParameter(new ResourceParameter(resParams.getJSONObject(i).getString("name"), resParams.getJSONObject(i).getString("value")));
				}

				MultiLog.println(NetPeer.class.toString(), "RCV:" + peerDescriptor.getKey() + "#SND:" + sender.getURL() + "#MSG:" + msg.get("type") + "#PAYLOAD:"					+  "resourceKey:" +	resourceKey);
				// The key leaves the pending-search list before the listener hears the result,
				// including the not-found reply with its empty descriptor.
				resourceOnSearch.remove(resourceKey);
				if(chordEventListener!=null)
					chordEventListener.searchResultEvent(resourceKey, resourceInfo, responsiblePeerDescr,resOwnerPeerDescriptor);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
        protected void onDeliveryMsgSuccess(String peerMsg, Address receiver, String contentType) {
            try {
                JSONParser parser = new JSONParser("json");
                        JSONObject jsonMsg = parser.unmarshal(peerMsg);
                        jsonMsg.getString("type").equals("CONNECT");
            } catch (org.json.JSONException ex) {
                // A delivered message that cannot be parsed surfaces as an unchecked exception
                // from this callback.
                throw new RuntimeException(ex);
            }


        }
	 
	 /**
	  * Chooses a recovery by the type of the message that could not be delivered; types not listed
	  * here are ignored.
	  */
	 protected void onDeliveryMsgFailure(String peerMsg, Address receiver, String contentType) {
		MultiLog.println(NetPeer.class.toString(), "onDeliveryMsgFailure: " + peerMsg);
		 MultiLog.println(NetPeer.class.toString(), "Verify response...");
		  try {
		  JSONParser parser = new JSONParser("json");
		  JSONObject jsonMsg = parser.unmarshal(peerMsg);
		  // An unreachable bootstrap is only reported; nothing here schedules another CONNECT.
		  if(jsonMsg.getString("type").equals("CONNECT")){
		   System.err.println("Sending Connect Message ERROR to "+receiver.getURL());
		   JSONObject peerDescriptor= jsonMsg.getJSONObject("payload").getJSONObject("params").getJSONObject("peerDescriptor");
		   System.err.println("Bootstrap Not Working!: "+peerDescriptor.getString("key"));
		   // If server or bootstrap is not working
		   MultiLog.println(NetPeer.class.toString(), "Retry later...");
		  } else if (jsonMsg.getString("type").equals("JOIN_REQUEST_FINDSUCC_MSG")) {
		   System.err.println("Sending Ping Message ERROR !");
		   MultiLog.println(NetPeer.class.toString(), "Unable to JOIN. Try later");
		  } else if (jsonMsg.getString("type").equals("CHECK_PREDECESSOR")) {
		   System.err.println("Check Predecessor Message ERROR !");
		   // An unreachable predecessor is dropped, so notify will accept the next peer that
		   // proposes itself.
		   this.predecessor=null;
		   this.predecessorId=null;
		   MultiLog.println(NetPeer.class.toString(), "Predecessor peer isn't online");
		  }
		  else if (jsonMsg.getString("type").equals("GETPRED")) {
		   System.err.println("Stabilize GetPredMessage ERROR !");
		   MultiLog.println(NetPeer.class.toString(), "Now successor is null !!!");
		   // A successor that cannot take GETPRED is dropped, and tryToGetSucc picks a replacement
		   // from the finger entries or reconnects through the bootstrap, then restarts stabilize.
		   successor=null;
		   successorId=null;
		   tryToGetSucc();
		  }
		  else if(jsonMsg.getString("type").equals("NOTIFY")){
		   System.err.println("Sending Notify Message ERROR !");
		   MultiLog.println(NetPeer.class.toString(), "Now successor is null !!!");

		  }
		  else if(jsonMsg.getString("type").equals("REQUEST_FINDSUCC_MSG")){
		   JSONObject params = jsonMsg.getJSONObject("payload").getJSONObject("params");
		   
		   System.err.println("Sending Request to Find Successor Message ERROR !");
		   MultiLog.println(NetPeer.class.toString(), "Use info of THIS peer...");
		   // When a forwarded lookup cannot reach its next hop, this peer records itself in
		   // sharedInfos as the answer for that requester and target id.
		   NetPeerInfo np = new NetPeerInfo(myNetPeerInfo);
		   String resp = params.getString("reqForId");
		   JSONObject requestingPeerJSONObject=params.getJSONObject("reqPeerDescriptor");
		
		   saveOnCache(requestingPeerJSONObject.getString("key"), resp, np);
		  }
		  else if(jsonMsg.getString("type").equals("PUBLISH_MSG")){
			System.err.println("Sending Publish Resource Message ERROR !");
			MultiLog.println(NetPeer.class.toString(), "Resource is already on cache");
		  }
		 } catch (JSONException e) {
		  e.printStackTrace();
		 }

	}

	/*
	 * send a connect message to the bootstrap server.
	 */
	public void getAccessToNetwork() {
		MultiLog.println(NetPeer.class.toString(), "Get Access To Network");
		ConnectMessage connectMessage = new ConnectMessage(new NetPeerInfo(peerDescriptor));
		MultiLog.println(NetPeer.class.toString(), "Sending Connect Message to : " + peerConfig.bootstrap_peer);
		// Also the fallback of tryToGetSucc when no finger entry can replace a lost successor.
		send(new Address(peerConfig.bootstrap_peer), connectMessage);
	}

	/*
	 * used from Chord protocol for fix fingerTable, find succ for a node
	 */
	public NetPeerInfo findSuccessor(String targetId, NetPeerInfo requestingPeer) {
		MultiLog.println(NetPeer.class.toString(), "findSuccessor targetId: " + targetId + " Requesting Peer: " + requestingPeer.getKey());
		// Returns null without sending anything when the target or successor id is null or empty.
		if (targetId != null && successorId != null && targetId.compareTo("") != 0 && successorId.compareTo("") != 0) {
			MultiLog.println(NetPeer.class.toString(), "FindSucc test se: " + targetId + " ( " + myNetPeerInfo.getKey() + " , " + successorId + " ]");
			// Half-open interval (self, successor]. With m=8, self=40 and successor=90, target 90
			// is answered by the successor while target 40 is not; with self=200 and successor=10,
			// target 5 wraps around and is answered by the successor.
			if (isInInterval(targetId, myNetPeerInfo.getKey(), successorId, false, true)) {
				MultiLog.println(NetPeer.class.toString(), "Successor: " + successorId);
				// Records the successor in sharedInfos under the requesting peer's key.
				saveOnCache(requestingPeer.getKey(), successorId, this.successor);
				return this.successor;
			} else {
				MultiLog.println(NetPeer.class.toString(), "call closetPrecedingNode");
				String cp = closetPrecedingNode(targetId);
				MultiLog.println(NetPeer.class.toString(), "ClosetPrecedingNode: " + cp);
				// Some finger precedes the target, so the lookup is forwarded and its result
				// arrives later as RESPONSE_FINDSUCC_MSG; returning null tells the caller to wait
				// for it.
				if (cp.compareTo(myNetPeerInfo.getKey()) != 0) {
					MultiLog.println(NetPeer.class.toString(), "CALL find on node cp: " + cp + " for " + targetId);
					MultiLog.println(NetPeer.class.toString(), "REQUEST to search ID");
					requestToFindSuccessor(cp, targetId, requestingPeer);
					return null;
				} else {
					// No finger lies between this peer and the target, so this peer names itself
					// as the answer.
					saveOnCache(requestingPeer.getKey(), myNetPeerInfo.getKey(), myNetPeerInfo);
					return myNetPeerInfo;
				}
			}
		}
		return null;
	}

	/*
	 * ask to find the successor of node associated to targetId. I use info of requestingPeer
	 */
	private void requestToFindSuccessor(String to, String targetId, NetPeerInfo requestingPeer) {
		MultiLog.println(NetPeer.class.toString(), "requestToFindSuccessor -  RequestingPeer: " + requestingPeer.getKey() + "targetID :" + targetId + "to :" + targetId);
		FindSuccessorRequestMessage findSuccReqMessage = new FindSuccessorRequestMessage(myNetPeerInfo, targetId, requestingPeer);
		String destAddr = "";
		int destPort = -1;
		NetPeerInfo netPeerInfo = null;
		// Resolves the key in order: finger table, successor, predecessor, then the peer recorded
		// in sharedInfos for this requester; the first match is used.
		if (fingerTable.containsKey(to)) {
			netPeerInfo = fingerTable.get(to);
		} else if (successorId.compareTo(to) == 0) {
			netPeerInfo = successor;
		} else if (predecessorId != null && predecessorId.compareTo(to) == 0) {
			netPeerInfo = predecessor;
		} else if (sharedInfos.getPeersId().get(requestingPeer.getKey()) != null && sharedInfos.getPeersId().get(requestingPeer.getKey()).compareTo(to) == 0) {
			netPeerInfo = sharedInfos.getPeersInfo().get(requestingPeer.getKey());
		} else {
			// A key that resolves to no known peer gets this peer recorded as the answer, and no
			// request is sent.
			MultiLog.println(NetPeer.class.toString(), "Unable to contact " + to);
			saveOnCache(requestingPeer.getKey(), targetId, myNetPeerInfo);
			return;
		}
		// Resolving to this peer would send the request to itself, so it records itself as the
		// answer instead.
		if (netPeerInfo.equals(myNetPeerInfo)) {
			MultiLog.println(NetPeer.class.toString(), "loop avoidance: Unable to contact " + to);
			saveOnCache(requestingPeer.getKey(), targetId, myNetPeerInfo);
			return;
		}
		MultiLog.println(NetPeer.class.toString(), "Sending successor request to : " + destAddr + ":" + destPort);
		send(new NeighborPeerDescriptor(netPeerInfo), findSuccReqMessage);
		// After sending, the chosen next hop is recorded in sharedInfos under the requester's key
		// and the target id.
		saveOnCache(requestingPeer.getKey(), targetId, netPeerInfo);
	}

	/*
	 * search the closet preceding node for a key associated to 'id'. 
	 */
	public String closetPrecedingNode(String id) {
		String closet = "";
		// Scans from the last slot, whose target lies farthest around the ring, down to the first,
		// returning the first key strictly between this peer and id. Example: self=10, slots [12,
		// 20, 40], id=30: 40 fails, 20 passes and is returned.
		for (int i = fingerEntry.size(); i >= 1; i--) {
			String key = fingerEntry.get(i - 1);
			MultiLog.println(NetPeer.class.toString(), "Verifying on interval: " + key + " (" + myNetPeerInfo.getKey() + "," + id + ")");
			if (isInInterval(key, myNetPeerInfo.getKey(), id, false, false)) {
				closet = key;
				MultiLog.println(NetPeer.class.toString(), "SEND id and INFO of " + closet);
				return closet;
			}
		}
		MultiLog.println(NetPeer.class.toString(), "RETURN info of this node");
		// Falling back to its own key tells findSuccessor to answer locally.
		closet = myNetPeerInfo.getKey();
		return closet;
	}

	public void create() {
		predecessor = null;
		predecessorId = null;
		// As its own successor, a lone peer finishes stabilize from local state without messaging,
		// and completeStabilize adopts the first peer that notifies it.
		successor = myNetPeerInfo;
		successorId = myNetPeerInfo.getKey();
	}

	/*
	 * node n joins the network. n' is an arbitrary node in the network
	 */
	public void join(NetPeerInfo p) {
		// The predecessor is cleared and the successor is left to the join response; the request
		// asks for the successor of this peer's own key and passes this peer's info in both peer
		// positions.
		predecessor = null;
		JoinFindSuccessorRequestMessage joinFindSuccessorRequestMessage = new JoinFindSuccessorRequestMessage(myNetPeerInfo, myNetPeerInfo.getKey(),
				myNetPeerInfo);
		send(new NeighborPeerDescriptor(p), joinFindSuccessorRequestMessage);
	}

	/*
	 * node n runs periodically stabilize(). It ask to successor info about predecessor.
	 */
	public void stabilize() {
		MultiLog.println(NetPeer.class.toString(), "STABILIZE (" + isStabilizeStarted + ";" + (System.currentTimeMillis() - lastStabilizeStart) + ")");

		// Example: a round starts at t=0 and never completes; calls at t=4000 ms are dropped and
		// one at t=10001 ms starts a new round. Only completeStabilize clears the flag, once it
		// reaches its notify.
		if (isStabilizeStarted && (System.currentTimeMillis() - lastStabilizeStart) <= STABILIZE_LIMIT)
			return;

		isStabilizeStarted = true;
		lastStabilizeStart = System.currentTimeMillis();

		// The guard is already armed here, so retries within STABILIZE_LIMIT are dropped while the
		// successor is missing.
		if (successor == null) {
			MultiLog.println(NetPeer.class.toString(), "Successor == NULL ");
			return;
		}

		GetPredecessorMessage getPredMessage = new GetPredecessorMessage(myNetPeerInfo);
		// When the successor shares this peer's contact address, its predecessor is read locally
		// and the round completes without a GETPRED message.
		if (successor.getContactAddress().compareTo(myNetPeerInfo.getContactAddress()) == 0) {
			MultiLog.println(NetPeer.class.toString(), "Info from INNER");
			completeStabilize(predecessor);
		} else {
			MultiLog.println(NetPeer.class.toString(), "Sending to successor request to : " + successor.getContactAddress() + " key: " + successor.getKey());
			send(new NeighborPeerDescriptor(successor), getPredMessage);
		}

	}

	public void completeStabilize(NetPeerInfo receivedPeerInfo) {
		NetPeerInfo x = receivedPeerInfo;
		String xId = null;
		if (receivedPeerInfo != null)
			xId = receivedPeerInfo.getKey();

		// Missing or empty ids skip the update, but the round still notifies the successor below.
		if (xId != null && successorId != null && xId.compareTo("") != 0 && successorId.compareTo("") != 0) {

			// Open interval (self, successor): with self=40 and successor=90, candidate 60 becomes
			// the successor while 40 and 90 do not. When self equals the successor, isInInterval
			// treats the whole ring as inside, so a lone node adopts any candidate.
			if (isInInterval(xId, myNetPeerInfo.getKey(), successorId, false, false)) {
				successorId = xId;
				successor = x;
			}
		}

		// Without a successor the round is handed to tryToGetSucc and the stabilize flag stays
		// set.
		if (successor == null) {
			MultiLog.println(NetPeer.class.toString(), "Successor NULL");
			tryToGetSucc();
			return;
		}
		NotifyMessage notifyMessage = new NotifyMessage(myNetPeerInfo);
		send(new NeighborPeerDescriptor(successor), notifyMessage);

		// Clearing the flag lets the next stabilize start at once instead of waiting out
		// STABILIZE_LIMIT.
		isStabilizeStarted = false;
	}

	/*
	 * invoked by a node potentially thinks it might be our predecessor
	 */
	public void notify(NetPeerInfo peer) {
		// Example: self=50 and predecessor=20: peer 35 is accepted, peer 60 is not. If
		// predecessorId equals this peer's key, isInInterval returns true and any peer is
		// accepted.
		if (predecessor == null || (isInInterval(peer.getKey(), predecessorId, myNetPeerInfo.getKey(), false, false))) {
			predecessor = peer;
			predecessorId = peer.getKey();
			MultiLog.println(NetPeer.class.toString(), "New Predecessor " + predecessorId);
		}
	}

	public void fixFinger() {
		// Dropped while a fix started less than FIX_FINGER_LIMIT milliseconds ago.
		if ((isFixFingerStarted == true) && (System.currentTimeMillis() - lastFixFingerStart) <= FIX_FINGER_LIMIT)
			return;

		isFixFingerStarted = true;
		lastFixFingerStart = System.currentTimeMillis();
		MultiLog.println(NetPeer.class.toString(), "select NEXT entry of finger table and fix it");
		printFingerTable();
		// Example with m=8: next 8 becomes 9 and wraps to 1, so targets cycle through self+1,
		// self+2, self+4 and so on up to self+128.
		next = next + 1;
		if (next > m)
			next = 1;
		BigInteger myNum = SHA1.convertFromStringToBig(myNetPeerInfo.getKey());

		// Example with m=8, self=250 and next=4: 250 + 8 = 258, and the loop below subtracts 256
		// to give 2.
		BigInteger toFind = myNum.add(BigInteger.TWO.pow((next - 1)));

		while (toFind.compareTo(dimKeySpace) >= 0)
			toFind = toFind.subtract(dimKeySpace);

		// Written as lowercase hex without leading zeros; the response handler compares this text
		// with the target id it receives.
		fingerTargetId = toFind.toString(16);
		// Null means the lookup was forwarded; the RESPONSE_FINDSUCC_MSG handler calls
		// completeFixFinger when the answer's target matches fingerTargetId.
		NetPeerInfo peerSuccessor = findSuccessor(fingerTargetId, myNetPeerInfo);

		if (peerSuccessor != null)
			completeFixFinger(peerSuccessor);
	}

	private void completeFixFinger(NetPeerInfo successorPeerDescriptor) {

		String elementId = successorPeerDescriptor.getKey();
		// A usable key replaces slot next-1 and the table entry of the key it displaced;
		// ArrayList.add at next-1 needs next-1 to equal the list size, which holds while slots are
		// filled in order.
		if (elementId != null && elementId.compareTo("") != 0) {
			String oldNext = "";
			if (next - 1 < fingerEntry.size()) {
				oldNext = fingerEntry.get(next - 1);
				fingerEntry.set(next - 1, elementId);
			} else
				fingerEntry.add(next - 1, elementId);

			// The displaced key's table entry is removed before the new one is put, so when both
			// keys are equal the put below restores it.
			if (fingerTable.containsKey(oldNext))
				fingerTable.remove(oldNext);

			fingerTable.put(elementId, successorPeerDescriptor);
			printFingerTable();
		} else {
			// An empty key clears the slot to "" and removes the old peer from the table only when
			// no other slot still names it.
			String oldFinger = "";
			if (next - 1 < fingerEntry.size()) {
				oldFinger = fingerEntry.get(next - 1);
				fingerEntry.set(next - 1, "");

				if (!fingerEntry.contains(oldFinger))
					if (fingerTable.containsKey(oldFinger)) {
						fingerTable.remove(oldFinger);
					}
			}
		}
	}

	private void printFingerEntry() {
		MultiLog.println(NetPeer.class.toString(), "Element on Finger ENTRY");
		for (int i = 0; i < fingerEntry.size(); i++) {
			MultiLog.println(NetPeer.class.toString(), fingerEntry.get(i));
		}
	}

	private void printFingerTable() {
		MultiLog.println(NetPeer.class.toString(), "PRINT all Finger Table");
		if (fingerTable.size() == 0) {
			MultiLog.println(NetPeer.class.toString(), "Finger table is empty");
			return;
		}
		Set<String> key_set = fingerTable.keySet();
		Iterator<String> iter = key_set.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			NetPeerInfo np = fingerTable.get(key);
			if (np == null) {
				MultiLog.println(NetPeer.class.toString(), "peer on finger table element: " + key + "  is NULL");
				continue;
			}
			MultiLog.println(NetPeer.class.toString(), key + " on " + np.getContactAddress() + " key: " + np.getKey());
		}
	}

	public void printAllInfo() {
		MultiLog.println(NetPeer.class.toString(), "Successor: " + successorId);
		MultiLog.println(NetPeer.class.toString(), "Predecessor: " + predecessorId);
		MultiLog.println(NetPeer.class.toString(), "Print finger entry...");
		printFingerEntry();
		MultiLog.println(NetPeer.class.toString(), "Ordered keys on finger table...");
		Set<String> key_set = fingerTable.keySet();
		Iterator<String> iter = key_set.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			MultiLog.println(NetPeer.class.toString(), key + " on " + fingerTable.get(key).getContactAddress() + " key: " + fingerTable.get(key).getKey());
		}
	}

	public void checkPredecessor() {
		if (predecessor != null) {
			// Only probes the predecessor; a failed delivery of this message makes
			// onDeliveryMsgFailure clear predecessor and predecessorId.
			send(new NeighborPeerDescriptor(predecessor), new CheckPredecessorMessage());
		}
	}

	// reference, a and b lie on the ring: the interval may wrap around zero when a > b
	private boolean isInInterval(String reference, String a, String b, boolean aIsIncluded, boolean bIsIncluded) {
		try {
			BigInteger referenceNum = SHA1.convertFromStringToBig(reference);
			BigInteger aNum = SHA1.convertFromStringToBig(a);
			BigInteger bNum = SHA1.convertFromStringToBig(b);
			// Equal bounds stand for the whole ring, so the result is true for any reference
			// whatever the inclusion flags.
			if (aNum.compareTo(bNum) == 0)
				return true;
			else if (aNum.compareTo(bNum) < 0) {
				if ((referenceNum.compareTo(aNum) == 0) && aIsIncluded) {
					return true;
				} else if (aIsIncluded && bIsIncluded) {
					if ((referenceNum.compareTo(aNum) >= 0) && (referenceNum.compareTo(bNum) <= 0)) {
						return true;
					} else {
						return false;
					}
				} else if (aIsIncluded && !bIsIncluded) {
					if ((referenceNum.compareTo(aNum) >= 0) && (referenceNum.compareTo(bNum) < 0)) {
						return true;
					} else {
						return false;
					}
				} else if (!aIsIncluded && bIsIncluded) {
					if ((referenceNum.compareTo(aNum) > 0) && (referenceNum.compareTo(bNum) <= 0)) {
						return true;
					} else {
						return false;
					}
				} else if (!aIsIncluded && !bIsIncluded) {
					if ((referenceNum.compareTo(aNum) > 0) && (referenceNum.compareTo(bNum) < 0)) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				// Wrapping case, e.g. m=8, a=200 and b=10: the interval runs from a up to the top
				// of the ring and from 0 up to b, so 250 and 5 are inside and 100 is not.
				if ((referenceNum.compareTo(bNum) == 0) && bIsIncluded) {
					return true;
				}
				if (aIsIncluded && bIsIncluded) {
					if (((referenceNum.compareTo(aNum) >= 0) && (referenceNum.compareTo(dimKeySpace) <= 0)) || ((referenceNum.compareTo(BigInteger.ZERO) >= 0) && (referenceNum
							.compareTo(bNum) <= 0))) {
						return true;
					} else {
						return false;
					}
				} else if (aIsIncluded && !bIsIncluded) {
					if (((referenceNum.compareTo(aNum) >= 0) && (referenceNum.compareTo(dimKeySpace) <= 0)) || ((referenceNum.compareTo(BigInteger.ZERO) >= 0) && (referenceNum
							.compareTo(bNum) < 0))) {
						return true;
					} else {
						return false;
					}
				} else if (!aIsIncluded && bIsIncluded) {
					if (((referenceNum.compareTo(aNum) > 0) && (referenceNum.compareTo(dimKeySpace) <= 0)) || ((referenceNum.compareTo(BigInteger.ZERO) >= 0) && (referenceNum
							.compareTo(bNum) <= 0))) {
						return true;
					} else {
						return false;
					}
				} else if (!aIsIncluded && !bIsIncluded) {
					if (((referenceNum.compareTo(aNum) > 0) && (referenceNum.compareTo(dimKeySpace) <= 0)) || ((referenceNum.compareTo(BigInteger.ZERO) >= 0) && (referenceNum
							.compareTo(bNum) < 0))) {
						return true;
					} else {
						return false;
					}
				}
			}

		} catch (Exception e) {
			// A key that cannot be converted is printed and treated as outside the interval.
			System.out.println(e.getLocalizedMessage());
		}
		return false;
	}

	/* ------------------------------------- SETTER & GETTER -------------------------------------- */
	public NetPeerInfo getPredecessor() {
		return predecessor;
	}

	public void setPredecessor(NetPeerInfo predecessor) {
		this.predecessor = predecessor;
	}

	public String getPredecessorId() {
		return predecessorId;
	}

	public void setPredecessorId(String predecessorId) {
		this.predecessorId = predecessorId;
	}

	public NetPeerInfo getSuccessor() {
		return successor;
	}

	public void setSuccessor(NetPeerInfo successor) {
		this.successor = successor;
	}

	public String getSuccessorId() {
		return successorId;
	}

	public void setSuccessorId(String successorId) {
		this.successorId = successorId;
	}

	/**
	 * Returns the live map, so changes made by callers affect routing.
	 */
	public ConcurrentMap<String, NetPeerInfo> getFingerTable() {
		return fingerTable;
	}

	public ConcurrentMap<String, ResourceDescriptor> getResourceOnCache() {
		return resourceOnCache;
	}

	public void setResourceOnCache(ConcurrentMap<String, ResourceDescriptor> resourceOnCache) {
		this.resourceOnCache = resourceOnCache;
	}

	public void publishResourcesOnCache() {
		MultiLog.println(NetPeer.class.toString(), "starting publishResource... ");
		// An empty cache sends nothing.
		if (resourceOnCache.size() == 0)
			return;
		Set<String> key_set = resourceOnCache.keySet();
		Iterator<String> iter = key_set.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			ResourceDescriptor resourceDescriptor = resourceOnCache.get(key);
			// Each cached key is looked up again; a forwarded lookup returns null here and is
			// finished later by the RESPONSE_FINDSUCC_MSG handler, which still finds the key in
			// resourceOnCache.
			NetPeerInfo newResp = findSuccessor(key, myNetPeerInfo);
			// When another peer is responsible, the publish is sent to this peer's successor; when
			// this peer is responsible, completePublishResource sends nothing.
			if ((newResp != null) && (!newResp.getKey().equals(myNetPeerInfo.getKey()))) {
				MultiLog.println(NetPeer.class.toString(), "node " + myNetPeerInfo.getKey() + " knows information about owner of resource " + key + ": it's his successor " + successor.getKey());
				completePublishResource(successor, resourceDescriptor);
			} else if (newResp != null && (newResp.getKey().equals(myNetPeerInfo.getKey()))) {
				MultiLog.println(NetPeer.class.toString(), " Responsible is MYSELF, complete PublihResource...");
				completePublishResource(myNetPeerInfo, resourceDescriptor);
			}
		}

	}

	public void publishResource(Resource res) {
		// The descriptor enters resourceOnCache before the lookup so an asynchronous
		// RESPONSE_FINDSUCC_MSG for this key can still complete the publish.
		addResourceOnCache(res.getResourceDescriptor());
		resourceList.add(res);
		MultiLog.println(NetPeer.class.toString(), "Starting publishResource... ");

		MultiLog.println(NetPeer.class.toString(), "PUBLISH_RESOURCE_KEY:" + res.getResourceDescriptor().getKey());
		String resKey = res.getResourceDescriptor().getKey();
		NetPeerInfo newResp = findSuccessor(resKey, myNetPeerInfo);
		if ((newResp != null) && (!newResp.getKey().equals(myNetPeerInfo.getKey()))) {
			MultiLog.println(NetPeer.class.toString(), "node " + myNetPeerInfo.getKey() + " knows information about owner of resource " + resKey + ": it's his successor "
					+ successor.getKey());
			completePublishResource(successor, res.getResourceDescriptor());
		} else if (newResp != null && (newResp.getKey().equals(myNetPeerInfo.getKey()))) {
			MultiLog.println(NetPeer.class.toString(), " Responsible is MYSELF, complete PublihResource...");
			completePublishResource(myNetPeerInfo, res.getResourceDescriptor());
		}
	}

	public void completePublishResource(NetPeerInfo succ, ResourceDescriptor resourceDescriptor) {
		MultiLog.println(NetPeer.class.toString(), "CompletePublishResource for Resource Key: " + resourceDescriptor.getKey());
		String responsableId = succ.getKey();
		// Nothing is sent when this peer is responsible itself; the descriptor then stays in
		// resourceOnCache, where SEARCH_MSG finds it.
		if (responsableId.compareTo(myNetPeerInfo.getKey()) != 0) {
			PublishResourceMessage publishMessage = new PublishResourceMessage(myNetPeerInfo, resourceDescriptor);
			MultiLog.println(NetPeer.class.toString(), "Sending PublishMessage to : " + responsableId);
			send(new NeighborPeerDescriptor(succ), publishMessage);
		}
	}

	public void addResourceOnCache(ResourceDescriptor resource) {
		// Replaces any earlier descriptor with the same key.
		resourceOnCache.put(resource.getKey(), resource);
		MultiLog.println(NetPeer.class.toString(), "Resource " + resource.getKey() + " added on cache");
	}

	public void printResourceCache() {
		MultiLog.println(NetPeer.class.toString(), "CACHE RESOURCE:");
		if (resourceOnCache.size() == 0)
			return;
		Set<String> key_set = resourceOnCache.keySet();
		Iterator<String> iter = key_set.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			ResourceDescriptor res = resourceOnCache.get(key);
			MultiLog.println(NetPeer.class.toString(), key + " ( " + res.getKey() + " ) " + "owned by " + res.getResourceOwner().getKey());
		}
	}

	public ResourceDescriptor searchResource(String key) {
		// A cached descriptor is returned at once; otherwise the method returns null and any
		// result arrives later through chordEventListener.searchResultEvent.
		if (resourceOnCache.containsKey(key)) {
			MultiLog.println(NetPeer.class.toString(), "RESOURCE " + key + " is on cache.");
			ResourceDescriptor res = resourceOnCache.get(key);
			MultiLog.println(NetPeer.class.toString(), "res: " + res.getKey() + " owned by " + res.getResourceOwner().getKey());
		
			return res;
		} else {
			// The key is registered before the lookup so an asynchronous response can resume the
			// search.
			resourceOnSearch.add(key);
			NetPeerInfo responsible = findSuccessor(key, myNetPeerInfo);
			MultiLog.println(NetPeer.class.toString(), "RESOURCE " + key + " may be on cache of " + responsible);
			if (responsible != null) {
				ResourceDescriptor rd = new ResourceDescriptor();
				rd.setKey(key);
				completeSearchResource(responsible, rd);
			}
		}
		return null;
	}

	public void completeSearchResource(NetPeerInfo succ, ResourceDescriptor resDescriptor) {
		MultiLog.println(NetPeer.class.toString(), "Complete SearchResource for key: " + resDescriptor.getKey() + " may be on cache of " + succ.getKey());
		// When this peer is responsible, nothing is sent.
		if (succ.getKey().compareTo(myNetPeerInfo.getKey()) != 0)
			reqResource(resDescriptor, succ);
	}

	private void reqResource(ResourceDescriptor resDescriptor, NetPeerInfo succ) {
		String targetId = resDescriptor.getKey();
		String to = succ.getKey();
		MultiLog.println(NetPeer.class.toString(), "reqToFindResource -  RequestingPeer: " + resDescriptor.getKey() + "targetID :" + targetId + "to :" + to);
		SearchResourceMessage resourceMessage = new SearchResourceMessage(myNetPeerInfo, resDescriptor.getKey());
		if (succ.equals(myNetPeerInfo)) {
			MultiLog.println(NetPeer.class.toString(), "resource " + targetId + " is in my list of resources!");
		} else {
			resourceOnSearch.add(targetId);
			send(new NeighborPeerDescriptor(succ), resourceMessage);
			MultiLog.println(NetPeer.class.toString(), "Sending get resource to : " + succ.getKey() + " for resource: " + resDescriptor.getKey());
		}

	}

	private void tryToGetSucc() {
		// the first finger entry is taken as the old successor
		MultiLog.println(NetPeer.class.toString(), "Find NEW SUCCESSOR");
		boolean finded = false;
		if (fingerTable.size() > 0) {
			// Slot 0 is taken as the lost successor, and the first later slot with a different key
			// becomes the new successor; for example slots [70, 70, 90] give 90.
			String oldSucc = fingerEntry.get(0);
			for (int i = 0; i < fingerEntry.size() && !finded; i++) {
				MultiLog.println(NetPeer.class.toString(), "Try successor " + fingerEntry.get(i));
				if (fingerEntry.get(i).compareTo(oldSucc) != 0) {
					successorId = fingerEntry.get(i);
					successor = fingerTable.get(successorId);
					finded = true;
				}
			}
		}
		// Without a usable finger entry the peer asks the bootstrap again.
		if (!finded) {
			MultiLog.println(NetPeer.class.toString(), "Request to Server ");
			getAccessToNetwork();
		}
		// stabilize then contacts the new successor, subject to its STABILIZE_LIMIT guard.
		stabilize();
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public int getServerPort() {
		return serverPort;
	}

	public ArrayList<String> getFingerEntry() {
		return fingerEntry;
	}

	public boolean deleteChordResourceByCache(String id) {
		// Returns whether the key was present; the entry is removed only then.
		if (resourceOnCache.containsKey(id)) {
			resourceOnCache.remove(id);
			return true;
		}
		return false;
	}

	public static String getRandomKey() {
		try {
			// Each random int plus one is multiplied with the other, int overflow wrapping, and
			// the decimal text of the product is hashed.
			String key = Integer.toString((Random.nextInt() + 1) * (Random.nextInt() + 1));
			byte[] bytesOfMessage = key.getBytes("UTF-8");

			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] thedigest = md.digest(bytesOfMessage);

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < thedigest.length; ++i) {
				// Adding 0x100 before formatting and dropping the first character gives exactly
				// two hex digits per byte, e.g. 0x0a becomes "10a" and then "0a", so the 16-byte
				// MD5 digest yields 32 characters.
				sb.append(Integer.toString((thedigest[i] & 0xff) + 0x100, 16).substring(1));
			}
			return sb.toString();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure prints its stack trace and returns null.
			return null;
		}
	}

	/**
	 * Synchronized on this NetPeer, so writes through here run one at a time.
	 */
	private synchronized void saveOnCache(String owner, String id, NetPeerInfo npi) {
		sharedInfos.saveInfo(owner, npi, id);
	}

	public HashMap<RequestIdentifier, NetPeerInfo> getMessageRoutingCache() {
		return messageRoutingCache;
	}

	public void setMessageRoutingCache(HashMap<RequestIdentifier, NetPeerInfo> messageRoutingCache) {
		this.messageRoutingCache = messageRoutingCache;
	}

	public BigInteger getDimKeySpace() {
		return dimKeySpace;
	}

	public void setDimKeySpace(BigInteger dimKeySpace) {
		// Expected to equal 2^m; fixFinger and isInInterval read it, and setM does not update it.
		this.dimKeySpace = dimKeySpace;
	}

	public int getM() {
		return m;
	}

	public void setM(int m) {
		// Changes the ring bits used by fixFinger without recomputing dimKeySpace.
		this.m = m;
	}

	public int getNext() {
		return next;
	}

	public void setNext(int next) {
		// completeFixFinger writes slot next-1, so this value decides which finger the next answer
		// fills.
		this.next = next;
	}

	public PeerConfig getPeerConfig() {
		return peerConfig;
	}

	public void setPeerConfig(PeerConfig peerConfig) {
		this.peerConfig = peerConfig;
	}

	public NetPeerInfo getMyNetPeerInfo() {
		return myNetPeerInfo;
	}

	public void setMyNetPeerInfo(NetPeerInfo myNetPeerInfo) {
		this.myNetPeerInfo = myNetPeerInfo;
	}

	public NetSharedResource getSharedInfos() {
		return sharedInfos;
	}

	public void setSharedInfos(NetSharedResource sharedInfos) {
		this.sharedInfos = sharedInfos;
	}

	public void setFingerTable(ConcurrentMap<String, NetPeerInfo> fingerTable) {
		this.fingerTable = fingerTable;
	}

	public void setFingerEntry(ArrayList<String> fingerEntry) {
		this.fingerEntry = fingerEntry;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	

	public ArrayList<String> getResourceOnSearch() {
		return resourceOnSearch;
	}

	public void setResourceOnSearch(ArrayList<String> resourceOnSearch) {
		this.resourceOnSearch = resourceOnSearch;
	}

	public ChordEventListener getChordEventListener() {
		return chordEventListener;
	}

	public void setChordEventListener(ChordEventListener chordEventListener) {
		this.chordEventListener = chordEventListener;
	}

}
