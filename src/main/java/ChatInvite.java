/*
 * Shows a chat invitation window and plays snd132, when set, as it opens. An invitation data reply
 * stores the inviting object's ID and index, decodes the chat name and the inviter name, and
 * repaints so paint draws the message centred. Accept opens the stored object through the
 * connection and then calls ClosePressed. Decline only calls ClosePressed.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

public class ChatInvite extends CDirNameHandler {
	private FCResource Resource = new FCResource();
	private FCUtil Util = new FCUtil();
	private FCButton AcceptButton = null;
	private FCButton DeclineButton = null;
	private String inviteString = null;
	private String ChatName = null;
	private String Inviter = null;
	/**
	 * Taken from the last invitation reply and used by Accept; both stay 0 until a reply arrives.
	 */
	private int InviteObjID = 0, Index = 0;

	public ChatInvite(FCPConnection myConn, int objID) {
		super(myConn, objID);

		/* Find our reference info and set up our window */
		GUIObjectParams op = new GUIObjectParams(1, 200);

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
		if (bgImageURL != null) {
			getFrame().setBackgroundImage(bgImageURL,
					op.getImageTiling(), op.getImageX(), op.getImageY());
		}

		getFrame().show();

		AcceptButton = new FCButton(1, 201);
		getFrame().add(AcceptButton);
		AcceptButton.setEventCatcher(this);

		DeclineButton = new FCButton(1, 202);
		getFrame().add(DeclineButton);
		DeclineButton.setEventCatcher(this);

		if (FCChat.snd132 != null)
			FCChat.snd132.play();

	}

	public void HandleReply(int Unique,byte[] Reply) {
		int Type;

		Debug.Print(3, "ChatInvite:HandleReply ObjID:"+GetObjID()+"\n");


		switch (Unique)
		{
		case FCPDefs.cObjData:
			InviteObjID = FCPConnection.MotorolaShort(Reply, 0);
			Type = FCPConnection.MotorolaShort(Reply, 2);
			Index = FCPConnection.MotorolaShort(Reply, 4);
			FCPConnection.MotorolaShort(Reply, 6);
			
			switch (Type) {
			case FCPDefs.dInviteChat:	// chat invitation
			{
				Debug.Print(3, "dInviteChat\n");
				// The inviter's length byte is at offset 8 with its text from 9, and the chat
				// name's length byte is at 32 with its text from 33. A decode that fails goes to
				// FCException.handleException, and a name it did not assign keeps its previous
				// value.
				byte chatLen = Reply[32];
				byte inviterLen = Reply[8];
				
				try {
					ChatName = new String(Reply, 33, chatLen);
					Inviter = new String(Reply, 9, inviterLen);
					}
					catch (Exception e) { FCException.handleException(e); }
					
				inviteString = "Invitation to join " +ChatName+ " by " + Inviter; 
				repaint();
				
				break;
			}
						
			default:
				break;
			}
			break;
			
		default:
			Debug.Print(3, "ChatInvite: Unhandled reply:"+Unique+"\n");
			break;
		} // switch Unique
	} // ChatInvite.HandleReply()


	/* Handle the button click */
	public void catchEvent(Component source, Event e) {
		if (source == AcceptButton && e.id == Event.ACTION_EVENT) {
			Debug.Print(5, "Accept pressed\n");
			// Opens the object with the ID and index from the invitation, then closes even if the
			// send failed.
			try { getConnection().OpenObject(this.InviteObjID, this.Index); }
			catch (IOException ex) {
				FCException.handleException(ex);
			} 
			ClosePressed();
		}

		else if (source == DeclineButton && e.id == Event.ACTION_EVENT) {
			Debug.Print(5, "Decline pressed\n");
			ClosePressed();
		}
	} // ChatInvite.catchEvent()

	public void finalize()
	{
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		if (inviteString != null)
		{
			int strWidth = g.getFontMetrics().stringWidth(inviteString);
			int strHeight  = g.getFontMetrics().getHeight(); 

			g.setColor(Color.black);
			// Centres the text horizontally and puts its baseline one line height above the
			// middle; width 300 with a 200-pixel string gives x 50, and height 200 with 15-pixel
			// lines gives y 85.
			g.drawString(inviteString, (bounds().width - strWidth)/2, bounds().height/2 - strHeight);
			
		}
		
	}
}
