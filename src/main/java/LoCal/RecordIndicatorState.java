/*
 * Plain mutable settings that processStart reads to build the indicator.
 */
package LoCal;

class RecordIndicatorState {
	public int gravity;
	public boolean pauseVisible;
	public Speed motionState;
	public boolean audioOff;
	public IndicatorUpdate text = new IndicatorUpdate();
}
