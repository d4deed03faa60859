/*
 * Speaks a framed binary protocol over a TCP socket: Connect opens the socket and sends a connect
 * request, and the caller then pumps Run, which polls ReadPacket for complete frames and passes
 * each to HandleReply. Login is chained from replies: the server's cConnReq reply triggers the
 * login packet, and a successful login reply opens either a start object or the configured URL.
 * Every outgoing frame shares an 8-byte header (two 0xEA sync bytes, sequence, command, checksum,
 * big-endian data length), which SendPacket completes just before writing. Server objects created
 * from open replies live in FCObjTable keyed by object ID, and data and close replies are routed
 * to them by that ID.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;

public class FCPConnection 
{
	/**
	 * Connect derives its length caps from this: user names are cut to 15 characters (41-26) and
	 * decoded passwords to 14 (41-27).
	 */
	private static final int MAXINNAME = 41;
	
	Socket				fcskt = null;
	InputStream			is = null;
	OutputStream		os = null;
	/**
	 * Open server objects keyed by the ID the server assigned. HandleReply fills it from open
	 * replies, and CloseObject, clearObjects and init empty it.
	 */
	Hashtable<Integer,FCServerObject>			FCObjTable = null;
	/**
	 * SendPacket writes this counter into byte 2 of every frame. Only the low 8 bits go on the
	 * wire, so the value wraps every 256 packets.
	 */
	int					XmitSeq = 0;
	
	public  String		UserName = "";
	public  String		UserPassword = "";
	public  String		UserURL = "";
	public  int			UserPort = 510;
	
	FCUtil				Util = null;
	private boolean				IsLoggedIn = false;

	/**
	 * Reader state kept across ReadPacket calls: 0 means a header is still awaited, and 8 means
	 * the header is in hdr and PktDataSize data bytes are awaited.
	 */
	int					HdrBytesRead = 0;
	int					PktDataSize = 0;
	byte[]				hdr = new byte[8];	// hdr is FCP packet header
	byte[]				PktData = null;		// PktData is reply packet from server

/**
 * Checksum over the whole frame: sums it as big-endian 32-bit words, adds up to three trailing
 * bytes as the top bytes of a zero-padded final word, then folds the high 16 bits into the low 16.
 * For {0,0,0,1,0,2} the word sum is 1, and the trailing bytes add 0 and 2<<16, giving 131073. Then
 * 131073>>16 is 2, and (131073+2)&0xFFFF is 3. Int overflow in Sum simply wraps.
 */
int CalcCS4(byte[] b)
{
    int nBufLen = b.length;
    int Sum = 0, j1, j3, i = 0;
    if (nBufLen >= 4)
    {
        j1 = nBufLen / 4;
        Sum = 0;
        while (j1 > 0)
        {
            Sum += MotorolaLong(b, i);
            j1 = j1 - 1;
            i = i + 4;
        }
    }
    
    if (i < nBufLen)
        Sum += (b[i++] & 0xff) << 24;
    if (i < nBufLen)
        Sum += (b[i++] & 0xff) << 16;
    if (i < nBufLen)
        Sum += (b[i++] & 0xff) << 8;
    
    j3 = Sum >> 16;
    return (Sum + j3) & 0xFFFF;
}
/**
 * Sends a close carrying 4 data bytes (the ID, then two zero bytes) and drops the local table
 * entry at once, without waiting for the cObjClose reply.
 */
