/*
 * Lists the four right-angle rotations, each with its angle in degrees from 0 to 270.
 */
package Focus;

public enum QuarterTurn
{
	A0(0), A90(90), A180(180), A270(270);
	
	public final int degrees;
	
	//===========================================================================
	/* Initializes this enumeration*/
	private QuarterTurn(int degrees)
	{
		this.degrees = degrees;
	}
}
