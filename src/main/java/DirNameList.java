/*
 * Double-clicking a selected row plays a sound, sends that row's server index through the owning
 * CDirList and closes it.
 */
import java.awt.Event;

public class DirNameList extends MsgList {

	public DirNameList(FCServerObject myFCObj) {
		super(myFCObj);
	}

	protected void doubleClick(Event e, int row, int col) {
		int i;
		
		if (this.getRowSelected() >= 0) {
			i = super.ItemIndexToServerIndex(this.getRowSelected());

			if (FCChat.snd129 != null) FCChat.snd129.play();
			((CDirList)MyFCObj).SelectDirEntry(i);
			((CDirList)MyFCObj).ClosePressed();
		}
	}


	
}