public void CloseObject(int ObjID)
throws IOException
{
	Debug.Print(3, "CloseObject ObjID:"+ObjID+"\n" );
	byte    sendHdr[] = new byte[12];
	
	sendHdr[0] = (byte)0xEA;	// study the request table in the FCP bible
	sendHdr[1] = (byte)0xEA;
	sendHdr[2] = 0x02;		// call cXmitNorm: sendHdr[2] is packet ID
	sendHdr[3] = FCPDefs.cObjClose;
	sendHdr[7] = 4;
	sendHdr[8] = (byte)(ObjID >> 8);
	sendHdr[9] = (byte)(ObjID & 255);
	sendHdr[10] = 0;
	sendHdr[11] = 0;
	SendPacket(sendHdr);
	FCObjTable.remove(new Integer(ObjID));
}

    /**
     * Resets all state through init, so objects from an earlier connection leave the table
     * unclosed unless Disconnect ran first. Returns true once the connect request is written;
     * login happens later, and only while Run is being pumped. Any failure, such as a null
     * argument or an unknown host, goes to FCException and yields false.
     */
    public boolean Connect(String DomainOrIP, String UserNameIn, String UserPasswordIn, String startURL, String startPort)
    {
    init();
    try
    {

	if ( UserNameIn.length() > 0 )
	{
         try {
           // The password arrives Base64 encoded. If decoding fails, the handler is called and the
           // password stays empty as init left it. The decoded bytes use the platform default
           // charset.
           byte[] bytes = Base64.getMimeDecoder().decode ( UserPasswordIn ); 
           UserPassword= new String(bytes,0,bytes.length); 
         }
         catch (Exception e) {
         	FCException.handleException(e);
         }
         
		UserName = UserNameIn.trim();
		if ( UserName.length() > (MAXINNAME - 26) )
			UserName = UserName.substring(0, (MAXINNAME - 26));
		if ( UserPassword.length() > (MAXINNAME - 27) )
			UserPassword = UserPassword.substring(0, (MAXINNAME - 27));
	}
	InetAddress a = InetAddress.getByName(DomainOrIP);
		UserURL = startURL;

		try
		{
		// An empty port string keeps the default 510 from init. A non-numeric one is reported and
		// also leaves 510.
		if ( startPort.length() > 0)
			UserPort = Integer.valueOf(startPort).intValue();
		}
		catch ( Exception e )
		{
		    	    	FCException.handleException(e);
		}

		// Blocks until the TCP connection succeeds or throws, which the outer catch turns into
		// false.
		Socket s = new Socket(a , UserPort);
		Debug.Print(2,"Connected.\n");

    	is = s.getInputStream();
    	os = s.getOutputStream();
    	
	// write connect request
    	byte    sendHdr[] = new byte[28];
	
    	// 28 bytes: the 8-byte header plus the 20 data bytes announced in byte 7 (0x14).
    	// SendPacket fills in byte 2 and bytes 4-5; all other bytes are sent as given.
    	sendHdr[0] = (byte)0xEA;
    	sendHdr[1] = (byte)0xEA;
    	sendHdr[3] = FCPDefs.cConnReq;
    	sendHdr[4] = (byte)0xB1;
    	sendHdr[5] = (byte)0x5B;
    	sendHdr[7] = (byte)0x14;
    	sendHdr[8] = (byte)0x81;
    	sendHdr[9] = (byte)0x67;
    	sendHdr[10] = (byte)0x5B;
    	sendHdr[11] = (byte)0x49;
    	sendHdr[12] = (byte)0x06;
    	sendHdr[13] = (byte)0x50;
    	sendHdr[14] = (byte)0x57;
    	sendHdr[15] = (byte)0xD4;
    	sendHdr[16] = (byte)0x68;
    	sendHdr[17] = (byte)0x58;
    	sendHdr[18] = (byte)0xE7;
    	sendHdr[19] = (byte)0xBF;
    	sendHdr[20] = (byte)0x8B;
    	sendHdr[21] = (byte)0x7B;
    	sendHdr[22] = (byte)0xDE;
    	sendHdr[23] = (byte)0xAF;
    	sendHdr[24] = (byte)0xEB;
    	sendHdr[25] = (byte)0x5D;
    	sendHdr[26] = (byte)0xE5;
    	sendHdr[27] = (byte)0xB5;
	
    	SendPacket(sendHdr);
		
    	Debug.Print(2, "Connection Request  sent\n");
	return true;
    }
    catch ( Exception e )
    {
 	    	    	FCException.handleException(e); 
 	    	    	return false;
     }
    }    

    /**
     * Order matters: objects are closed while the session is still up, then Logout waits briefly
     * for its reply, and only then are the streams closed. Each stage handles its own exceptions,
     * so later stages still run.
     */
    public void Disconnect()
    {
     	Debug.Print(2, "Disconnect()" );

    	clearObjects();
    	
    	try {
        Logout();
		} catch ( Exception e ) {
    	    	    	FCException.handleException(e);
		}
    	try {
		if ( is != null )	is.close();
		if ( os != null )	os.close();
		} catch ( Exception e ) {
    	    	    	FCException.handleException(e);
		}
		is = null;
		// With os null, later SendPacket calls still build frames but write nothing.
		os = null;
    }

	/**
	 * Requests the list of logged-on users: data bytes 8-9 carry the linked object's ID and 12-13
	 * the index. The reply arrives as cWhosLoggedOn in HandleReply, and send failures are handled
	 * here rather than thrown.
	 */
	public void DoDirectory(boolean     KeepObj,
			FCServerObject  LinkToObj,
			String		URL,
			int 		Index, 
			int		LinkIndex, 
			int 		reqID)
	{
		// 19 bytes: the header plus the 11 data bytes announced in byte 7.
		byte    sendHdr[] = new byte[19];
		
		sendHdr[0] = (byte)0xEA;
		sendHdr[1] = (byte)0xEA;
		sendHdr[2] = 0x02;
		sendHdr[3] = FCPDefs.cWhosLoggedOn;
		sendHdr[7] = 11; 	
		Debug.Print(3, "DoDirectory( " + "index="+ Index + 
				" ObjID=" + reqID +
				" LinkToObj.ObjID=" + LinkToObj.GetObjID() +
				"\n"
				);
		sendHdr[8] = (byte)(LinkToObj.GetObjID() >> 8);
		sendHdr[9] = (byte)(LinkToObj.GetObjID()  & 255);
		sendHdr[12] = (byte)(Index >> 8);
		sendHdr[13] = (byte)(Index & 255);
		try
		{
		   SendPacket(sendHdr);
		}
		catch ( Exception e )
		{
 	    	FCException.handleException(e);
		}

	}


	
	/**
	 * Run calls this with the command byte (high bit cleared) and the packet data. Each case reads
	 * big-endian fields at fixed offsets, and most replies begin with a 16-bit result code, where
	 * nonzero shows a blocking error dialog. Any exception, such as an index past a short packet,
	 * goes to FCException so that Run keeps going.
	 */
	public void HandleReply(byte type, byte[] pktdata)
	{
	    Debug.Print(3, "FCPConnection::HandleReply:" + type + "\n" );
	    
		try {
	    switch ( type )
	    {
	    	case FCPDefs.cSanity :
	    	break;
	    	
	    case FCPDefs.cNewNotify : break;
	    
	    case FCPDefs.cBroadcast : break;	// close cDirUnsolEnt
	    
	    case FCPDefs.cLogin :
	    {
		int 	rc;
			Debug.Print(3, "Login Reply...\n");
			// The result code is at offset 0. On success, offset 32 holds the server charset
			// number, which is stored as a decimal string.
			rc = MotorolaShort(pktdata,0);
			if ( rc != 0 )
			{
				IsLoggedIn = false;
				FCDialog d = new FCErrorDialog(rc);
				d.waitForAction();
				d.ClosePressed();
			}
			else 
			{
			FCChat.SysCharSet = Integer.toString( MotorolaShort(pktdata,32) );
            Debug.Print(2, "server charset = " + FCChat.SysCharSet + "\n");
            
            FCCharset.setServerCharset(FCChat.SysCharSet);
			IsLoggedIn = true;
			// With no start URL, object 7 is opened at index 0. Otherwise the URL is resolved
			// through an open query, whose reply comes back as cObjOpenQuery.
			if ( (UserURL.length()) == 0 )
				OpenObject(7,0);
			else
			{
				Debug.Print(4, "OpenURL(" + UserURL + ")\n");
				OpenURL(UserURL,0);
			}
			}
	    }
	    break;

	    case FCPDefs.cLogout :
			Debug.Print(3, "Logout Reply...\n");
			// Clearing this ends the wait loop in Logout.
			IsLoggedIn = false;
		break;
		
		case FCPDefs.cObjOpen:
			Debug.Print(3, "cObjOpen...\n");
			Debug.PrintHexBytes(3, pktdata);
			int rc = MotorolaShort(pktdata,0);
			if ( rc != 0 )
			{
				FCDialog error = new FCErrorDialog(rc);
				error.waitForAction();
				error.ClosePressed();
			}
			else 
			{
			// Reply layout: type byte at 2, object ID at 4, request ID at 6. The new object is
			// stored under the server's ID and replaces any entry with the same ID.
			int ObjType = Unsigned(pktdata[2]);
			int ObjID = MotorolaShort(pktdata,4);
			int ReqID = MotorolaShort(pktdata,6);
			Debug.Print(5, "ObjOpenReply (cObjOpen) rc:"+rc+" ObjType:"+ObjType+" ObjID:"+ObjID+" ReqID:"+ReqID+"\n" );
			FCServerObject newobj = NewByObjType(ObjType, ObjID);
			FCObjTable.put(new Integer(ObjID),newobj);
			}
	    break;
	    
	    case FCPDefs.cObjData:
	    {
			// Data frames start with the object ID at 0 and the data type at 2. The whole packet
			// goes to the owning object, and data for an unknown ID is only logged.
			int ObjDataType = MotorolaShort(pktdata,2);
			int ObjID = MotorolaShort(pktdata,0);
			Debug.Print(3, "cObjData ObjID="+ObjID+"\n" );
			Debug.Print(3, "ObjDataType="+ObjDataType+"\n" );
			if ( ObjDataType == FCPDefs.odName )
				Debug.Print(4, "*** odName data ***\n");
			FCServerObject to = FCObjTable.get(new Integer(ObjID));
			if ( to != null )
				to.HandleReply(type, pktdata);
			else
				Debug.Print(2, "ObjID:"+ObjID+" not found \n");
	    }
	    break;
	    
	    case FCPDefs.cConnReq :
	    {
			Debug.Print(3, "ConnReq\n");
   	    	// The server answering the connect request triggers the login: 46 bytes, the header
   	    	// plus the 38 data bytes in byte 7, with the user name placed at offset 8 and the
   	    	// password at 24.
   	    	byte[]    sendHdr = new byte[46];
		
   	    	sendHdr[0] = (byte)0xEA;
   	    	sendHdr[1] = (byte)0xEA;
   	    	
   	    	sendHdr[2] = 0x01;
   	    	sendHdr[3] = FCPDefs.cLogin;
   	    	sendHdr[4] = (byte)0x82;
   	    	sendHdr[5] = 0x7C;
   	    	sendHdr[7] = 0x26; // length of data
   	    	sendHdr[39] = 0x0d;
   	    	sendHdr[40] = 0x15;
   	    	sendHdr[41] = 0x7C;
   	    	sendHdr[42] = (byte)0x94;
   	    	sendHdr[44] = 0x04;
   	    	sendHdr[45] = (byte)0xea;

   	    	// 20 is xor AS as in CS hex 20: Local machine assumes
   	    	// PRIVATE-ONLY bit is share
   	    	
   	    	if ( UserName.length() > 0) 
   	    	{
				Util.ModifyMemFromString(sendHdr, 8, Util.String2PStr(UserName) );
				Util.ModifyMemFromString(sendHdr, 24, Util.String2PStr(UserPassword) );
   	    	}
   	    	else sendHdr[43] |= 0x20;
   	    	
   	    	try {
   	    	// The locale charset, mapped through FCCharset and parsed as a number, overwrites
   	    	// bytes 44-45 big-endian. If mapping or parsing fails, the preset bytes are sent.
   	    	int fcLocaleCharset = Integer.parseInt(FCCharset.u2s(FCChat.LocaleCharSet));
   	    	Debug.Print(2, "locale in FC charset =" + fcLocaleCharset + "\n");
   	    	sendHdr[44] = (byte)(fcLocaleCharset >> 8);
   	    	sendHdr[45] = (byte)(fcLocaleCharset & 0xFF);
   	    	}
   	    	catch ( Exception e ) {
   	    		FCException.handleException(e);
   	    	}
   	    	
   	    	SendPacket(sendHdr);
	    }
	    break;

	    case FCPDefs.cChat :
		 	Debug.Print(3, "cChat\n");
		break;
		
		case FCPDefs.cObjOpenDup :	// used only for open self.
			Debug.Print(3, "cObjOpenDup\n");
		break;
		
	    case FCPDefs.cSelect:
	    {
		 	rc = MotorolaShort(pktdata,0);
		  	Debug.Print(3, "cSelect rc: "+rc+ "\n");
			if ( rc != 0 )
			{
		 		FCDialog error2 = new FCErrorDialog(rc);
		 		error2.waitForAction();
		        error2.ClosePressed();
		 	}	  
	    }
	    break;
		
	    case FCPDefs.cObjClose:
	    {
		Debug.Print(3, "cObjClose\n");
		// The result code is at 0 and the object ID at 2. Only an object still in the table
		// receives the close reply.
		rc = MotorolaShort(pktdata,0);
		if ( rc != 0 )
		{
			FCDialog error3 = new FCErrorDialog(rc);
			error3.waitForAction();
		    error3.ClosePressed();
		}
		else {
			int    ObjID = MotorolaShort(pktdata,2);
			FCServerObject to = FCObjTable.get(new Integer(ObjID));
			if ( to != null )
				to.HandleReply(type, pktdata);
		}

	    }
	    break;
		
		// cWhosLoggedOn 
	    // same as the one in cObjData
		case FCPDefs.cWhosLoggedOn:
		{
			Debug.Print(3, "cWhosLoggedOn\n");
			// Layout: object ID at 2, request ID at 4, icon index at 6, a one-byte name length at
			// 9 and the name bytes from 10. If that length runs past the packet, the handler is
			// called and a null name is appended.
			int 	IconIndex = MotorolaShort(pktdata,6);

			// handle very long user names
			int		nUserNameLen = Unsigned(pktdata[9]);
			String 	UserNamefrmsvr = null;
			try {
			    UserNamefrmsvr = new String( pktdata , 10, nUserNameLen );
			}
			catch ( Exception e ){
				FCException.handleException(e);
			}			
			int 	ObjID = MotorolaShort(pktdata,2);
			int 	ReqID = MotorolaShort(pktdata,4);
			Debug.Print(1, "cWhosLoggedOn ObjID="+ObjID+" ReqID="+ReqID+"\n" );
			// Each such reply creates a fresh directory-list object under its ID, replacing any
			// earlier one.
			FCServerObject newobj = NewByObjType(FCPDefs.oDirList, ObjID);
			FCObjTable.put(new Integer(ObjID),newobj);
			newobj.AppendUserName(UserNamefrmsvr, 0, IconIndex, true);
		}
		break;
		
		case FCPDefs.cObjOpenUnsol:
			Debug.Print(3, "cObjOpenUnsol\n");
			int rc2 = MotorolaShort(pktdata,0);
			if ( rc2 != 0 )
			{
				FCDialog error2 = new FCErrorDialog(rc2);
				error2.waitForAction();
				error2.ClosePressed();
			}
			else 
			{
			int ObjType = Unsigned(pktdata[2]);
			int ObjID = MotorolaShort(pktdata,4);
			int ReqID = MotorolaShort(pktdata,6);
			FCServerObject newobj = NewByObjType(ObjType, ObjID);
			FCObjTable.put(new Integer(ObjID),newobj);
			}
	    break;
	    
		case FCPDefs.cObjOpenQuery:
		{
			Debug.Print(3, "cObjOpenQuery...\n");
			Debug.PrintHexBytes(3, pktdata);
			rc = MotorolaShort(pktdata,0);
			if ( rc != 0 )
			{
				FCDialog error4 = new FCErrorDialog(rc);
				error4.waitForAction();
				error4.ClosePressed();
			}
			else 
			{
			// Query replies carry the type at 10, the object ID at 12 and the request ID at 14,
			// further in than a plain open reply.
			int ObjType = Unsigned(pktdata[10]);
			int ObjID = MotorolaShort(pktdata,12);
			int ReqID = MotorolaShort(pktdata,14);
			FCServerObject newobj = NewByObjType(ObjType, ObjID);
			FCObjTable.put(new Integer(ObjID),newobj);
			}
		}
	    break;
	    
		default :
			Debug.Print(3, "Unhandled reply:"+ type +"\n" );
	    break;
	    }
		}
		catch ( Exception e ) {
			FCException.handleException(e);
		}
	}

    /**
     * Sends a header-only logout frame, then pumps Run up to four times at 10 iterations each
     * while IsLoggedIn stays true. When no data comes, each iteration sleeps about 10 ms, so the
     * wait is on the order of 400 ms.
     */
    private void Logout()
	throws java.io.IOException
	{
    	Debug.Print(2,"Logout ");
	byte[] sendHdr = new byte[8];
	sendHdr[0] = (byte)0xEA;
	sendHdr[1] = (byte)0xEA;
	sendHdr[2] = 0x02; 	// call cXmitNorm: sendHdr[2] is packet ID
	sendHdr[3] = FCPDefs.cLogout;
	SendPacket(sendHdr);
	int i = 4;
	Debug.Print(2,"waiting for reply ");
	while ( IsLoggedIn && (i > 0) )
	{
		Debug.Print(2,".");
		Run(10);
		i--;
	}
	if ( i <= 0 )	Debug.Print(2,"timed out\n");
	else		Debug.Print(2,"ok\n");
	}
	
	/**
	 * Big-endian 32-bit read of the four bytes from index on. A first byte of 0x80 or more yields
	 * a negative int.
	 */
	static final int MotorolaLong(byte[] pktdata, int index)
	{
		int result = 0;
                result = ((Unsigned(pktdata[index])) << 24) +
                   (Unsigned(pktdata[index + 1]) << 16) +
                   (Unsigned(pktdata[index + 2]) << 8)  +
                   Unsigned(pktdata[index + 3]);
		
		return result;
	}
	

	/**
	 * Big-endian unsigned 16-bit read giving 0 to 65535; for example {0x01,0x02} gives 258.
	 */
	static final int MotorolaShort(byte[] pktdata, int index)
	{
		
		return ( ((pktdata[index] & 255) << 8) + (pktdata[index + 1] & 255) );
	}
	
	
	
	/**
	 * Maps a server object type to its client class, giving each this connection and the ID. Any
	 * other type returns null.
	 */
	FCServerObject
	NewByObjType(int ObjType , int ObjID)
	{
		FCServerObject newobject = null;
		Debug.Print(3, "NewByObjType ObjType="+ObjType+" ObjID="+ObjID+"\n" );
		switch ( ObjType )
		{
		case FCPDefs.oDirList:
			newobject = new CDirList(this, ObjID);	// Whoslist::Whoslist
		break;
		case FCPDefs.oChat:
			newobject = new ChatObject(this, ObjID);
		break;
		case FCPDefs.oInviteChat:
			newobject = new ChatInvite(this, ObjID);
		break;
		default:
			newobject = null;
		break;
		}
		return newobject;

	}

	/**
	 * Open by ID and index: 6 data bytes, with the ID in 8-9, the index in 10-11 and 12-13 zero.
	 * The cObjOpen reply creates the table entry.
	 */
	public void OpenObject(int ObjID, int Index)
	throws java.io.IOException
	{	
		Debug.Print(3, "OpenObject ObjID:"+ObjID+" Index:"+Index+"\n" );
		byte    sendHdr[] = new byte[14];
		
		sendHdr[0] = (byte)0xEA;
		sendHdr[1] = (byte)0xEA;
		sendHdr[2] = 0x02;
		sendHdr[3] = FCPDefs.cObjOpen;
		sendHdr[7] = 6; 	// length of Data Sent
		sendHdr[8] = (byte)(ObjID >> 8);
		sendHdr[9] = (byte)(ObjID & 255);
		sendHdr[10] = (byte)(Index >> 8);
		sendHdr[11] = (byte)(Index & 255);
		SendPacket(sendHdr);
	}

	public void OpenObjectRequest(int ObjType, int ObjID, int Mode, String Path)
	{
		OpenObjectRequest(ObjType, ObjID, Mode, Path, 0);
	}

	/**
	 * Open by type: the type goes in 8-9, the ID in 10-11 and the foreign ID in 12-13 (0 from the
	 * shorter overload), with 14-15 zero.
	 */
	public void OpenObjectRequest(int ObjType, int ObjID, int Mode, String Path, int ForeignObjID)
	{
		byte sendHdr[] = new byte[16];

		sendHdr[0] = (byte)0xEA;
		sendHdr[1] = (byte)0xEA;
		sendHdr[2] = 0x02;
		sendHdr[3] = FCPDefs.cObjOpen;
		sendHdr[7] = 8; 
		sendHdr[8] = (byte)(ObjType >> 8);
		sendHdr[9] = (byte)(ObjType & 255);
		sendHdr[10] = (byte)(ObjID >> 8);
		sendHdr[11] = (byte)(ObjID & 255);
		sendHdr[12] = (byte)(ForeignObjID >> 8);
		sendHdr[13] = (byte)(ForeignObjID & 255);
		try
		{
		   SendPacket(sendHdr);
		}
		catch ( Exception e )
		{
 	    	FCException.handleException(e);
		}
	}

	/**
	 * The frame is always 244 bytes, with the data length fixed at 236 (0xEC) in byte 7.
	 * PackOOQPath writes the path from offset 12, and the count it returns goes big-endian into
	 * bytes 8-9.
	 */
	public void OpenURL(String pszOpenPos, int Index)
	throws java.io.IOException
	{
			
		Debug.Print(2, "OpenURL URL:["+pszOpenPos+"] Index:"+Index+"\n" );
		byte sendHdr[] = new byte[244];

        sendHdr[0] = (byte)0xEA;
        sendHdr[1] = (byte)0xEA;
        sendHdr[2] = 0x02;
        sendHdr[3] = FCPDefs.cObjOpenQuery;
        
        sendHdr[7] = (byte)0xEC; // data length
        sendHdr[10] = 0;	// odObj 
        sendHdr[11] = 0x01;	// object = ObjPath
        
        int nDataPacked = new PackOOQ().PackOOQPath(sendHdr,12, pszOpenPos);        
        Debug.Print(2, "nDataPacked = " + nDataPacked + "\n");            	
                
        sendHdr[8] = (byte)(nDataPacked >> 8);
        sendHdr[9] = (byte)(nDataPacked & 255);
		
        Debug.Print(5, "OpenObject Packet:\n");
             Debug.PrintHexBytes(5, sendHdr); 	   
             Debug.Print(5, "\n");            	
        SendPacket(sendHdr);
	}
	
