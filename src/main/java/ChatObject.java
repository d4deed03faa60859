/*
 * Runs one chat session, either in the applet or in its own frame. The first ChatObject created
 * while the shared FCChat.Instance counter is 0 uses the applet, and later ones open a frame; that
 * first one resets the counter in finalize. Object data replies fill the participant list by index
 * and append normal, enter and leave lines to the output box, each looked up by sender index and
 * optionally followed by a sound. The Send button or Enter in the input box sends the typed text
 * as one chat packet. The Invite button, or a pending invite name at construction, makes a
 * directory request.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.IOException;

public class ChatObject extends CDirNameHandler { 
	/**
	 * Decided once in the constructor; it selects the container and whether finalize resets the
	 * shared counter.
	 */
	private boolean amFirstInstance = false;
	private FCResource Resource = new FCResource();
	private FCUtil Util = new FCUtil();
	
	/* Controls */
	private FCCheckBox ChatSoundsEnabled;
	private FCScrolledEditor OutputBox;
	private FCScrolledEditor InputBox;
	private FCButton InviteButton;
	private FCButton SendButton;
	private FCList ParticipantsList;
	private FCLabel ParticipantsListLabel;
	private FCLabel InputBoxLabel;
	private FCLabel OutputBoxLabel;


/* These are ChatOps for dOnlineChat:msgOnlineChat */
	public static final int chNormal = 0;
	public static final int chEnter = 1;
	public static final int chLeave = 2;


	/* Maximum length of a chat message packet's text area */
	public static final int MAXCHATCHARS = 231;

	/* The first instance is placed in the applet itself, later ones get their own frame */
	public ChatObject(FCPConnection myConn, int objID) {
		super(myConn, objID);
		Container container = null;

		if (FCChat.Instance == 0) amFirstInstance = true;
		else amFirstInstance = false;
		FCChat.Instance++;

		/* initialize the window's properties */
		if (!amFirstInstance) {
			GUIObjectParams op = new GUIObjectParams(1, 100);
			Rectangle myBounds = op.getRect();
			Color fg = op.getForegroundColor();
			Color bg = op.getBackgroundColor();
			Font font = op.getFont();
			String bgImageURL = op.getBackgroundImage();
		
			getFrame().setTitle(op.getLabel());
			
			getFrame().setFont(font);
			getFrame().move(myBounds.x, myBounds.y+32);
			getFrame().resize(myBounds.width, myBounds.height);
			getFrame().setForeground(fg);
			getFrame().setBackground(bg);
			if (bgImageURL != null) {
				getFrame().setBackgroundImage(bgImageURL,
						op.getImageTiling(), op.getImageX(), op.getImageY());
			}
		
			getFrame().show();
				
		
		}

		// Must run after amFirstInstance is set, since getContainer uses it to choose the applet
		// or the frame that every control is added to.
		container = this.getContainer();

		Debug.Print(6, "**** container="+container+" ****\n");
		
		/* construct controls */
		ChatSoundsEnabled = new FCCheckBox(1, 103);
		container.add(ChatSoundsEnabled);
		ChatSoundsEnabled.setState(true);
		
		ParticipantsListLabel = new FCLabel(1, 106);
		container.add(ParticipantsListLabel);

		ParticipantsList = new FCList(1, 107);
		container.add(ParticipantsList);
			
		InputBoxLabel = new FCLabel(1, 101);
		container.add(InputBoxLabel);

		InputBox = new FCScrolledEditor(this, 1, 102);
		container.add(InputBox);

		OutputBoxLabel = new FCLabel(1, 104);
		container.add(OutputBoxLabel);
		
		OutputBox = new FCScrolledEditor(null, 1, 105);
		OutputBox.setEditable(false);
		container.add(OutputBox);

		InviteButton = new FCButton(1, 108);
		container.add(InviteButton);
		InviteButton.setEventCatcher(this);

		SendButton = new FCButton(1, 109);
		container.add(SendButton);
		SendButton.setEventCatcher(this);

			
		
		/* set visibility for all controls */
		
		ChatSoundsEnabled.show();
		ParticipantsListLabel.show(true);
		ParticipantsList.show();
		InputBox.show();
		InputBoxLabel.show(true);
		OutputBoxLabel.show(true);
		OutputBox.show();
		InviteButton.show();
		SendButton.show();

		preInvite();
	} // ChatObject: constructor

	public void HandleReply(int Unique,byte[] Reply) {
		int i;
		int Type,Index;
		String msg = null;
		
		Debug.Print(3, "ChatObject::HandleReply ObjID:"+GetObjID()+"\n");

		switch (Unique) {
			case FCPDefs.cObjData: {
				Type = FCPConnection.MotorolaShort(Reply, 2);
				Index = FCPConnection.MotorolaShort(Reply, 4);
				FCPConnection.MotorolaShort(Reply, 6);
				switch (Type) {
					case FCPDefs.dChatName: // participant name
						byte ParticipLen = Reply[8];
						
						// With translation on, the name is decoded with FCChat.LocaleCharSet. If
						// that fails, it falls back to the deprecated hibyte-0 String constructor,
						// which maps each byte to the char of the same value, and turns
						// translation off for every later message.
						if (FCChat.doTranslate)	{
							try	{ msg = new String(Reply, 9, ParticipLen, FCChat.LocaleCharSet); }
							catch (Exception e) {
								FCException.handleException(e);
								msg = new String(Reply, 0, 9, ParticipLen);
								FCChat.doTranslate = false;
								}
						} else { try { msg = new String(Reply, 0, 9, ParticipLen); }
								catch (Exception e) {FCException.handleException(e);}
						}

						ParticipantsList.addItem(msg, Index);
						break;


					case FCPDefs.dChatMsg: // online chat
						i = FCPConnection.MotorolaShort(Reply, 8);
						int from = FCPConnection.MotorolaShort(Reply, 10);
						String userNameStr = "???";
					
						switch (i) {
						case chNormal:
							// Rebuilds the unsigned length from the signed byte: 0xC8 has low bits
							// 72 and the high bit set, giving 200.
							int TextLen = Reply[12] & 0x7f;
							
							if ( (Reply[12] & 0x80) == 0x80)
								TextLen = TextLen + 128;
							
							if (FCChat.doTranslate)	{
								// Chat text uses FCCharset.s2u(FCChat.SysCharSet) for decoding,
								// unlike names, and falls back in the same way as names.
								try	{ msg = new String(Reply, 13, TextLen, FCCharset.s2u(FCChat.SysCharSet)); }
								catch (Exception e) {
									FCException.handleException(e);
									msg = new String(Reply, 0, 13, TextLen);
									FCChat.doTranslate = false;
									}
									
							} else { try { msg = new String(Reply, 0, 13, TextLen); } catch (Exception e) {FCException.handleException(e);} }
							
							// A sender index beyond the participant list is shown as the number
							// itself.
							if (from < ParticipantsList.countItems())
								userNameStr = ParticipantsList.getItem(from);
							else								
								userNameStr = Integer.toString(from);
							OutputBox.appendText(userNameStr+": "+msg);
							OutputBox.appendText("\n");

							if (ChatSoundsEnabled.getState() && FCChat.snd129 != null)
								FCChat.snd129.play();
							break;
							
						case chEnter:
							byte EnterLen = Reply[12];

							String enterString = FCResource.SAGetIndString(133, 2);
							if (from < ParticipantsList.countItems())
								userNameStr = ParticipantsList.getItem(from);
							else								
								userNameStr = Integer.toString(from);
							OutputBox.appendText(userNameStr+ " "+ enterString);
							
							OutputBox.appendText("\n");

							if (ChatSoundsEnabled.getState() && FCChat.snd130 != null)
								FCChat.snd130.play();
							break;
							
						case chLeave:
							byte LeaveLen = Reply[12];
							
							String leaveString = FCResource.SAGetIndString(133, 3);
							// A known participant is also removed from the list; an unknown index
							// only gets the message.
							if (from < ParticipantsList.countItems())
							{
								userNameStr = ParticipantsList.getItem(from);
								OutputBox.appendText(userNameStr+ " "+ leaveString);
								ParticipantsList.delItem(from);
								
							}
							else
							{
								userNameStr = Integer.toString(from);
								OutputBox.appendText(userNameStr+ " "+ leaveString);
							}
							
							OutputBox.appendText("\n");

							if (ChatSoundsEnabled.getState() && FCChat.snd131 != null)
								FCChat.snd131.play();
							
							break;
						default:
							Debug.Print(3, "ChatObject: Unhandled ChatOp:"+i+"\n");
							break;
						}
						break;

						default:
							Debug.Print(3, "ChatObject: Unhandled ObjDatatype:"+Type+"\n");
				}  // switch (Type)
				break;
			}

			default:
				Debug.Print(3, "ChatObject: Unhandled reply:"+Unique+"\n");
				break;
		} // switch (Unique)
	} // ChatObject.HandleReply()

	private void SendChatText(String msg) 
	{
		int i;
		Debug.Print(5, "SendChatText(\""+msg+"\")\n");
		// Bytes 0 to 3 hold the header and cChat, byte 7 holds 0xEC, bytes 8 to 9 hold the object
		// ID high byte first, byte 12 counts the text bytes and the text starts at 13.
		byte Message[] = new byte[244];
		byte[] msgBytes;
		
		Message[0] = (byte)0xEA;
		Message[1] = (byte)0xEA;
		Message[2] = 2;
		Message[3] = FCPDefs.cChat;

		Message[7] = (byte)0xEC;

		Message[8] = (byte)(GetObjID() >> 8);
		Message[9] = (byte)(GetObjID() & 0xff);

		Message[10] = 0;
		Message[11] = 0;
		Message[12] = 0;
		
		// A failed encode turns translation off for every later message and falls back to the
		// platform default encoding.
		if (FCChat.doTranslate)
		{
			try { msgBytes = msg.getBytes(FCCharset.s2u(FCChat.SysCharSet)); }
			catch (Exception e)
			{
				FCException.handleException(e);
				FCChat.doTranslate = false;
				msgBytes = msg.getBytes();
			}
		} else msgBytes = msg.getBytes();
		
		// At most MAXCHATCHARS-1 (230) bytes are copied, ending at index 242 of the 244-byte
		// packet; counts above 127 are stored as negative bytes but keep the unsigned bit pattern.
		for (i = 0; i < msgBytes.length && i < MAXCHATCHARS-1; i++)
		{
				Message[13+i] = msgBytes[i];
				Message[12]++;
		}

		try {
			getConnection().SendPacket(Message); }
			catch (IOException e) { FCException.handleException(e);
		}

	}

	private void SendTyping()
	{
		// The input box is cleared before any check, so whitespace-only input is discarded without
		// sending.
		String msg = InputBox.getText();
		InputBox.setText("");
		
		msg = msg.trim();
		if (msg.length() > 0)
		{
			msg = removeTerminators(msg);
			if (msg.length() > 0) SendChatText(msg);
		}
	}


	/**
	 * Gives the unsigned 32-bit value of an int, so -1 becomes 4294967295.
	 */
	long UnsignedLong(int l) {
		return (l >= 0) ? (long)l : ((long)l) + 4294967296L;
	}

	public void catchEvent(Component source, Event e) {

		Debug.Print(5, "ChatObject.catchEvent("+source+","+e+")\n");
			
		if (source == InviteButton && e.id == Event.ACTION_EVENT) {
			getConnection().DoDirectory(true, this, "", 0, 0, -1);
					}
		else if (source == SendButton && e.id == Event.ACTION_EVENT) {
			Debug.Print(5, "SendButton pressed.\n");
			SendTyping();
		}
		else if (source == InputBox && e.id == Event.KEY_PRESS)
		{
			// Key code 10 is a line feed, so Enter in the input box sends just as the Send button
			// does.
			if (e.key == 10) SendTyping();
		}
	}

	public void finalize()
	{
		// The applet's own chat resets the shared counter, so the next ChatObject goes into the applet
		// again; a framed chat leaves it alone.
		if (amFirstInstance) FCChat.Instance = 0;
	}
	
	public Container getContainer(){
		if (amFirstInstance){
			return FCChat.gApplet;
			} else {
			return getFrame();
			}
	}
	
	/**
	 * Makes the same directory request as the Invite button when FCChat.m_invite is set; CDirList
	 * selects that name and clears it once a listing ends.
	 */
	public void preInvite()
	{
		if (!FCChat.m_invite.equals(""))
		{
			getConnection().DoDirectory(true, this, "", 0, 0, -1);
		}
	}
	
	/**
	 * Drops a line feed or carriage return only at the first or last position and keeps ones
	 * inside the text, so "\nhi\n" becomes "hi" while "a\nb" is kept.
	 */
	private String removeTerminators(String msg)
	{
		char[] arry = msg.toCharArray();
		String rStr = "";
		
		for (int i = 0; i < msg.length(); i++ )
		{
			if ((arry[i] != '\n' && arry[i] != '\r') || (i > 0 && i < arry.length -1 ))
			{
				rStr = rStr + arry[i];
			}
		}
		return rStr;
	}
	
	
	/**
	 * Overwrites the shared counter that decides whether the next ChatObject goes into the applet.
	 */
	public static void setInstance(int inst)
	{
		FCChat.Instance = inst;
	}
	
} // class ChatObject
