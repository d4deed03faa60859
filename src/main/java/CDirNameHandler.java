/** Parent class for objects which handle directory name replies */
class CDirNameHandler extends FCServerObject {
	CDirNameHandler(FCPConnection myConn, int objID) {
		super(myConn, objID, true);
	}

	/**
	 * Only reads the header shorts of object data replies and logs every reply as unhandled;
	 * subclasses override this to act on the data.
	 */
	public void HandleReply(int Unique,byte[] Reply) {
		Debug.Print(2, "CDirNameHandler::HandleReply ObjID:"+GetObjID()+"\n");

		switch (Unique) {
			case FCPDefs.cObjData:
				FCPConnection.MotorolaShort(Reply, 2);
				FCPConnection.MotorolaShort(Reply, 4);
				FCPConnection.MotorolaShort(Reply, 6);
				break;

			default:
				break;
		}
		Debug.Print(2, "Unhandled reply:"+Unique+"\n");
	}

	public void finalize()
	{
	}
}  // class CDirNameHandler
