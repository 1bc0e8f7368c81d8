/*
 * Names rotation angles in degrees, both positive and negative, plus a NONE marker, and maps raw
 * integer angles onto them. fromDegrees accepts exact values only, and the is* helpers compare
 * against particular constants.
 */
package Focus;

public enum RotationAngle
{
	/**
	 * -9999 matches no listed angle; fromDegrees never returns NONE.
	 */
	NONE(-9999),
	
	A0(0),
	A90(90),
	A180(180),
	A270(270),
	A360(360),
	
	AN90(-90),
	AN180(-180),
	AN270(-270),
	AN360(-360);
	
	public final int degrees;
	
	//===========================================================================
	private RotationAngle(int degrees)
	{
		this.degrees = degrees;
	}

	public static RotationAngle fromDegrees(int angle)
	{	
		// Only exact matches count; 360, 45 or any other value falls through to A0 and is treated
		// as unrotated.
		if (angle == 0) return A0;
		if (angle == 90) return A90;
		if (angle == 180) return A180;
		if (angle == 270) return A270;
		if (angle == -90) return AN90;
		if (angle == -180) return AN180;
		if (angle == -270) return AN270;
		if (angle == -360) return AN360;
						
		return A0;
	}
	
	//===========================================================================
	public static boolean isA90(RotationAngle value)
	{
		return value == A90;
	}
	
	//===========================================================================
	public static boolean isA180(RotationAngle value)
	{
		return value == A180;
	}
	
	//===========================================================================
	public static boolean isHorizontalAxis(RotationAngle value)
	{
		// AN180 and A360 are not included, so a -180 rotation is not reported as horizontal.
		return value == A0 || value == A180;
	}
	
	//===========================================================================
	public static boolean isVerticalAxis(RotationAngle value)
	{
		// The negative quarter turns, AN90 and AN270, do not count as vertical.
		return value == A90 || value == A270;
	}
	
	//===========================================================================
	public static boolean isA0(RotationAngle value)
	{
		return value == A0;
	}
	
	//===========================================================================
	public static boolean isA270(RotationAngle value)
	{
		return value == A270;
	}
}
