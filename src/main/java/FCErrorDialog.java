//-----------------------------------------------------------------------------
// super: FCMessageDialog
//-----------------------------------------------------------------------------
public class FCErrorDialog extends FCMessageDialog
{
	/**
	 * The int code is concatenated in decimal form, so 255 gives "[255] - " followed by the
	 * SAErrorToString text.
	 */
	FCErrorDialog(int hexErrorCode)
	{
		// get a String describing error code
		FCResource FCResource;
		FCResource = new FCResource();
		setMessageString("[" + hexErrorCode + "]" + " - " + FCResource.SAErrorToString(hexErrorCode));
	}
}
