package RectF;

/**
 * Where support mail and error reports go.
 */
public class SupportInfo
{
	/**
	 * The address the error report body asks to send to (see Unlock.ReportDialog.buildReport).
	 */
	private static final String supportEmail = "support@reports.example";

	/**
	 * @return				The support mail address.
	 */
	public static String getSupportEmail()
	{
		return supportEmail;
	}
}
