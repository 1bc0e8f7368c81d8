package Velrorex;

import com.elnedor.cp.R;

/**
 * Each constant reads a field of the generated R.id class, so deleting or renaming an id in the
 * resources stops this file from compiling. Unlike StringResource there is no -1 placeholder, so
 * every resId here is a real generated id.
 */
public enum ViewId
{
	BUTTON_BORDERS(                     R.id.button_borders),     // A button to trigger border view selection
	BUTTON_DRAW(                        R.id.button_draw),
	BUTTON_EFFECTS_FAVORITES(           R.id.button_effects_favorites),
	BUTTON_EFFECTS_FAVORITES_ADD(       R.id.button_effects_favorites_add),
	BUTTON_EFFECTS_RANDOM(              R.id.button_effects_random),
	BUTTON_HD(                          R.id.button_hd),
	DIALOG_INPUT(                       R.id.dialog_input),       // A dialog to introduce input data
	HELP_GIF(                           R.id.help_gif),           // GIF mode help layer
	HELP_NONE(                          R.id.help_none),          // Empty view save state
	HELP_MAIN(                          R.id.help_main),          // Main help layer
	HELP_PANORAMA(                      R.id.help_panorama),      // Panorama mode help layer
	HELP_PHOTO_CAMERA(                  R.id.help_photo_camera),  // Photo camera mode help layer
	HELP_QUICK_OPTIONS(                 R.id.help_quick_options), // Navigation drawer quick options help layer
	HELP_SCREEN_ICONS(                  R.id.help_screen_icons),  // Screen icons view
	HELP_VIDEO(                         R.id.help_video),         // Video mode help layer
	INTENT_RESPONSE_BILLING_BUY(        R.id.intent_response_billing_buy),
	INTENT_RESPONSE_GALLERY_PICK(       R.id.intent_response_gallery_pick),
	GL_CONSUMER(                        R.id.gl_consumer),
	GL_CONSUMER_DELETED(                R.id.gl_consumer_deleted),
	GL_VIEW(                            R.id.gl_view),
	GL_VIEW_DELETED(                    R.id.gl_view_deleted),
	NAVIGATION_DRAWER(                  R.id.navigation_drawer),
	NAVIGATION_PANEL(                   R.id.navigation_panel),
	POPUP_PANEL(                        R.id.popup_panel),
	POPUP_PANEL_DELETED(                R.id.popup_panel_deleted),
	STORAGE_LOCATION_TYPE_APP(          R.id.storage_location_type_app),
	STORAGE_LOCATION_TYPE_MOVIES(       R.id.storage_location_type_movies),
	STORAGE_LOCATION_TYPE_PICTURES(     R.id.storage_location_type_pictures),
	;

	/**
	 * Fixed per constant; each entry points at a different R.id field, so no two constants share a
	 * resId.
	 */
	public final int resId;

	ViewId(int resId)
	{
		this.resId = resId;
	}
}
