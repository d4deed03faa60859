/*
 * Client-side handle for one object on the server, pairing its object ID with the connection used
 * to open and close it. Closing sends the ID to the connection. The frame operations all delegate
 * to an FCFrame, which exists only when the three-argument constructor is given hasFrame true;
 * otherwise MyFrame stays null and those calls would throw a NullPointerException. Replies and
 * events that reach this base class are only logged at debug level.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

public class FCServerObject implements FrameOwner {
    private int ObjID;
    private FCPConnection MyConnection = null;
    private FCFrame MyFrame = null;

    /**
     * Leaves the connection null and the object ID 0, so Close and OpenIndex can't be used on such
     * an object.
     */
    public FCServerObject() {
    }
    
    public FCServerObject(FCPConnection TheConnection, int TheObjID) {
        ObjID = TheObjID;
        MyConnection = TheConnection;
    }

    public FCServerObject(FCPConnection connection, int objID,
		boolean hasFrame) {
        ObjID = objID;
        MyConnection = connection;
		if(hasFrame) MyFrame = new FCFrame(this);
    }
        
    public void AppendUserName(String Name, int ServerIndex, int IconIndex, boolean InChat) {
    }
        
    public void Close() throws IOException { 
        MyConnection.CloseObject(ObjID);
    }
    
	/**
	 * The frame is disposed before the server close, and any exception from either step is passed
	 * to FCException instead of being thrown.
	 */
	public void ClosePressed() {
		try {
			dispose();	// get rid of the screen representation of the object and then close it with the server.
			Close(); 	// Tell the server that we're done with this particular copy of the object. 
		} catch (Exception e) {
			FCException.handleException(e);
		}
	}
    
    public int GetObjID() {
        return ObjID;
    }

    /**
     * Reply codes that reach here are only logged at debug level 2.
     */
    public void HandleReply(int Reply, byte[] data) {
        Debug.Print(2, "FCServerObject: unhandled reply: " + Reply + "\n");
    }

    public void OpenIndex(int Index) throws IOException {
        MyConnection.OpenObject(ObjID, Index);
    }
        

    
	//============= FCFrame Operations =========================
	
	public Rectangle bounds() { return MyFrame.bounds(); }

	public void catchEvent(Component component, Event event) {
        Debug.Print(4, "Unhandled event: " + event.toString() + "\n");
	}
	
	public void dispose() { getFrame().dispose(); }
	
	public FCPConnection getConnection() { return MyConnection; }

	public FCFrame getFrame() { return MyFrame; }
	
	public String getTitle() { return MyFrame.getTitle(); }
	
	public void hide() { MyFrame.hide(); }
	
	public void paint(Graphics g) {}
	
	public void peekEvent(Event e) {
	}   
	
	public void repaint() { MyFrame.repaint(); }
	
	public void resize(int x, int y) { MyFrame.resize(x,y); }
	
	public void resize(Dimension d) { MyFrame.resize(d); }

	public void setBackgroundImage(String name) {
		MyFrame.setBackgroundImage(name);
	}

	public void setTitle(String title) { MyFrame.setTitle(title); }
	
	public void show() { MyFrame.show(); }
}
