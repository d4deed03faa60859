/**
 * An FCTable whose rows each remember the server index they came with, so that a choice goes back
 * to the server by that index, also after clear() and a new listing.
 */
public class MsgList extends FCTable {
	protected FCServerObject MyFCObj = null;
	private int serverIndex[] = new int[0];	// parallel to the table's rows

	public MsgList(FCServerObject myFCObj) {
		super();
		MyFCObj = myFCObj;
	}

	/**
	 * Adds a row with the icon iconResID (9200..9216) and returns its row number. Only the indexes
	 * of the rows above it are kept, so the first row after a clear() starts a new list.
	 */
	public int NewItem(int ServerIndex, int iconResID, String itemName, int style) {
		int row = addItem(iconResID, itemName, style);
		int temp[] = new int[row + 1];

		System.arraycopy(serverIndex, 0, temp, 0, row);
		temp[row] = ServerIndex;
		serverIndex = temp;
		return row;
	}

	public int ItemIndexToServerIndex(int row) {
		return serverIndex[row];
	}
}
