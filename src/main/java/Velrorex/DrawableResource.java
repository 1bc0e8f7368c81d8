/*
 * Each constant carries one Android resource ID. The ID is read from the generated R class when
 * the enum class initializes, and the constructor copies it into three public final fields that
 * always hold the same number. A caller chooses a constant and reads value, id or resId wherever
 * an Android call expects a drawable int. Nothing maps an int back to a constant, so that means
 * scanning values() and comparing one of the fields. Every argument names an R.drawable field, so
 * deleting or renaming a drawable file stops this enum compiling until its entry is changed to
 * match.
 */
package Velrorex;

import com.elnedor.cp.R;

/**
 * Maps each named drawable to its generated Android resource ID, so code can pass a typed constant
 * instead of a raw int. Constant names mostly match the drawable file names but not always, so
 * search by the R field on the right. Declaration order fixes ordinal() and values(). Inserting or
 * moving an entry shifts the ordinal of every entry after it, which matters to anything that
 * stores or compares ordinals.
 */
public enum DrawableResource
{
   /**
    * Android never assigns zero to a real resource, so this entry can mean "no image" without
    * colliding with any drawable below. A lookup of ID 0 through Resources throws
    * NotFoundException, so this value has to be checked before such a call.
    */
   _NO_DRAWABLE_                               ( 0                                                            ) ,
   /**
    * ACTION_CLEAR has ordinal 1, because _NO_DRAWABLE_ above holds ordinal 0. ACTION_EDIT is 2,
    * ACTION_EDIT_EXIF is 3, and so on. Keeping _NO_DRAWABLE_ as the first entry keeps ordinal 0 on
    * the only entry whose ID is 0, so anything added above it moves both.
    */
   ACTION_CLEAR                                ( R.drawable.action_clear                                      ) ,
   ACTION_EDIT                                 ( R.drawable.action_edit                                       ) ,
   ACTION_EDIT_EXIF                            ( R.drawable.action_edit_exif                                  ) ,
   ACTION_MEDIA_DETAILS                        ( R.drawable.action_media_details                              ) ,
   ACTION_PAUSE                                ( R.drawable.action_pause                                      ) ,
   ACTION_PLAY                                 ( R.drawable.action_play                                       ) ,
   ACTION_RESUME                               ( R.drawable.action_resume                                     ) ,
   ACTION_SHARE                                ( R.drawable.action_share                                      ) ,
   ACTION_STOP                                 ( R.drawable.action_stop                                       ) ,
   /**
    * The list is only loosely alphabetical. ARROW_UP comes before ARROW_DOWN, BUY comes before the
    * BUTTON_ entries, and GRADIENT_WHITE_SQUARE comes after the GUIDELINE_ block. So values() is
    * not sorted by name, and a binary search by name over that array would miss entries.
    */
   ARROW_UP                                    ( R.drawable.arrow_up                                          ) ,
   ARROW_DOWN                                  ( R.drawable.arrow_down                                        ) ,
   BACK_LEVEL_SWITCH                           ( R.drawable.back_level_switch                                 ) ,
   /**
    * The resource is back_strip_panels, with the plural on the last word, not back_strips_panel as
    * the constant name suggests.
    */
   BACK_STRIPS_PANEL                           ( R.drawable.back_strip_panels                                 ) ,
   BLOCK_BACK                                  ( R.drawable.block_back                                        ) ,
   BORDERS                                     ( R.drawable.borders                                           ) ,
   /**
    * BUY, BUY_SALE, BUY_DONE and BUY_UNDONE are independent constants with their own IDs. No entry
    * refers to another, so switching between a done and an undone image means the caller names the
    * other constant.
    */
   BUY                                         ( R.drawable.buy                                               ) ,
   BUY_SALE                                    ( R.drawable.buy_sale                                          ) ,
   BUY_DONE                                    ( R.drawable.buy_done                                          ) ,
   BUY_UNDONE                                  ( R.drawable.buy_undone                                        ) ,
   BUTTON_CHOOSER_SELECTOR                     ( R.drawable.button_chooser_selector                           ) ,
   BUTTON_FLOATING_TOOLBAR_SELECTOR            ( R.drawable.button_floating_toolbar_selector                  ) ,
   BUTTON_KEYBOARD_SELECTOR                    ( R.drawable.button_keyboard_selector                          ) ,
   /**
    * The constant says SELECTION but the resource is button_selector_guideline_rotation.
    */
   BUTTON_SELECTION_GUIDELINE_ROTATION         ( R.drawable.button_selector_guideline_rotation                ) ,
   BUTTON_TRANSPARENT_FULL_SELECTOR            ( R.drawable.button_transparent_full_selector                  ) ,
   BUTTON_WHITE_SELECTOR                       ( R.drawable.button_white_selector                             ) ,
   /**
    * CAMERA_TIMER_INFINITE_LOOP and TIMER_ON_INFINITE_LOOP further down are distinct entries. They
    * point at different R fields, camera_timer_infinite_loop and
    * quick_option_timer_on_infinite_loop, so swapping one for the other still compiles but shows a
    * different image.
    */
   CAMERA_PANORAMA                             ( R.drawable.camera_panorama                                   ) ,
   CAMERA_PHOTO                                ( R.drawable.camera_photo                                      ) ,
   CAMERA_TIMER                                ( R.drawable.camera_timer                                      ) ,
   CAMERA_TIMER_INFINITE_LOOP                  ( R.drawable.camera_timer_infinite_loop                        ) ,
   /**
    * CHECK_ON precedes CHECK_OFF, and CHECK_RADIO_ON precedes CHECK_RADIO_OFF. But
    * LIVE_CONTROL_EXPOSURE_LOCK_OFF, RECORD_AUDIO_OFF, RECORD_REVERSE_OFF and SWITCHER_OFF each
    * come before their ON partner. CHECK_HALF also sits between CHECK_BORDER_GRAY and CHECK_ON. So
    * ordinal plus or minus one is not a reliable way to reach the opposite state of any pair.
    */
   CHECK                                       ( R.drawable.check                                             ) ,
   CHECK_BORDER_BLUE                           ( R.drawable.check_border_blue                                 ) ,
   CHECK_BORDER_GRAY                           ( R.drawable.check_border_gray                                 ) ,
   CHECK_HALF                                  ( R.drawable.check_half                                        ) ,
   CHECK_ON                                    ( R.drawable.check_on                                          ) ,
   CHECK_OFF                                   ( R.drawable.check_off                                         ) ,
   CHECK_RADIO_ON                              ( R.drawable.check_radio_on                                    ) ,
   CHECK_RADIO_OFF                             ( R.drawable.check_radio_off                                   ) ,
   EDGE_WIDE_BACKGROUND                        ( R.drawable.edge_wide_background                              ) ,
   EXIT                                        ( R.drawable.exit                                              ) ,
   FAVORITE_FILTER_ADD                         ( R.drawable.favorite_filter_add                               ) ,
   FAVORITE                                    ( R.drawable.favorite                                          ) ,
   FILTERS                                     ( R.drawable.filters                                           ) ,
   FILTERS_DRAW_OFF                            ( R.drawable.filters_draw_off                                  ) ,
   FILTERS_DRAW_ON                             ( R.drawable.filters_draw_on                                   ) ,
   FILTERS_FAVORITES                           ( R.drawable.filters_favorites                                 ) ,
   FILTERS_FAVORITES_HIGHLIGHT                 ( R.drawable.filters_favorites_highlight                       ) ,
   FILTERS_RANDOM                              ( R.drawable.filters_random                                    ) ,
   FLASH_AUTO                                  ( R.drawable.flash_auto                                        ) ,
   FLASH_OFF                                   ( R.drawable.flash_off                                         ) ,
   FLASH_ON                                    ( R.drawable.flash_on                                          ) ,
   FLASH_TORCH                                 ( R.drawable.flash_torch                                       ) ,
   FOLDER                                      ( R.drawable.folder                                            ) ,
   FOLDER_BACK                                 ( R.drawable.folder_back                                       ) ,
   GALLERY                                     ( R.drawable.gallery                                           ) ,
   /**
    * The eight GUIDELINE_STATE_ entries carry only image IDs. This enum holds no table from a
    * guideline state to its image, so the code showing a state has to name the constant it wants.
    */
   GUIDELINE_STATE_CROSSHAIR                   ( R.drawable.guideline_state_crosshair                         ) ,
   GUIDELINE_STATE_DSLR                        ( R.drawable.guideline_state_dslr                              ) ,
   GUIDELINE_STATE_DSLR_SIMPLE                 ( R.drawable.guideline_state_dslr_simple                       ) ,
   GUIDELINE_STATE_GOLDEN_SPIRAL               ( R.drawable.guideline_state_golden_spiral                     ) ,
   GUIDELINE_STATE_GRID                        ( R.drawable.guideline_state_grid                              ) ,
   /**
    * GUIDELINE_STATE_NONE is an ordinary drawable with a nonzero R ID and is not the same as
    * _NO_DRAWABLE_. A check for "no image" must compare against _NO_DRAWABLE_ or the ID 0, not
    * against this entry, or a real image would be treated as absent.
    */
   GUIDELINE_STATE_NONE                        ( R.drawable.guideline_state_none                              ) ,
   GUIDELINE_STATE_RULE_OF_THIRDS              ( R.drawable.guideline_state_rule_of_thirds                    ) ,
   GUIDELINE_STATE_TRISEC                      ( R.drawable.guideline_state_trisec                            ) ,
   GRADIENT_WHITE_SQUARE                       ( R.drawable.gradient_white_square                             ) ,
   /**
    * Each HELP_ entry needs its own R.drawable field. A new help image therefore needs a drawable
    * file whose name matches the field used here; otherwise the entry fails to compile. Placing it
    * inside this block shifts the ordinals of everything after it.
    */
   HELP_ASPECT_RATIO                           ( R.drawable.help_aspect_ratio                                 ) ,
   HELP_CAMERA_FACE                            ( R.drawable.help_camera_face                                  ) ,
   HELP_COMPASS                                ( R.drawable.help_compass                                      ) ,
   HELP_EXPOSURE_LOCK                          ( R.drawable.help_exposure_lock                                ) ,
   HELP_FILTERS                                ( R.drawable.help_filters                                      ) ,
   HELP_FLASH                                  ( R.drawable.help_flash                                        ) ,
   HELP_GALLERY                                ( R.drawable.help_gallery                                      ) ,
   HELP_GIF                                    ( R.drawable.help_gif                                          ) ,
   HELP_GIF_MOTION                             ( R.drawable.help_gif_motion                                   ) ,
   HELP_GIF_PHOTOGRAMS                         ( R.drawable.help_gif_photograms                               ) ,
   HELP_GIF_REVERSE                            ( R.drawable.help_gif_reverse                                  ) ,
   HELP_GUIDELINES                             ( R.drawable.help_guidelines                                   ) ,
   HELP_HISTOGRAM                              ( R.drawable.help_histogram                                    ) ,
   HELP_HORIZON                                ( R.drawable.help_horizon                                      ) ,
   HELP_ISO                                    ( R.drawable.help_iso                                          ) ,
   HELP_LEVELS                                 ( R.drawable.help_levels                                       ) ,
   HELP_MACRO_FOCUS                            ( R.drawable.help_macro_focus                                  ) ,
   HELP_NAVIGATION_DRAWER                      ( R.drawable.help_navigation_drawer                            ) ,
   HELP_NIGHT_MODE                             ( R.drawable.help_night_mode                                   ) ,
   HELP_PANORAMA                               ( R.drawable.help_panorama                                     ) ,
   HELP_PHOTO_CAMERA                           ( R.drawable.help_photo_camera                                 ) ,
   HELP_PHOTO_REVIEW                           ( R.drawable.help_photo_review                                 ) ,
   HELP_PREFOCUS                               ( R.drawable.help_prefocus                                     ) ,
   HELP_QUICK_OPTIONS                          ( R.drawable.help_quick_options                                ) ,
   HELP_SCREEN_ICONS                           ( R.drawable.help_screen_icons                                 ) ,
   HELP_TIMER                                  ( R.drawable.help_timer                                        ) ,
   HELP_TOUCH_SHOOT                            ( R.drawable.help_touch_shoot                                  ) ,
   HELP_VIDEO                                  ( R.drawable.help_video                                        ) ,
   HELP_VIDEO_AUDIO                            ( R.drawable.help_video_audio                                  ) ,
   HELP_VIDEO_MOTION                           ( R.drawable.help_video_motion                                 ) ,
   HELP_WHITE_BALANCE                          ( R.drawable.help_white_balance                                ) ,
   INPUT_TEXT_BORDER                           ( R.drawable.input_text_border                                 ) ,
   /**
    * ISO_STATE_AUTO leads the ISO run, and the numbered entries follow in ascending order from 50
    * to 6400. Comparing ordinals within the run therefore orders them the same as the numbers in
    * their names; for example, ISO_STATE_100.ordinal() equals ISO_STATE_50.ordinal() + 1. An entry
    * inserted out of sequence breaks that match.
    */
   ISO_STATE_AUTO                              ( R.drawable.iso_state_auto                                    ) ,
   /**
    * Each ISO entry refers only to an image. This enum holds no ISO number, just the drawable ID.
    */
   ISO_STATE_50                                ( R.drawable.iso_state_50                                      ) ,
   ISO_STATE_100                               ( R.drawable.iso_state_100                                     ) ,
   ISO_STATE_200                               ( R.drawable.iso_state_200                                     ) ,
   ISO_STATE_400                               ( R.drawable.iso_state_400                                     ) ,
   ISO_STATE_800                               ( R.drawable.iso_state_800                                     ) ,
   ISO_STATE_1200                              ( R.drawable.iso_state_1200                                    ) ,
   ISO_STATE_1600                              ( R.drawable.iso_state_1600                                    ) ,
   ISO_STATE_2000                              ( R.drawable.iso_state_2000                                    ) ,
   ISO_STATE_2400                              ( R.drawable.iso_state_2400                                    ) ,
   ISO_STATE_3200                              ( R.drawable.iso_state_3200                                    ) ,
   /**
    * This is the last ISO entry. A higher setting belongs after this line and before
    * LEVEL_ICON_EXPOSURE, which keeps the ascending run unbroken.
    */
   ISO_STATE_6400                              ( R.drawable.iso_state_6400                                    ) ,
   /**
    * The LEVEL_ICON_ entries drop the icon part in their resource names, which are level_exposure,
    * level_brightness and so on.
    */
   LEVEL_ICON_EXPOSURE                         ( R.drawable.level_exposure                                    ) ,
   LEVEL_ICON_BRIGHTNESS                       ( R.drawable.level_brightness                                  ) ,
   LEVEL_ICON_CONTRAST                         ( R.drawable.level_contrast                                    ) ,
   LEVEL_ICON_SATURATION                       ( R.drawable.level_saturation                                  ) ,
   LEVEL_ICON_TEMPERATURE                      ( R.drawable.level_temperature                                 ) ,
   LEVEL_ICON_INTENSITY                        ( R.drawable.level_intensity                                   ) ,
   LEVELS                                      ( R.drawable.levels                                            ) ,
   LEVELS_MODIFIED                             ( R.drawable.levels_modified                                   ) ,
   /**
    * The resource is singular, level_reset, unlike the plural constant name.
    */
   LEVELS_RESET                                ( R.drawable.level_reset                                       ) ,
   /**
    * LayoutResource also has a constant named LITTLE_PLANET, but that one holds a layout ID, while
    * this one holds R.drawable.little_planet. Both expose a plain int through value, so passing
    * the wrong enum's field compiles and fails only when Android resolves the ID.
    */
   LITTLE_PLANET                               ( R.drawable.little_planet                                     ) ,
   LIVE_CONTROL_EXPOSURE_LOCK_OFF              ( R.drawable.live_control_exposure_lock_off                    ) ,
   LIVE_CONTROL_EXPOSURE_LOCK_ON               ( R.drawable.live_control_exposure_lock_on                     ) ,
   NAVIGATION_ARROW_TO_LEFT                    ( R.drawable.navigation_arrow_to_left                          ) ,
   NAVIGATION_ARROW_TO_RIGHT                   ( R.drawable.navigation_arrow_to_right                         ) ,
   NAVIGATION_DRAWER                           ( R.drawable.navigation_drawer                                 ) ,
   NAVIGATION_OPTION_ABOUT                     ( R.drawable.navigation_option_about                           ) ,
   PROCESSING_STOP                             ( R.drawable.processing_stop                                   ) ,
   QUALITY_HD                                  ( R.drawable.quality_hd                                        ) ,
   QUALITY_HD_SMALL                            ( R.drawable.quality_hd_small                                  ) ,
   RECORD_AUDIO_OFF                            ( R.drawable.record_audio_off                                  ) ,
   RECORD_AUDIO_ON                             ( R.drawable.record_audio_on                                   ) ,
   /**
    * RECORD_INDICATOR_MOTION_FAST and RECORD_MOTION_FAST are different drawables with different
    * IDs, and so are the SLOW pair. RECORD_INDICATOR_ has no NORMAL entry, while RECORD_MOTION_
    * has one, so the two groups do not line up one to one.
    */
   RECORD_INDICATOR_MOTION_FAST                ( R.drawable.record_indicator_motion_fast                      ) ,
   RECORD_INDICATOR_MOTION_SLOW                ( R.drawable.record_indicator_motion_slow                      ) ,
   RECORD_INDICATOR_PAUSE                      ( R.drawable.record_indicator_pause                            ) ,
   RECORD_INDICATOR_RESUME                     ( R.drawable.record_indicator_resume                           ) ,
   RECORD_MOTION_FAST                          ( R.drawable.record_motion_fast                                ) ,
   RECORD_MOTION_NORMAL                        ( R.drawable.record_motion_normal                              ) ,
   RECORD_MOTION_SLOW                          ( R.drawable.record_motion_slow                                ) ,
   /**
    * The four RECORD_ORIENTATION_ entries are separate images, with LANDSCAPE_REVERSE placed after
    * LANDSCAPE and before PORTRAIT. Like the other state groups, nothing here ties them to an
    * orientation value.
    */
   RECORD_ORIENTATION_AUTOMATIC                ( R.drawable.record_orientation_automatic                      ) ,
   RECORD_ORIENTATION_LANDSCAPE                ( R.drawable.record_orientation_landscape                      ) ,
   RECORD_ORIENTATION_LANDSCAPE_REVERSE        ( R.drawable.record_orientation_landscape_reverse              ) ,
   RECORD_ORIENTATION_PORTRAIT                 ( R.drawable.record_orientation_portrait                       ) ,
   RECORD_REVERSE_OFF                          ( R.drawable.record_reverse_off                                ) ,
   RECORD_REVERSE_ON                           ( R.drawable.record_reverse_on                                 ) ,
   RECORD_START_GIF                            ( R.drawable.record_start_gif                                  ) ,
   RECORD_START_VIDEO                          ( R.drawable.record_start_video                                ) ,
   RECORD_STOP                                 ( R.drawable.record_stop                                       ) ,
   SAVE_SMALL                                  ( R.drawable.save_small                                        ) ,
   SHOT_SAVE                                   ( R.drawable.shot_save                                         ) ,
   SHOT_SAVE_ALPHA                             ( R.drawable.shot_save_alpha                                   ) ,
   START_BACKGROUND                            ( R.drawable.start_background                                  ) ,
   SWITCHER_OFF                                ( R.drawable.switcher_off                                      ) ,
   SWITCHER_ON                                 ( R.drawable.switcher_on                                       ) ,
   /**
    * THUMB_ and THUMBNAIL_ are separate prefixes in both the constant and resource names, so a
    * search for a thumbnail image has to cover both. THUMB_LOCK, THUMBNAIL_LOCKED and
    * THUMBNAIL_LOCKED_LARGE are three distinct drawables with three IDs.
    */
   THUMB_GIF                                   ( R.drawable.thumb_gif                                         ) ,
   THUMB_LEVELS_NOTIFICATION                   ( R.drawable.thumb_levels_notification                         ) ,
   THUMB_LOCK                                  ( R.drawable.thumb_lock                                        ) ,
   THUMB_MEDIA_PLAY                            ( R.drawable.thumb_media_play                                  ) ,
   THUMB_PANORAMA                              ( R.drawable.thumb_panorama                                    ) ,
   THUMB_VIDEO                                 ( R.drawable.thumb_video                                       ) ,
   THUMBNAIL_BROKEN                            ( R.drawable.thumbnail_broken                                  ) ,
   THUMBNAIL_EMPTY                             ( R.drawable.thumbnail_empty                                   ) ,
   THUMBNAIL_LOCKED                            ( R.drawable.thumbnail_locked                                  ) ,
   THUMBNAIL_LOCKED_LARGE                      ( R.drawable.thumbnail_locked_large                            ) ,
   TICK                                        ( R.drawable.tick                                              ) ,
   /**
    * The three TIMER_ entries point at quick_option_timer_ resources. TIMER_STOP below and
    * CAMERA_TIMER above use names without that prefix.
    */
   TIMER_OFF                                   ( R.drawable.quick_option_timer_off                            ) ,
   TIMER_ON                                    ( R.drawable.quick_option_timer_on                             ) ,
   TIMER_ON_INFINITE_LOOP                      ( R.drawable.quick_option_timer_on_infinite_loop               ) ,
   TIMER_STOP                                  ( R.drawable.timer_stop                                        ) ,
   /**
    * The five WHITE_BALANCE_STATE_ entries do follow name order: AUTO, CLOUDY_DAYLIGHT, DAYLIGHT,
    * FLUORESCENT and INCANDESCENT. A new state placed elsewhere in the file would still work but
    * would break that grouping.
    */
   WHITE_BALANCE_STATE_AUTO                    ( R.drawable.white_balance_state_auto                          ) ,
   WHITE_BALANCE_STATE_CLOUDY_DAYLIGHT         ( R.drawable.white_balance_state_cloudy_daylight               ) ,
   WHITE_BALANCE_STATE_DAYLIGHT                ( R.drawable.white_balance_state_daylight                      ) ,
   WHITE_BALANCE_STATE_FLUORESCENT             ( R.drawable.white_balance_state_fluorescent                   ) ,
   /**
    * The semicolon ends the constant list. A new entry at the end needs a comma here and the
    * semicolon moved to it.
    */
   WHITE_BALANCE_STATE_INCANDESCENT            (R.drawable.white_balance_state_incandescent                  ) ;
   
   /**
    * Resource ID fixed when the enum class is initialized. Such IDs are regenerated by each build,
    * so keep the constant's name() rather than this number for anything that must outlive an app
    * update.
    */
   public final int value;

   /**
    * Same as value, under the names the callers read.
    */
   public final int id;
   /**
    * The three fields hold one number under three names, so a search for uses of an ID has to
    * cover value, id and resId. Changing how one of them is set without the others would give
    * callers of different fields different IDs for the same constant.
    */
   public final int resId;
   
   /**
    * Enum constructors are implicitly private and run once per constant during class
    * initialization. The ID is the only state, so the constants never change after that.
    */
   private DrawableResource( int resID )
   {
      // Each final field must be assigned exactly once in the constructor. A new field added to
      // this enum therefore needs its own assignment here, or the enum fails to compile. All three
      // take resID, so for _NO_DRAWABLE_ they are all 0, and for every other entry they equal the
      // R field named in its declaration.
      this.value = resID;
      this.id = resID;
      this.resId = resID;
   }
}
