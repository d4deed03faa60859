/**
 * Protocol command codes, typed as byte. Each value is what identifies a request, so renumbering
 * one changes its meaning on the wire.
 */
public class FCPDefs {

//-- PROTOCOL RELATED

  public static final byte
    cNone				= 0 ,
    cACK				= 1 ,
    cNACK				= 2 ,
    cSYNC				= 3 ,
    cLogin				= 4 ,
    cLogout				= 5 ,
    cChgUserID			= 6 , // a procedural request. see docs
    cObjOpen			= 7 ,
    cObjData			= 8 ,
    cObjUpdate			= 9 ,
    cObjInsert			= 10 ,
    cObjDelete			= 11 ,
    cObjClose			= 12 ,
    cObjCreate			= 13 , // set objClient and tObjType.
    cObjRemove			= 14 ,
    cObjMove			= 15 ,
    cObjCopy			= 16 , // set objClient and tFromObjID.
    cWorkObj			= 17 , // hint that the object may be worked on
    cObjPrio			= 18 , // give an object a priority hint
    cGetObjInfo			= 19 ,
    cPutObjInfo			= 20 ,
	cUpload				= 21 ,
	cDownload			= 22 ,
	cAbortLoad			= 23 ,
    cForward			= 24 ,
    cReply				= 25 ,
	cSend				= 26 ,
	cAttach				= 27 ,
	cDetach				= 28 ,
	cSubscribe			= 29 ,
    cNameValidate		= 30 ,
    cGroupAccess		= 31 ,
    cUserAccess			= 32 ,
    cChgPassword		= 33 , // a procedural request. see docs
    cSelect				= 34 ,
	cAddUser			= 35 ,
	cDelUser			= 36 ,
	cChgUser			= 37 ,
	cWarnLogoff			= 38 ,
	cBroadcast			= 39 , // global chat list.
	cConnectStatus		= 40 ,
	cListUsers			= 41 , // client-side effect: update chat member-list
    cPathDownload		= 42 ,
    cPathUpload			= 43 ,
    cPathLink			= 44 ,
    cGetUser			= 45 , // client-side effect: alert user window.
    cGetSysProfile		= 46 , // procedural request. see docs
    cPutSysProfile		= 47 , // procedural request. see docs
    cSanity				= 48 , // keep network connection alive.
    cSocket  			= 49 , // client-side effect: passes a socket number.
    cAutoReg			= 50 ,
    cConnReq			= 51 , // client-side effect: launches a network app.
    cResume				= 52 , // client-side effect: picks up a suspended chat.
    cControl			= 53 , // client-side effect: chat window control;
							   // either alter chat window or open extra 
							   // chat windows. dToNames is used.
    cNewNotify			= 54 ,
    cOpenACL			= 55 ,
    cNotifyReq			= 56 ,
    cOpenHistory		= 57 ,
    cChat				= 58 ,
    cWhosLoggedOn		= 59 , // global chat list
    cObjOpenUnsol		= 60 ,
    cOpenUser			= 61 , // opens a User object
    cObjOpenDup			= 62 ,
    cObjOpenSpecial		= 63 ,
    cObjOpenBySpec		= 64 ,
    cObjDelBySpec		= 65 ,
    cObjRetrieval		= 66 , // retrieves a remote object.
	cClearNotify		= 67 ,
	cObjOpenQuery		= 68 ,
    cEndReq				= 69 ;
	
//-- OBJECT RELATED

  public static final byte	oDeskTop			= 0 ,
							oConference			= 1 ,
							oFolder				= 2 ,
							oConfItem			= 3 ,
							oMessage			= 4 ,
							oText				= 5 ,
							oFile				= 6 ,
							oDirList			= 7 ,
							oProfile			= 8 ,
							oUserList			= 9 ,
							oEFolder			= 10 ,
							oACL				= 11 ,
							oForm				= 12 ,
							oHistory			= 13 ,
							oChat				= 14 ,
							oInviteChat			= 15 ,
							oSysInfo			= 16 ,
							oFormDoc			= 17 ,
							oBackLink			= 18 ,
							oHitList			= 19 ,
							oMemForm			= 20 ,
							oUser				= 21 ,
							oDocument			= 22 ,
							oWorkForm			= 23 ,
							oMailBox			= 24 ,
							oPGFolder			= 25 ,
							oGWFolder			= 26 ,
							oMailListFolder		= 27 ,
							oDeskTopFolder		= 28 ,
							oArchive			= 29 ,
							oModelFolder		= 30 ,
							oPermStationery		= 31 ,
							oTempStationery		= 32 ,
							oGenDirSync			= 33 ,
							oGenSiteSync		= 34 ,
							oFCFile				= 35 ,
							oRemoteAdmin		= 36 ;
							
