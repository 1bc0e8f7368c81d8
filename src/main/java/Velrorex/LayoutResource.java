/*
 * Each constant wraps one layout resource ID. The ID is taken from the generated R class during
 * enum class initialization and stored by the constructor in three public final fields holding the
 * same number. Callers pick a constant and read any of those fields where an Android call expects
 * a layout int. Going from an int back to a constant needs a scan of values(). Removing or
 * renaming a layout file breaks compilation here until the matching entry changes.
 */
package Velrorex;

import com.elnedor.cp.R;

/**
 * Typed wrapper over the generated layout IDs, in the same shape as DrawableResource. There is no
 * zero entry, so every constant names a real layout. Several constant names differ from the layout
 * file names, so search by the R field.
 */
public enum LayoutResource
{
   /**
    * ABOUT has ordinal 0 here. In DrawableResource, ordinal 0 is the no-image entry, but in this
    * enum an ordinal of 0 carries no special meaning.
    */
   ABOUT                            ( R.layout.about                              ) ,
   APP_STORE                        ( R.layout.app_store                          ) ,
   APP_STORE_ITEM                   ( R.layout.app_store_item                     ) ,
   APP_STORE_VERSION_LIST           ( R.layout.app_store_version_list             ) ,
   CAMERA_ISO                       ( R.layout.camera_iso                         ) ,
   CAMERA_WHITE_BALANCE             ( R.layout.camera_white_balance               ) ,
   CHOOSER_CONTENT                  ( R.layout.chooser_content                    ) ,
   CHOOSER_FAVORITE_ITEM            ( R.layout.chooser_favorite_item              ) ,
   CHOOSER_ITEM                     ( R.layout.chooser_item                       ) ,
   /**
    * The CONFIG_ entries run in name order from CONFIG_ACCESSIBILITY to CONFIG_VOLUME_BUTTONS.
    * Each constant matches its resource name apart from case.
    */
   CONFIG_ACCESSIBILITY             ( R.layout.config_accessibility               ) ,
   CONFIG_CAMERA_CORRECTION         ( R.layout.config_camera_correction           ) ,
   CONFIG_CHOOSER                   ( R.layout.config_chooser                     ) ,
   CONFIG_EXIF                      ( R.layout.config_exif                        ) ,
   CONFIG_FIX_CAMERA_PREVIEW_ORIENTATION ( R.layout.config_fix_camera_preview_orientation) ,
   CONFIG_GENERAL_SETTINGS          ( R.layout.config_general_settings            ) ,
   CONFIG_LOCATION_SELECT           ( R.layout.config_location_select              ) ,
   CONFIG_STORAGE_OPTIONS           ( R.layout.config_storage_options              ) ,
   CONFIG_VIDEO_AND_GIF             ( R.layout.config_video_and_gif                ) ,
   CONFIG_VIDEO_EXPERIMENTAL        ( R.layout.config_video_experimental           ) ,
   CONFIG_VOLUME_BUTTONS            ( R.layout.config_volume_buttons              ) ,
   CRASH                            ( R.layout.crash                              ) ,
   DATE_TIME_PICKER                 ( R.layout.date_time_picker                   ) ,
   DEVICE_VOLUME                    ( R.layout.device_volume                      ) ,
   DIALOG_CONFIRM                   ( R.layout.dialog_confirm                     ) ,
   /**
    * The resource is exif_editor_dialog, with a suffix the constant name lacks.
    */
   EXIF_EDITOR                      ( R.layout.exif_editor_dialog                 ) ,
   /**
    * The resource reverses the word order, panel_flash.
    */
   FLASH_PANEL                      ( R.layout.panel_flash                        ) ,
   FOCUS_MODE_OPTIONS               ( R.layout.focus_mode_options                 ) ,
   GALLERY_TYPE_CHOOSER_CONTENT     ( R.layout.gallery_type_chooser_content       ) ,
   /**
    * The popup_ prefix appears only in resource names: popup_guidelines here, and popup_quality_
    * and popup_timer below. The QUALITY_ROW_ entries have no such prefix.
    */
   GUIDELINES                       ( R.layout.popup_guidelines                   ) ,
   HALL_OF_FAME                     ( R.layout.hall_of_fame                       ) ,
   HELP                             ( R.layout.help                               ) ,
   HELP_ITEM                        ( R.layout.help_item                          ) ,
   HELP_ITEM_MAIN                   ( R.layout.help_item_main                     ) ,
   INPUT_DIALOG                     ( R.layout.input_dialog                       ) ,
   /**
    * LEVELS_LAYOUT_COMPACT and LEVELS_LAYOUT_EXPANDED are two separate layouts with two IDs.
    * Nothing in this enum chooses between them.
    */
   LEVELS_LAYOUT_COMPACT            ( R.layout.levels_layout_compact              ) ,
   LEVELS_LAYOUT_EXPANDED           ( R.layout.levels_layout_expanded             ) ,
   /**
    * DrawableResource has a constant of the same name that holds a drawable ID. Both give a plain
    * int, so using the wrong enum compiles and fails only when the ID is resolved.
    */
   LITTLE_PLANET                    ( R.layout.little_planet                      ) ,
   MAIN                             ( R.layout.main                               ) ,
   MEDIA_DETAILS                    ( R.layout.media_details                      ) ,
   MEDIA_PLAYER                     ( R.layout.media_player                       ) ,
   MESSAGE                          ( R.layout.message                            ) ,
   MESSAGE_IMMERSIVE_MODE           ( R.layout.message_immersive_mode             ) ,
   MESSAGE_WITH_ACTIONS             ( R.layout.message_with_actions               ) ,
   /**
    * MESSAGE_ORIENTATION_WARNING sits after MESSAGE_WITH_ACTIONS, so this enum is not strictly
    * sorted by name either. values() returns the constants in declaration order.
    */
   MESSAGE_ORIENTATION_WARNING      ( R.layout.message_orientation_warning        ) ,
   NAVIGATION_PANEL                 ( R.layout.navigation_panel                   ) ,
   PROGRESS                         ( R.layout.progress                           ) ,
   QUALITY_PHOTOS_ITEM_DETAILS      ( R.layout.popup_quality_photos_item_details  ) ,
   QUALITY_LIST_PHOTOS              ( R.layout.popup_quality_list_photos          ) ,
   QUALITY_LIST_VIDEOS              ( R.layout.popup_quality_list_videos          ) ,
   QUALITY_ROW_JPEG                 ( R.layout.quality_row_jpeg                   ) ,
   QUALITY_ROW_SIZES                ( R.layout.quality_row_sizes                  ) ,
   /**
    * The resource is panel_quick_options.
    */
   QUICK_OPTIONS                    ( R.layout.panel_quick_options                ) ,
   RATING                           ( R.layout.rating                             ) ,
   RECORD_MOTION_OPTIONS            ( R.layout.record_motion_options              ) ,
   RECORD_ORIENTATION_OPTIONS       ( R.layout.record_orientation_options         ) ,
   REPORT                           ( R.layout.report                             ) ,
   TIMER                            ( R.layout.popup_timer                        ) ,
   TOOLTIP                          ( R.layout.tooltip                            ) ,
   /**
    * The semicolon ends the constant list. A new last entry needs a comma here and the semicolon
    * moved to it.
    */
   WIDGET_INCOGNITO                 ( R.layout.widget_incognito                   ) ;

   /**
    * Same rule as for drawables: the ID can change between builds, so persist name() instead.
    */
   public final int value;

   /**
    * Same as value, under the names the callers read.
    */
   public final int id;
   public final int resId;
   
   /**
    * This constructor runs once per constant during class initialization. Every final field must
    * be assigned here, and all three take resID, so they always agree.
    */
   private LayoutResource( int resID )
   {
      this.value = resID;
      this.id = resID;
      this.resId = resID;
   }
}
