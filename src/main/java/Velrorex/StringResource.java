/*
 * Maps symbolic keys for the app's user-facing text to Android string resource ids from the
 * generated R.string class, so other code can name a message by enum constant instead of passing a
 * raw int around. Each constant stores its id in two final int fields, and the private constructor
 * sets both from its single argument. No text is resolved here: a caller takes the id and asks the
 * platform's resource system for the string, which then comes back in the device's current locale.
 * One sentinel constant carries -1 to mean "no string". A few constants share a resource id, so
 * the link from constants to ids is not one-to-one.
 */
package Velrorex;

import com.elnedor.cp.R;

/**
 * Localized Strings.
 */
public enum StringResource
{
	/**
	 * Sentinel for "no text": -1 matches no generated R.string id, so callers must test for this
	 * constant before handing its id to a resource lookup, where it would not resolve. It is also
	 * the only constant whose value does not come from R.string.
	 */
	_NO_STRING_(                        -1), // Invalid

	/**
	 * Each argument is a static field of the generated R class. Removing or renaming a string in
	 * the app's resources makes the matching line here fail to compile, so missing translations
	 * surface at build time rather than as blank labels. The list is mostly alphabetical but not
	 * strictly, for example CODE follows the CONTACT_ entries.
	 */
	ABOUT(                              R.string.about),
	/**
	 * The ACTION_ group points at resource keys with the same stem, so action_adjust through
	 * action_zoom line up one to one with these five constants.
	 */
	ACTION_ADJUST(                      R.string.action_adjust),
	ACTION_INVERT(                      R.string.action_invert),
	ACTION_ROTATE(                      R.string.action_rotate),
	ACTION_SMOOTH(                      R.string.action_smooth),
	ACTION_ZOOM(                        R.string.action_zoom),
	/**
	 * Error keys such as this one and NATIVE_ERROR and UNEXPECTED_ERROR are separate constants
	 * with separate resources, so each error path can word its message independently.
	 */
	ANDROID_ERROR(                      R.string.android_error),
	APP_NAME(                           R.string.app_name),
	/**
	 * The APP_STORE_ entries each have their own resource, so the free, purchase, discount,
	 * failure and message texts can be reworded separately.
	 */
	APP_STORE_FREE(                     R.string.app_store_free),
	APP_STORE_PURCHASE(                 R.string.app_store_purchase),
	APP_STORE_PURCHASE_DISCOUNT(        R.string.app_store_purchase_discount),
	APP_STORE_PURCHASE_FAILED(          R.string.app_store_purchase_failed),
	APP_STORE_PURCHASE_MESSAGE(         R.string.app_store_purchase_message),
	ASPECT_RATIO(                       R.string.aspect_ratio),
	AUDIO_NOT_SUPPORTED(                R.string.audio_not_supported),
	/**
	 * The four CAMERA_ERROR_ constants stay distinct; changing the text of one does not affect the
	 * others.
	 */
	CAMERA_ERROR_ACQUIRE(               R.string.camera_error_acquire),
	CAMERA_ERROR_FAILED_PICTURE(        R.string.camera_error_failed_picture),
	CAMERA_ERROR_FAILURE(               R.string.camera_error_failure),
	CAMERA_ERROR_RESTART(               R.string.camera_error_restart),
	/**
	 * The _UPPER_CASE suffix appears in both the constant and the resource key, so the casing
	 * belongs to the stored translated text and not to any conversion done in this enum.
	 */
	CANCEL_UPPER_CASE(                  R.string.cancel_upper_case),
	CLOSE_UPPER_CASE(                   R.string.close_upper_case),
	COMPASS(                            R.string.compass),
	/**
	 * The four compass point constants each map to their own resource, so each direction's label
	 * is translated on its own.
	 */
	COMPASS_EAST(                       R.string.compass_east),
	COMPASS_NORTH(                      R.string.compass_north),
	COMPASS_SOUTH(                      R.string.compass_south),
	COMPASS_WEST(                       R.string.compass_west),
	COMPATIBILITY_MODE(                 R.string.compatibility_mode),
	COMPATIBILITY_MODE_DESCRIPTION(     R.string.compatibility_mode_description),
	CONFIG_ACCESSIBILITY(               R.string.config_accessibility),
	CONFIG_CAMERA_CORRECTION(           R.string.config_camera_correction),
	/**
	 * CONFIG_CHOOSER and SETTINGS both pass R.string.settings, so their resId and id values are
	 * equal and both show the same text; editing that one resource changes both. As enum values
	 * they still differ, so == and a switch over the enum keep them apart.
	 */
	CONFIG_CHOOSER(                     R.string.settings),
	CONFIG_EXIF(                        R.string.config_exif),
	CONFIG_GENERAL(                     R.string.config_general),
	CONFIG_STORAGE_OPTIONS(             R.string.config_storage_options),
	CONFIG_VIDEO_EXPERIMENTAL(          R.string.config_video_experimental),
	CONFIG_VOLUME_BUTTONS(              R.string.config_volume_buttons),
	CONFIRM(                            R.string.confirm),
	CONTACT(                            R.string.contact),
	CONTACT_ASSISTANCE(                 R.string.contact_assistance),
	CONTACT_COMPANY(                    R.string.contact_company),
	CONTACT_CUSTOMER_SUPPORT(           R.string.contact_customer_support),
	CONTACT_DIAGNOSTICS(                R.string.contact_diagnostics),
	CONTACT_SEND_CUSTOMER_SUPPORT(      R.string.contact_send_customer_support),
	CONTACT_SEND_DIAGNOSTICS(           R.string.contact_send_diagnostics),
	CODE(                               R.string.code),
	/**
	 * The constant name and the resource key differ here: DELETE reads R.string.button_delete.
	 * Searching the resource files for "delete" alone finds the key; searching for the constant
	 * name as a key does not.
	 */
	DELETE(                             R.string.button_delete),
	DESTINATION_FOLDER(                 R.string.destination_folder),
	DIMENSIONS(                         R.string.dimensions),
	DONT_WORRY(                         R.string.dont_worry),
	EMPTY(                              R.string.empty),
	ERROR_CODE(                         R.string.error_code),
	/**
	 * The EXIF_ constants hold only the labels for these metadata fields. The values written into
	 * image files do not come from this enum.
	 */
	EXIF_ARTIST(                        R.string.exif_artist),
	EXIF_COPYRIGHT(                     R.string.exif_copyright),
	EXIT_HINT(                          R.string.exit_hint),
	/**
	 * The FEATURE_ constants are labels only. This enum holds no state about whether a feature is
	 * enabled.
	 */
	FEATURE_BORDERS(                    R.string.feature_borders),
	FEATURE_FILTERS(                    R.string.feature_filters),
	FEATURE_REALTIME_FILTERS(           R.string.feature_realtime_filters),
	FEATURE_REALTIME_LEVELS(            R.string.feature_realtime_levels),
	FEATURE_SD_CARD(                    R.string.feature_sd_card),
	FEATURE_VIDEO_MARK(                 R.string.feature_video_mark),
	FEATURE_VIDEO_WITH_FILTERS(         R.string.feature_video_with_filters),
	/**
	 * FILE_SIZE is the heading, and the three suffixed constants after it are its choices, each
	 * with its own resource.
	 */
	FILE_SIZE(                          R.string.file_size),
	FILE_SIZE_COMPACT(                  R.string.file_size_compact),
	FILE_SIZE_LARGE(                    R.string.file_size_large),
	FILE_SIZE_MEDIUM(                   R.string.file_size_medium),
	FINALIZE(                           R.string.finalize),
	FOCUS(                              R.string.focus),
	/**
	 * Focus mode labels; FOCUS_TAP_SCREEN below uses the focus_mode_ resource prefix even though
	 * its constant name drops MODE.
	 */
	FOCUS_MODE_AUTO(                    R.string.focus_mode_auto),
	FOCUS_MODE_CONTINUOUS(              R.string.focus_mode_continuous),
	FOCUS_MODE_MACRO(                   R.string.focus_mode_macro),
	/**
	 * The resource key spells the word as pre_focus, with an underscore, while the constant writes
	 * PREFOCUS; HELP_PREFOCUS further down follows the same pattern.
	 */
	FOCUS_MODE_PREFOCUS(                R.string.focus_mode_pre_focus),
	FOCUS_TAP_SCREEN(                   R.string.focus_mode_tap_screen),
	FOLDER_ERROR(                       R.string.folder_error),
	FOLDER_ERROR_LOCATION(              R.string.folder_error_location),
	FOLDER_ERROR_READY(                 R.string.folder_error_ready),
	GEO_TAGGING(                        R.string.geo_tagging),
	GEO_TAGGING_DESCRIPTION(            R.string.geo_tagging_description),
	GIF_DITHER(                         R.string.gif_dither),
	GIF_DITHER_DETAILS(                 R.string.gif_dither_details),
	/**
	 * R.string.gif_hd is also passed by GID_HD further down, so these two constants resolve to
	 * identical text and identical ids.
	 */
	GIF_HD(                             R.string.gif_hd),
	GIF_HD_DETAILS(                     R.string.gif_hd_details),
	GOOGLE_PLAY_STORE_WARNING(          R.string.google_play_store_warning),
	/**
	 * GUIDE_LINES splits the word while its resource key, guidelines, does not; HELP_GUIDELINES
	 * below uses the unsplit form for both.
	 */
	GUIDE_LINES(                        R.string.guidelines),
	HALL_OF_FAME(                       R.string.hall_of_fame),
	/**
	 * The HELP_ block holds explanatory texts, one resource per topic. The entries from
	 * HELP_EXPOSURE_LOCK onward and a few others are indented with spaces rather than tabs; this
	 * changes layout only, not behaviour.
	 */
	HELP_ASPECT_RATIO(                  R.string.help_aspect_ratio),
	HELP_CAMERA_FACE(                   R.string.help_camera_face),
	HELP_COMPASS(                       R.string.help_compass),
    HELP_EXPOSURE_LOCK(                 R.string.help_exposure_lock),
    HELP_FEATURES_DISCLAIMER(           R.string.help_features_disclaimer),
	HELP_FILTERS(                       R.string.help_filters),
	HELP_FLASH(                         R.string.help_flash),
	HELP_GALLERY(                       R.string.help_gallery),
	HELP_GIF(                           R.string.help_gif),
	HELP_GIF_MOTION(                    R.string.help_gif_motion),
	HELP_GIF_PHOTOGRAMS(                R.string.help_gif_photograms),
	HELP_GIF_REVERSE(                   R.string.help_gif_reverse),
	HELP_GUIDELINES(                    R.string.help_guidelines),
	HELP_HISTOGRAM(                     R.string.help_histogram),
	HELP_HORIZON(                       R.string.help_horizon),
	HELP_ISO(                           R.string.help_iso),
	HELP_LEVELS(                        R.string.help_levels),
	HELP_MACRO_FOCUS(                   R.string.help_macro_focus),
	HELP_MEDIA_MODE(                    R.string.help_media_mode),
	HELP_NAVIGATION_DRAWER(             R.string.help_navigation_drawer),
	HELP_NIGHT_MODE(                    R.string.help_night_mode),
	HELP_PANORAMA(                      R.string.help_panorama),
	HELP_PANORAMA_TIPS(                 R.string.help_panorama_tips),
	HELP_PHOTO_CAMERA_MINIVIEW(         R.string.help_photo_camera_miniview),
	HELP_PHOTO_CAMERA_REVIEW(           R.string.help_photo_camera_review),
	HELP_PHOTO_CAMERA_SHOOT(            R.string.help_photo_camera_shoot),
	HELP_PHOTO_REVIEW(                  R.string.help_photo_review),
    HELP_PREFOCUS(                      R.string.help_pre_focus),
    HELP_QUICK_OPTIONS(                 R.string.help_quick_options),
	HELP_SCREEN_ICONS(                  R.string.help_screen_icons),
	HELP_TIMER(                         R.string.help_timer),
	HELP_TOUCH_SHOOT(                   R.string.help_touch_shoot),
	HELP_WHITE_BALANCE(                 R.string.help_white_balance),
	HELP_VIDEO(                         R.string.help_video),
	HELP_VIDEO_AUDIO(                   R.string.help_video_audio),
	HELP_VIDEO_MOTION(                  R.string.help_video_motion),
	HISTOGRAM(                          R.string.histogram),
	HORIZON(                            R.string.horizon),
	IMMERSIVE_MODE(                     R.string.immersive_mode),
	IMMERSIVE_MODE_DESCRIPTION(         R.string.immersive_mode_description),
	INITIALIZING(                       R.string.initializing),
	INVERT_LANDSCAPE(                   R.string.invert_landscape),
	ISO(                                R.string.iso),
	LANGUAGE_CODE(                      R.string.language_code),
	LARGE_FILES(                        R.string.large_files),
	/**
	 * The LEVEL_ constants are labels for adjustable image levels. Any numeric range for them is
	 * set elsewhere, not in this enum.
	 */
	LEVEL_BRIGHTNESS(                   R.string.level_brightness),
	LEVEL_CONTRAST(                     R.string.level_contrast),
	LEVEL_EXPOSURE(                     R.string.level_exposure),
	LEVEL_INTENSITY(                    R.string.level_intensity),
	LEVEL_SATURATION(                   R.string.level_saturation),
	LEVEL_TEMPERATURE(                  R.string.level_temperature),
	/**
	 * The LICENSE_ constants each have their own resource, so the text for every license state and
	 * verification note can change independently.
	 */
	LICENSE_FULL(                       R.string.license_full),
	LICENSE_LITE(                       R.string.license_lite),
	LICENSE_PROBLEM(                    R.string.license_problem),
	LICENSE_VERIFY_NOTE_INTERNET(       R.string.license_verify_note_internet),
	LICENSE_VERIFY_NOTE_ONE_TIME(       R.string.license_verify_note_one_time),
	LICENSE_VERIFY_REQUIRED(            R.string.license_verify_required),
	LICENSE_VERIFYING(                  R.string.license_verifying),
	LIMITATION_FEATURE_NOT_AVAILABLE(   R.string.limitation_feature_not_available),
	LIMITATION_FILTER_NOT_AVAILABLE(    R.string.limitation_filter_not_available),
	LOADING(                            R.string.loading),
	MACRO_FOCUS(                        R.string.macro_focus),
	MAX_FILE_SIZE(                      R.string.max_file_size),
	/**
	 * One label per media mode. If new modes are added they need a constant here and a matching
	 * string resource, or the R reference will not compile.
	 */
	MEDIA_MODE_GIF(                     R.string.media_mode_gif),
	MEDIA_MODE_LITTLE_PLANET(           R.string.media_mode_little_planet),
	MEDIA_MODE_PANORAMA(                R.string.media_mode_panorama),
	MEDIA_MODE_PHOTO(                   R.string.media_mode_photo),
	MEDIA_MODE_VIDEO(                   R.string.media_mode_video),
	/**
	 * Another name mismatch: MEDIA_SIZE_IF_EDITED reads R.string.size_edited.
	 */
	MEDIA_SIZE_IF_EDITED(               R.string.size_edited),
	MEGAPIXELS(                         R.string.megapixels),
	MAXIMUM_QUALITY(                    R.string.maximum_quality),
	MESSAGE_NO_MORE(                    R.string.message_no_more),
	/**
	 * MIGHT_NOT_WORK, NO_EFFECTS and SLOW_SAVING all read keys that carry a description_ prefix
	 * which their constant names leave out.
	 */
	MIGHT_NOT_WORK(                     R.string.description_no_work),
	MIRROR_FRONT_FACE_CAMERA_OUTPUT(    R.string.mirror_front_face_camera_output),
	MODE_EFFECTS(                       R.string.mode_effects),
	MODE_HD(                            R.string.mode_hd),
	/**
	 * Each motion speed has three constants: a title plus NOTE_A and NOTE_B, each with its own
	 * resource, so the two notes can be shown or reworded separately.
	 */
	MOTION_FAST(                        R.string.motion_fast),
	MOTION_FAST_NOTE_A(                 R.string.motion_fast_note_a),
	MOTION_FAST_NOTE_B(                 R.string.motion_fast_note_b),
	MOTION_NORMAL(                      R.string.motion_normal),
	MOTION_NORMAL_NOTE_A(               R.string.motion_normal_note_a),
	MOTION_NORMAL_NOTE_B(               R.string.motion_normal_note_b),
	MOTION_SLOW(                        R.string.motion_slow),
	MOTION_SLOW_NOTE_A(                 R.string.motion_slow_note_a),
	MOTION_SLOW_NOTE_B(                 R.string.motion_slow_note_b),
	/**
	 * The NAVIGATION_ entries sit among constants starting with NA and NE, which again shows the
	 * order is close to alphabetical rather than strict.
	 */
	NAVIGATION_EXIT(                    R.string.navigation_exit),
	NAVIGATION_HELP(                    R.string.navigation_help),
	NAVIGATION_OPTION_VIDEO(            R.string.navigation_option_video),
	NATIVE_ERROR(                       R.string.native_error),
	NETWORK_PROBLEM(                    R.string.network_problem),
	NIGHT_MODE(                         R.string.night_mode),
	NO_EFFECTS(                         R.string.description_no_effects),
	NO_LOCAL_MEDIA(                     R.string.no_local_media),
	NO_DEVICE_SUPPORT(                  R.string.no_device_support),
	OFF(                                R.string.off),
	OK(                                 R.string.ok),
	ONLY_EFFECTS_MODE(                  R.string.only_effects_mode),
	OPERATION_CANCELLED(                R.string.operation_cancelled),
	ORIENTATION_WARNING_PANORAMA(       R.string.orientation_warning_panorama),
	ORIENTATION_WARNING_VIDEO(          R.string.orientation_warning_video),
	/**
	 * The permission texts use two spellings, PERMISSIONS_ and PERMISSION_REQUIRED_, matching
	 * their resource keys as written.
	 */
	PERMISSIONS(                        R.string.permissions),
    PERMISSIONS_GRANT(                  R.string.permissions_grant),
    PERMISSIONS_PROMPT(                 R.string.permissions_prompt),
    PERMISSION_REQUIRED_AUDIO(          R.string.permission_required_audio),
    PERMISSION_REQUIRED_LOCATION(       R.string.permission_required_location),
    PHOTO_REVIEW(                       R.string.photo_review),
    PHOTO_REVIEW_DESCRIPTION(           R.string.photo_review_description),
    PHOTOS(                             R.string.photos),
	PHOTOGRAMS(                         R.string.photograms),
	PHOTOGRAMS_MAX(                     R.string.photograms_max),
	PREMIUM_FEATURE(                    R.string.premium_feature),
	PROCESSING(                         R.string.processing),
	PROCESSING_AND_SAVING(              R.string.processing_and_saving),
	PROBLEM_HELP_INSTALL(               R.string.problem_help_install),
	PROBLEM_HELP_INVOICE(               R.string.problem_help_invoice),
	PROBLEM_HELP_CONTACT(               R.string.problem_help_contact),
	PROBLEM_INSTALLATION(               R.string.problem_installation),
	PROBLEM_PURCHASE(                   R.string.problem_purchase),
	/**
	 * QUALITY is the heading and the entries after it are its levels and detail notes.
	 * PICTURE_RESOLUTION comes after them, out of alphabetical order.
	 */
	QUALITY(                            R.string.quality),
	QUALITY_GOOD(                       R.string.quality_good),
	QUALITY_NORMAL(                     R.string.quality_normal),
	QUALITY_VERY_GOOD(                  R.string.quality_very_good),
	QUALITY_DETAILS_EFFECTS(            R.string.quality_details_effects),
	QUALITY_DETAILS_HD(                 R.string.quality_details_hd),
	PICTURE_RESOLUTION(                 R.string.picture_resolution),
	RANDOM_EFFECTS(                     R.string.random_effects),
	RATE(                               R.string.rate),
	RATE_MESSAGE_NOTE(                  R.string.rate_message_note),
	RECORD_AUDIO(                       R.string.record_audio),
	RECORDING(                          R.string.recording),
	RECORDING_SPEED(                    R.string.recording_speed),
	/**
	 * The recording speed labels are separate resources from the MOTION_ labels above, so the two
	 * sets can be worded differently.
	 */
	RECORDING_SPEED_FAST(               R.string.recording_speed_fast),
	RECORDING_SPEED_NORMAL(             R.string.recording_speed_normal),
	RECORDING_SPEED_SLOW(               R.string.recording_speed_slow),
	REINSTALL_ADVICE(                   R.string.reinstall_advice),
	REINSTALL_MESSAGE(                  R.string.reinstall_message),
	RENDER_OVERLAYS(                    R.string.render_overlays),
	REOPEN_TO_APPLY(                    R.string.reopen_to_apply),
	REPORT(                             R.string.report),
	RESTART_APP(                        R.string.restart_app),
	RESUME(                             R.string.resume),
	REVERSE_RECORDING(                  R.string.reverse_recording),
	SAMPLE(                             R.string.sample),
	SAVE_ORIGINAL(                      R.string.save_original),
	SAVING(                             R.string.saving),
	SAVING_NO_TRAIL(                    R.string.saving_no_trail),
	SAVING_ORIGINAL(                    R.string.saving_original),
	SEND(                               R.string.send),
	SETTINGS(                           R.string.settings),
	SETUP_COMPLETED(                    R.string.setup_completed),
	SHOOT(                              R.string.shoot),
	SHOW_ALWAYS_SIDE_BANDS(             R.string.show_always_side_bands),
	SHOW_ALWAYS_SIDE_BANDS_DESCRIPTION( R.string.show_always_side_bands_description),
	SILENT_MODE_SHUTTER(                R.string.silent_mode_shutter),
	SIZE(                               R.string.size),
	SLOW_SAVING(                        R.string.description_slow_saving),
	STORAGE_SPACE_NONE(                 R.string.storage_space_none),
	/**
	 * Time unit labels; whatever number goes with them is supplied by the caller, not stored here.
	 */
	TIME_MINUTES(                       R.string.time_minutes),
	TIME_SECONDS(                       R.string.time_seconds),
	TIMELAPSE(                          R.string.timelapse),
	TIMER(                              R.string.timer),
	TOUCH_TO_SHOOT(                     R.string.touch_to_shoot),
	UNDERSTOOD(                         R.string.understood),
	UNEXPECTED_ERROR(                   R.string.unexpected_error),
	UNSUPPORTED_EFFECT(                 R.string.unsupported_effect),
	/**
	 * The UNLOCK_ constants are separate resources for the invalid-code text and two message
	 * parts.
	 */
	UNLOCK_INVALID(                     R.string.unlock_invalid),
	UNLOCK_MESSAGE_A(                   R.string.unlock_message_a),
	UNLOCK_MESSAGE_B(                   R.string.unlock_message_b),
	UPDATE(                             R.string.update),
	USE_ALWAYS(                         R.string.use_always),
	USE_ONCE(                           R.string.use_once),
	VERIFY(                             R.string.verify),
	VERIFY_AGAIN(                       R.string.verify_again),
	VERSION_OUTDATED(                   R.string.version_outdated),
    VERSION_WARNING(                    R.string.version_warning),
	/**
	 * The three VIDEO_PROFILE_ entries map to their own keys and share none with the FILE_SIZE_ or
	 * QUALITY_ groups.
	 */
	VIDEO_PROFILE_COMPACT(              R.string.video_profile_compact),
	VIDEO_PROFILE_HIGH(                 R.string.video_profile_high),
	VIDEO_PROFILE_NORMAL(               R.string.video_profile_normal),
	VIDEO_HD(                           R.string.video_hd),
	/**
	 * GID_HD passes the same R.string.gif_hd as GIF_HD, so both constants carry the same id; code
	 * switching on the enum still sees them as different values.
	 */
	GID_HD(                             R.string.gif_hd),
	VIDEO_HIGH_FPS(                     R.string.video_high_fps),
	VIDEO_HIGH_FPS_DESCRIPTION(         R.string.video_high_fps_description),
	VIDEOS(                             R.string.videos),
	VIDEO_WATERMARK(                    R.string.video_watermark),
	VIRTUAL_FLASH(                      R.string.virtual_flash),
	WARNING(                            R.string.warning),
	WHITE_BALANCE(                      R.string.white_balance),
	WRITE_MESSAGE_HERE(                 R.string.write_message_here),

    /**
     * ALL_UNLOCKED is placed after the alphabetical run, so its ordinal() is the highest. Any code
     * that depends on ordinals or on the order of values() would see a shift if constants were
     * inserted earlier in the list.
     */
    ALL_UNLOCKED(                       R.string.all_unlocked),
	/**
	 * The semicolon ends the constant list and is required because fields and a constructor
	 * follow.
	 */
	;

	/**
	 * This is the Android string resource id for the constant, or -1 for _NO_STRING_. Being final,
	 * it is fixed at class initialization.
	 */
	public final int resId;

	/**
	 * Same value as resId, for the callers that read it under this name.
	 */
	public final int id;

	/**
	 * The constructor is private, as every enum constructor must be, so the constants above are
	 * the only instances. It copies the one argument into both fields, so resId and id are equal
	 * for every constant.
	 */
	private StringResource(int resId)
	{
		// Both assignments take the same parameter, so for example SETTINGS.resId and SETTINGS.id
		// both hold R.string.settings.
		this.resId = resId;
		this.id = resId;
	}
}
