/*
 * Shows a window listing user names received as directory replies and lets the user pick one.
 * HandleReply adds a row for each name item, keyed by the server's index, and an end-of-directory
 * item marks the batch complete. A pick is made with the Select button, a double-click in the
 * DirNameList, or a pending invite name matched after the end marker. Each pick sends a select
 * packet with the row's server index and then calls ClosePressed.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.IOException;

public class CDirList extends CDirNameHandler { 
	FCUtil Util = new FCUtil();
	FCResource Resource = new FCResource();
	DirNameList MyDirList = null;
	FCButton SelectButton = null;
	private static final int MAXONAME=23;
	private static final int MAXNAME=23;
	/**
	 * Set by the end-of-directory item and cleared by the next name, which first empties the list,
	 * so a new listing replaces the old rows instead of adding to them.
	 */
	private boolean GotEOF = false;
	
	public CDirList(FCPConnection myConn, int objID) {
		super(myConn, objID);

		/* Find our reference info and set up our window */
		GUIObjectParams op = new GUIObjectParams(1, 300);

		Rectangle myBounds = op.getRect();
		Color fg = op.getForegroundColor();
		Color bg = op.getBackgroundColor();
		Font font = op.getFont();
		String bgImageURL = op.getBackgroundImage();

		getFrame().setTitle(op.getLabel());
		getFrame().setFont(font);
		getFrame().move(myBounds.x, myBounds.y);
		getFrame().resize(myBounds.width, myBounds.height);
		getFrame().setForeground(fg);
		getFrame().setBackground(bg);
		if (bgImageURL != null){
			getFrame().setBackgroundImage(bgImageURL,	op.getImageTiling(), op.getImageX(), op.getImageY());
		}
		getFrame().show(); 

		/* Select button */
		SelectButton = new FCButton(1, 301);
		SelectButton.setEventCatcher(this);
		getFrame().add(SelectButton);
		
		MyDirList = new DirNameList(this);
		getFrame().add(MyDirList);
		// The list sits 24 pixels from the left and 24 below the button, and leaves 40 pixels of
		// width and 24 of height spare; a button at y 10 with height 20 in a 300 by 400 frame
		// gives a list at y 54, 260 wide and 322 tall.
		MyDirList.move(24, SelectButton.bounds().y+SelectButton.size().height+24);
		MyDirList.resize(getFrame().size().width-16-24, getFrame().size().height-MyDirList.bounds().y-24);
		
		Debug.Print(3, "CDirList -- constructor finished\n");
	}

	public void AppendUserName(String Name, int ServerIndex, int IconIndex, boolean InChat) {
		if (Name.length()>0){
			Debug.Print(4, "DirList -- ObjID="+this.GetObjID()+" -- "+Name+"\n");
			
			MyDirList.NewItem(ServerIndex, cicnID(IconIndex), Name, 0);
		}
	}
	
	public void HandleReply(int Unique, byte[] Reply) {
		int Index, Type;
		String myName;
		
		Debug.Print(3, "CDirList::HandleReply ObjID:"+GetObjID()+"\n");
		
		switch (Unique) {
			
			case FCPDefs.cObjClose:
				FCPConnection.MotorolaShort(Reply, 0);
				FCPConnection.MotorolaShort(Reply, 2);
				ClosePressed();
				break;

			case FCPDefs.cObjData:
				Type = FCPConnection.MotorolaShort(Reply, 2);
				Index = FCPConnection.MotorolaShort(Reply, 4);
				FCPConnection.MotorolaShort(Reply, 6);

				switch (Type) {

					case FCPDefs.odName:	// user name
						int IconIndex = FCPConnection.MotorolaShort(Reply, 8);
						// Bit 0x40 of byte 10 is the in-chat flag; the name's length byte is at
						// offset 11, read unsigned so lengths up to 255 work, and the text starts
						// at offset 12.
						boolean InChat = ((Reply[10] & 0x40) !=0);
						myName = null;
						/* name length at offset 11, name text follows */
						try { myName = new String(Reply, 11+1, FCPConnection.Unsigned(Reply[11])); }
						catch (Exception e) { FCException.handleException(e);}
						if (GotEOF) {
							if (MyDirList.getRowCount() > 0) MyDirList.clear();
							GotEOF = false;
						}
						AppendUserName(myName, Index, IconIndex, InChat);
						break;
						
					case FCPDefs.dEOF:	// end of directory
						Debug.Print(3, "dEOF\n");
						GotEOF = true;
						MyDirList.repaint();
						// Matching waits for the end marker so that every row of the listing is
						// present.
						if (!FCChat.m_invite.equals(""))
						{
							SelectDirEntryByName(FCChat.m_invite);
							FCChat.m_invite = "";    // so we don't use the same invite again
						}
						break;

					default:
						Debug.Print(2, "CDirList unhandled ObjDatatype "+Type+"\n");
				} // switch Type
				break;

			default:
				Debug.Print(2, "Unhandled reply:"+Unique+"\n");
		} // switch Unique
	} // CDirList.HandleReply()
	
    public void SelectDirEntry(int myIndex) {
      /* Send select */
      byte Message[] = new byte[16];
      Debug.Print(3, "SelectDirEntry("+myIndex+")\n");      
      
      // Byte 7 holds 8, bytes 8 to 9 carry the object ID and bytes 10 to 11 the index, high byte
      // first, and bytes left unset stay zero; index 300 (0x012C) becomes 0x01, 0x2C.
      Message[0] = (byte)0xEA;
      Message[1] = (byte)0xEA;
      Message[2] = 2;
      Message[3] = FCPDefs.cSelect;
 
      Message[7] = 8;
      Message[8] = (byte)(GetObjID() >> 8);
      Message[9] = (byte)(GetObjID() & 0xff);

      Message[10] = (byte)(myIndex >> 8);
      Message[11] = (byte)(myIndex & 0xff);

      try {
        getConnection().SendPacket(Message); }
        catch (IOException e) { FCException.handleException(e);
      }
    } // SelectDirEntry

    public void SelectDirEntryByName(String name) {
    	Debug.Print(1, "SelectDirEntryByName("+name+")\n");
    	// Names compare case-insensitively, and the first match that ends up selected is sent;
    	// ClosePressed runs even when nothing matched.
    	for (int i = 0; i < this.MyDirList.getRowCount(); i++)
    	{
	    	if (this.MyDirList.getTextItem(i).equalsIgnoreCase(name))
	    	{
	    		this.MyDirList.selectRow(i);
	    		Debug.Print(2, "getRowSelected()="+MyDirList.getRowSelected()+"\n");
	    		if (MyDirList.getRowSelected() >= 0)
	    		{
	    			int serverIdx = this.MyDirList.ItemIndexToServerIndex(this.MyDirList.getRowSelected());
	    			Debug.Print(2, "Selected="+this.MyDirList.getTextItem(i)+"\n");
	    			this.SelectDirEntry(serverIdx);
	    			break;
	    		}
	    	}
    	}
    	ClosePressed();
    }
    
	/* Handle the button click */
	public void catchEvent(Component source, Event e) {
		int i;
		// Sending needs a selected row; with none, nothing is sent and the window stays open.
		if (source == SelectButton && e.id == Event.ACTION_EVENT) {
			if (MyDirList.getRowSelected() >= 0){
				i = MyDirList.ItemIndexToServerIndex(MyDirList.getRowSelected());
				SelectDirEntry(i);
					ClosePressed();
				}
			}
	}

	/**
	 * Offsets the server's icon index into resource IDs from 9200, so 5 becomes 9205.
	 */
	private int cicnID(int iconID) {
		return (9200+iconID);
	}

	/**
	 * Reapplies the constructor's list layout on every event so the list keeps fitting the frame,
	 * and skips events that arrive before both controls exist.
	 */
	public void peekEvent(Event e){
		Debug.Print(3, "peekEvent("+e+")\n");
		if (MyDirList != null && SelectButton != null){
			MyDirList.move(24, SelectButton.bounds().y+SelectButton.size().height+24);
			MyDirList.resize(getFrame().size().width-16-24, getFrame().size().height-MyDirList.bounds().y-24);
		}
	}
}
