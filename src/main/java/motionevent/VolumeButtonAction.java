/*
 * Lists the volume-key actions, each with the integer that is stored in settings.
 */
package motionevent;

public enum VolumeButtonAction {

    SHOOT( 0 ),
    SHOOT_AND_FOCUS( 1 ),
    FOCUS_AND_SHOOT( 2 ),
    DEVICE_AUDIO( 3 ),
    ZOOM( 4 ),
    NONE( 5 );


    public static VolumeButtonAction fromValue ( int value )
    {
        if ( value == SHOOT.value ) return SHOOT;
        if ( value == SHOOT_AND_FOCUS.value ) return SHOOT_AND_FOCUS;
        if ( value == FOCUS_AND_SHOOT.value ) return FOCUS_AND_SHOOT;
        if ( value == DEVICE_AUDIO.value ) return DEVICE_AUDIO;
        if ( value == ZOOM.value ) return ZOOM;
        if ( value == NONE.value ) return NONE;

        // Unknown stored numbers, such as 9, fall back to SHOOT. This matches the default used
        // when the setting is absent.
        return SHOOT;
    }


    public final int value;


    VolumeButtonAction ( int value )
    {
        this.value = value;
    }

}