/**
 * Non-blocking two-stage reader: the header is taken only once 8 bytes are available, and the data
 * only once PktDataSize bytes are. A partly arrived frame therefore returns null and resumes on
 * the next call. A zero data size returns an empty array.
 */
public byte[] ReadPacket()
    {
        try
        {
	    if ( (HdrBytesRead == 0) && (is.available() >= 8) )
	    {
		is.read(hdr);
        //this will read the first 8 bytes of the input stream   
	
		if ( (hdr[0] != (byte)0xEA) || (hdr[1] != (byte)0xEA) ) 
		{
		    // After bad sync bytes, those 8 bytes are dropped and HdrBytesRead stays 0, so the
		    // next call treats the following 8 bytes as a header.
		    Debug.Print(7, "ReadPacket header out of sync:\n");
		    Debug.PrintHexBytes(7, hdr);
		    Debug.Print(7, "\n");
		    return null;
		}

		PktDataSize = MotorolaShort(hdr, 6);
		Debug.Print(8, "PktDataSize:"+PktDataSize+"\n");	
		HdrBytesRead = 8;	
	    }

		if ( (HdrBytesRead == 8) && ( is.available() >= PktDataSize) )
	    	{
				PktData = new byte[PktDataSize];
				is.read(PktData);		
				Debug.Print(8, "Got a packet:");
				Debug.PrintHexBytes(8, PktData);		
				Debug.Print(8, "\n");	

				HdrBytesRead = 0;
				return PktData;
			}
		    return null;
		}
		catch ( Exception e )
	    	{
	    		FCException.handleException(e);
	    		return null;
	    	}
	}

	// Synchronized: the application thread and Logout() pump the one stream, and a packet must be
	// read and handled by one of them only.
	public synchronized void Run(int iterations)
	{
		byte[] nextpacket = null;
		
		while ( iterations-- > 0 )
		{
			// hdr still holds this frame's header until the next ReadPacket call, so its command
			// byte is read in between. Masking with 127 clears the byte's high bit before
			// dispatch.
			nextpacket = ReadPacket();
			if ( nextpacket == null ) {
			try {
				Thread.sleep(10);
			}
			catch ( Exception e ) {
	    	    	FCException.handleException(e);
			}
			Thread.yield();
			}
			else
				HandleReply((byte)( hdr[3] & (127) ), nextpacket);
		}
	}

	/**
	 * Finishes the caller's array in place. It stamps the sequence number into byte 2, replacing
	 * whatever the caller put there, and zeroes bytes 4-5 so the checksum is computed with an
	 * empty checksum field. It then stores the checksum big-endian in bytes 4-5.
	 */
	public void SendPacket(byte[] p)
	throws java.io.IOException
	{
		int i;
		p[2] = (byte)(XmitSeq++);
		p[4] = 0;
		p[5] = 0;
		i = CalcCS4(p);
		p[4] = (byte)( i >> 8 );
		p[5] = (byte)( i & 255 );
		Debug.Print(8, "SendPacket Cmd:"+p[3]+"\n" );
		Debug.PrintHexBytes(8, p);
		Debug.Print(8, "\n" );
		if ( os != null )
		   os.write(p);
	}
	
	/**
	 * Widens a byte to 0-255, so 0xEA gives 234 rather than -22.
	 */
	static final int Unsigned(byte b)
	{
		return (b & 255);
	}
