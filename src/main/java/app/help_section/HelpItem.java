package app.help_section;

import Velrorex.DrawableResource;
import Velrorex.StringResource;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * Basic data representation object for a single help section item.
 */
class HelpItem {

    private final int itemId;
    /**
     * 0 when there is no icon; the adapter then prefixes the text with a bullet.
     */
    @DrawableRes
    private final int iconResId;
    /**
     * Resolved once in the constructor from the given context's resources.
     */
    @NonNull
    private final String description;

    /**
     * Main constructor.
     *
     * @param context Current context domain.
     * @param id Unique item identifier.
     * @param icon Item icon. Make it {@code null} to have no icon.
     * @param descriptionId Item description.
     */
    HelpItem(final Context context, final int id, final DrawableResource icon, final StringResource descriptionId) {
        // No suffix: _NO_STRING_ adds neither text nor the newline.
        this(context, id, icon, descriptionId, StringResource._NO_STRING_);
    }

    /**
     * Private constructor.
     *
     * @param context Current context domain.
     * @param id Unique item identifier.
     * @param icon Item icon. Make it {@code null} to have no icon.
     * @param descriptionId Item description.
     * @param descriptionSuffixId An additional description String starting from a new line. This has a special handling for the {@code _NO_STRING_} enumerator.
     */
    private HelpItem(final Context context, final int id, final DrawableResource icon, final StringResource descriptionId, final StringResource descriptionSuffixId) {

        // Identifier.
        itemId = id;

        // Icon media resource handling.
        iconResId = (icon == null) ? 0 : icon.value;

        // Create and apply description with extra details.
        final String descriptionSuffix =
                (descriptionSuffixId == StringResource._NO_STRING_) ? "" : "\n".concat(context.getString(descriptionSuffixId.resId));

        // Set help text.
        description = context.getString(descriptionId.resId).concat(descriptionSuffix);
    }

    /**
     * Section id this item opens, or HELP_NONE for plain entries.
     */
    int getItemId() {

        return itemId;
    }

    /**
     * @return Description text.
     */
    @NonNull
    public String getDescription() {

        return description;
    }

    @DrawableRes
    int getIconResId() {

        return iconResId;
    }
}