  /**
   * Equals the highest object code (oRemoteAdmin = 36), counting types 1 to n as its comment says,
   * so oDeskTop (0) is not counted. Raise it when a type is added.
   */
  public static final byte OBJTYPES = 36; /* total number of objects 1-n */

//-- KEYWORD RELATED

  public static final int	lIconPos		= 0; /* first 2 bytes */
  /**
   * Keyword codes are ints, unlike the byte-typed command and object codes above.
   */
  public static final int	lFileInfo		= 1; /* two longs (time created and lstModified) */
  public static final int	lShortInfo		= 2;
  public static final int	dEnvInfo		= 3; /* fcdestination info (handles etc) */
  public static final int	dToNames		= 4;
  public static final int	dCopyNames		= 5;
  public static final int	dBody			= 6;
  public static final int	dAttach			= 7;
  public static final int	dFromName		= 8;
  public static final int	dSubject		= 9;
  public static final int	odName			= 10;
  /**
   * odClient (11) must stay one past odName (10), as its comment requires. Keep the pair adjacent
   * if keywords are renumbered.
   */
  public static final int	odClient		= 11; /* must be odName + odsoDocID; eg. 11, 12 */
  public static final int	fDataFork		= 12;
  public static final int	fResFork		= 13;
  public static final int	dBCCNames		= 14;
  public static final int	lURFlag			= 15; /* The unread flag */
  public static final int	lAppFlag		= 16; /* The disposition flag */
  /**
   * The range is +-2^30, that is +-1,073,741,824, which fits in a signed 32-bit int.
   */
  public static final int	lPlace			= 17; /* message order (+-2^30) */
  public static final int	aHeader			= 18;
  public static final int	aMatrix			= 19;
  public static final int	dFormData		= 20;
  public static final int	dHistory		= 21;
  public static final int	dChatMsg		= 22;
  public static final int	dChatName		= 23;
  public static final int	dEOF			= 24; /* void rec */
  public static final int	dInviteChat		= 25;
  public static final int	spSessInfo		= 26; /* spell session info (dialect ID etc) */
  public static final int	dFileInfo		= 27; /* dirRec format used in fcpBrowseDir */
  public static final int	dExtNames		= 28; /* old FormIDs */
  public static final int	aAccess			= 29; /* uses aMatrix */
  public static final int	aMembers		= 30; /* uses aMatrix */
  public static final int	hHitSummary		= 31;
  public static final int	dStyleData		= 32;
  /**
   * odClientUpdate stands in for odClient in the server's client tables, so it must stay distinct
   * from odClient (11).
   */
  public static final int	odClientUpdate	= 33; /* replaces odClient in server client tables */
  public static final int	dFwdNames		= 34; /* names in sequential format (no gaps) */
  public static final int	dThreadData		= 35; /* thread id & place in mssg */
  public static final int	dIntServData	= 36; /* data using internal formats */
  public static final int	dMsgOptions		= 37; /* message options */
  public static final int	dThreadID		= 38;
  public static final int	dMessageID		= 39;
  public static final int	dSysID			= 40;
  public static final int	dLateFormData	= 41;
  public static final int	dDocEditData	= 42;
  public static final int	fFileHdr		= 43; /* fork common header */
  public static final int	lFormData		= 44; /* Form sub-element data */
  public static final int	dSetSize		= 45;
  public static final int	lExpiry			= 46;
  public static final int	dAliasUpdate	= 47;
  public static final int	lDelFlag		= 48;
  
  //-- FORMS (FormIDBase - FormIDBase + 8000)
  public static final int FormIDBase	= 1000;
  
  //-- FORMS SUB-DATA (ObjectName/ItemName strings) (dObjName - dObjName + 100)
  public static final int	dObjName = 8010;

}