/**
 * Each object is first closed toward the server, then disposed locally. An exception from one
 * object is handled so the rest are still processed, and the table is emptied afterwards. A null
 * table, as before the first init, does nothing.
 */
public void clearObjects()
{       
    if ( FCObjTable != null )
    {
        Debug.Print(1, "clearObjects()\n");
        
    	Enumeration e = FCObjTable.elements();
    	while ( e.hasMoreElements() )
    	{
    	    FCServerObject to = (FCServerObject)e.nextElement();
        	try 
            {
            Debug.Print(1, "closing server object..." + to.toString() + "\n");
            to.Close(); // first send down the wire
            to.dispose(); // then do local cleanup
            } catch ( Exception ioe ) {
            FCException.handleException(ioe);
            }
    	}
        FCObjTable.clear();
        Runtime.getRuntime().runFinalization();
    }
}

public boolean getLoginState()
{
        return IsLoggedIn;
}
/**
 * Pumps Run for try_times iterations only while not logged in, so a login reply arriving in that
 * window is seen. Returns true at once if already logged in.
 */
public boolean getLoginState(int try_times)
{
        if(!IsLoggedIn)
 {
         Run(try_times);
   return IsLoggedIn;
 }
        else
         return true;
}
/**
 * Called at the start of Connect. It replaces the object table with an empty one without closing
 * the old objects, and restores port 510 and a zero sequence counter.
 */
public void init()
{
	FCObjTable = new Hashtable<Integer,FCServerObject>();
        Util = new FCUtil();
        XmitSeq = 0;
        UserName = "";
        UserPassword = "";
        UserURL = "";
        UserPort = 510;
        IsLoggedIn = false;
	return;
}
} // FCPConnection class
