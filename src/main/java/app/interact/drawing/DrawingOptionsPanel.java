/*
 * Shows, hides and drives the drawing options panel. show() sets the shared panelEnabled flag and
 * hands a new instance to lPT4.ThreadUtils with zero delay. run() then either wires up and
 * highlights the color, discard, erase and exit options and reveals the panel, or hides it.
 * onClick handles taps on those options by changing the color, erase mode, the drawing or its
 * visibility through DrawingControls, then re-highlights every option from the actual erase state
 * and the stored DrawingSettings color. refresh() re-tints three icons with the theme color while
 * the panel is visible, and exceptions in run() and refresh() are swallowed.
 */
package app.interact.drawing;

import InvocationHandler.CameraRoll;

import android.content.Context;
import android.view.View;

import com.elnedor.cp.R;

final class DrawingOptionsPanel implements Runnable, View.OnClickListener {

    /**
     * Shared by every instance and read when run() executes, not when show() is called, so a later
     * show() also changes what an already posted runnable does; volatile so the write in show() is
     * seen by whichever thread later calls run().
     */
    private static volatile boolean panelEnabled;

    private final Context context;

    private DrawingOptionsPanel(Context context) {
        this.context = context;
    }

    public static void show(Context context, boolean enableDraw) {
        final Runnable runnable;

        // A request to enable drawing is turned into false when
        // getmodifiers.CameraModes.isAvailable() returns false, so run() hides the panel instead;
        // otherwise the flag takes enableDraw as given.
        if (enableDraw && !getmodifiers.CameraModes.isAvailable()) {
            panelEnabled = false;
            runnable = new DrawingOptionsPanel(context);
        }
        else {
            panelEnabled = enableDraw;
            runnable = new DrawingOptionsPanel(context);
        }

        // Nothing on screen changes here; the panel update happens only when run() is called with
        // the name string and zero delay passed above.
        lPT4.ThreadUtils.runOnMainThreadDelayed(runnable, "DrawingOptions".concat(".show"), 0);
    }

    public static void refresh(Context context) {
        try {
            final View options = Velrorex.UIController.findView(context, R.id.drawing_panel_options);
            // Tinting is skipped while the panel is hidden, and any exception, such as a view that
            // is not found, ends the method silently.
            if (options.getVisibility() != View.VISIBLE) return;

            // The theme color is read once and applied to the discard, erase and exit icons alike.
            final int iconColor = theme.Theme.current().iconColor;

            final View discard = Velrorex.UIController.findView(context, R.id.drawing_option_discard);
            PanelShutter.ViewEffects.tint(discard, iconColor, true);

            final View erase = Velrorex.UIController.findView(context, R.id.drawing_option_erase);
            PanelShutter.ViewEffects.tint(erase, iconColor, true);

            final View exit = Velrorex.UIController.findView(context, R.id.drawing_option_exit);
            PanelShutter.ViewEffects.tint(exit, iconColor, true);
        }
        catch (final Exception ignored) {}
    }

    @Override
    public void run() {
        try {
            // Listeners are set again on every show; setOnClickListener replaces the previous
            // listener, so only the latest instance handles taps.
            if (panelEnabled) {
                Velrorex.UIController.findView(context, R.id.drawing_option_color_black)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_gray)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_blue)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_green)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_orange)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_pink)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_purple)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_red)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_white)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_yellow)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_discard_holder)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_erase_holder)
                        .setOnClickListener(this);
                Velrorex.UIController.findView(context, R.id.drawing_option_exit_holder)
                        .setOnClickListener(this);

                // Erase mode is forced off before the colors are highlighted, which is why the
                // color selection below needs no erasing check, unlike the one in onClick.
                DrawingControls.setEraseMode(context, false);
                Velrorex.UIController.findView(context, R.id.drawing_option_erase_holder)
                        .setSelected(false);

                // The stored color is both applied to the drawing and used to select the matching
                // one of the ten color options; if it matches none, no option is selected.
                final DrawingColor currentColor = DrawingSettings.getColor(context);
                DrawingControls.applyColor(context, currentColor);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_black)
                        .setSelected(currentColor == DrawingColor.BLACK);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_blue)
                        .setSelected(currentColor == DrawingColor.BLUE);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_gray)
                        .setSelected(currentColor == DrawingColor.GRAY);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_green)
                        .setSelected(currentColor == DrawingColor.GREEN);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_orange)
                        .setSelected(currentColor == DrawingColor.ORANGE);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_red)
                        .setSelected(currentColor == DrawingColor.RED);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_pink)
                        .setSelected(currentColor == DrawingColor.PINK);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_purple)
                        .setSelected(currentColor == DrawingColor.PURPLE);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_white)
                        .setSelected(currentColor == DrawingColor.WHITE);
                Velrorex.UIController.findView(context, R.id.drawing_option_color_yellow)
                        .setSelected(currentColor == DrawingColor.YELLOW);

                final View options = Velrorex.UIController.findView(context, R.id.drawing_panel_options);
                // Checked before the visibility is set, so the reveal effect plays only when the
                // panel was not already visible.
                final boolean effect = options.getVisibility() != View.VISIBLE;
                options.setVisibility(View.VISIBLE);

                // refresh must come after the panel is made visible, because it returns early
                // while the panel is hidden.
                refresh(context);

                if (effect) PanelShutter.ViewEffects.reveal(options, true, true);
            }
            else {
                final View options = Velrorex.UIController.findView(context, R.id.drawing_panel_options);
                // Hiding is done only when the panel is not already GONE; the effect state is
                // reset first so a later reveal starts from a clean view.
                if (options.getVisibility() != View.GONE) {
                    PanelShutter.ViewEffects.reset(options);
                    options.setVisibility(View.GONE);
                }
            }
        }
        catch (final Exception ignored) {}
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored entirely while stringValue.CacheHelper.isBusy() returns true: no state
        // changes and the view is not disabled.
        if (stringValue.CacheHelper.isBusy()) return;

        // The tapped view is disabled while the click is handled and enabled again at the end.
        view.setEnabled(false);

        final int id = view.getId();

        // Each of the ten color options applies its own color and turns erase mode off.
        if (id == R.id.drawing_option_color_black) {
            DrawingControls.applyColor(view.getContext(), DrawingColor.BLACK);
            DrawingControls.setEraseMode(view.getContext(), false);
        }
        else if (id == R.id.drawing_option_color_gray) {
            DrawingControls.applyColor(view.getContext(), DrawingColor.GRAY);
            DrawingControls.setEraseMode(view.getContext(), false);
        }
        else if (id == R.id.drawing_option_color_white) {
            DrawingControls.applyColor(view.getContext(), DrawingColor.WHITE);
            DrawingControls.setEraseMode(view.getContext(), false);
        }
        else if (id == R.id.drawing_option_color_red) {
            DrawingControls.applyColor(view.getContext(), DrawingColor.RED);
            DrawingControls.setEraseMode(view.getContext(), false);
        }
        else if (id == R.id.drawing_option_color_green) {
            DrawingControls.applyColor(view.getContext(), DrawingColor.GREEN);
            DrawingControls.setEraseMode(view.getContext(), false);
        }
        else if (id == R.id.drawing_option_color_orange) {
            DrawingControls.applyColor(view.getContext(), DrawingColor.ORANGE);
            DrawingControls.setEraseMode(view.getContext(), false);
        }
        else if (id == R.id.drawing_option_color_pink) {
            DrawingControls.applyColor(view.getContext(), DrawingColor.PINK);
            DrawingControls.setEraseMode(view.getContext(), false);
        }
        else if (id == R.id.drawing_option_color_purple) {
            DrawingControls.applyColor(view.getContext(), DrawingColor.PURPLE);
            DrawingControls.setEraseMode(view.getContext(), false);
        }
        else if (id == R.id.drawing_option_color_blue) {
            DrawingControls.applyColor(view.getContext(), DrawingColor.BLUE);
            DrawingControls.setEraseMode(view.getContext(), false);
        }
        else if (id == R.id.drawing_option_color_yellow) {
            DrawingControls.applyColor(view.getContext(), DrawingColor.YELLOW);
            DrawingControls.setEraseMode(view.getContext(), false);
        }
        else if (id == R.id.drawing_option_discard_holder) {
            // Discard clears the drawing and leaves erase mode off.
            DrawingControls.resetDrawing(view.getContext());
            DrawingControls.setEraseMode(view.getContext(), false);

            // The camera roll is updated only when it is active, with the stored disabled setting
            // passed in; exit does the same below.
            if (CameraRoll.isActive()) {
                final boolean cameraRollDisabled = settings.CameraRollSettings.isCameraRollDisabled(view.getContext());
                CameraRoll.update(view.getContext(), cameraRollDisabled);
            }
        }
        else if (id == R.id.drawing_option_erase_holder) {
            // If the drawing view cannot be found or cast, erasing stays false, so the tap then
            // turns erase mode on.
            boolean erasing = false;
            try {
                final DrawingView drawingView = (DrawingView) Velrorex.UIController.findView(view.getContext(), R.id.drawing_view);
                erasing = drawingView.isErasing();
            }
            catch (final Exception ignored) {}
            DrawingControls.setEraseMode(view.getContext(), !erasing);
        }
        else if (id == R.id.drawing_option_exit_holder) {
            // Exit turns erase mode off before hiding the drawing.
            DrawingControls.setEraseMode(view.getContext(), false);
            DrawingControls.setVisible(view.getContext(), false);

            if (CameraRoll.isActive()) {
                final boolean cameraRollDisabled = settings.CameraRollSettings.isCameraRollDisabled(view.getContext());
                CameraRoll.update(view.getContext(), cameraRollDisabled);
            }
        }

        // After any branch, including an id none of them matches, the highlights are rebuilt from
        // the drawing view's real erase state rather than from the tapped id; the erase option is
        // selected exactly when the view reports erasing.
        boolean erasing = false;
        try {
            final DrawingView drawingView = (DrawingView) Velrorex.UIController.findView(view.getContext(), R.id.drawing_view);
            erasing = drawingView.isErasing();
        }
        catch (final Exception ignored) {}
        Velrorex.UIController.findView(view.getContext(), R.id.drawing_option_erase_holder)
                .setSelected(erasing);

        // The selection follows the stored color, not the clicked id, and every color option is
        // unselected while erasing. Example: with RED stored, tapping erase makes erasing true and
        // red is unselected; tapping red then turns erase off and selects red again.
        final DrawingColor color = DrawingSettings.getColor(view.getContext());
        Velrorex.UIController.findView(view.getContext(), R.id.drawing_option_color_black)
                .setSelected(!erasing && color == DrawingColor.BLACK);
        Velrorex.UIController.findView(view.getContext(), R.id.drawing_option_color_blue)
                .setSelected(!erasing && color == DrawingColor.BLUE);
        Velrorex.UIController.findView(view.getContext(), R.id.drawing_option_color_gray)
                .setSelected(!erasing && color == DrawingColor.GRAY);
        Velrorex.UIController.findView(view.getContext(), R.id.drawing_option_color_green)
                .setSelected(!erasing && color == DrawingColor.GREEN);
        Velrorex.UIController.findView(view.getContext(), R.id.drawing_option_color_orange)
                .setSelected(!erasing && color == DrawingColor.ORANGE);
        Velrorex.UIController.findView(view.getContext(), R.id.drawing_option_color_pink)
                .setSelected(!erasing && color == DrawingColor.PINK);
        Velrorex.UIController.findView(view.getContext(), R.id.drawing_option_color_purple)
                .setSelected(!erasing && color == DrawingColor.PURPLE);
        Velrorex.UIController.findView(view.getContext(), R.id.drawing_option_color_red)
                .setSelected(!erasing && color == DrawingColor.RED);
        Velrorex.UIController.findView(view.getContext(), R.id.drawing_option_color_white)
                .setSelected(!erasing && color == DrawingColor.WHITE);
        Velrorex.UIController.findView(view.getContext(), R.id.drawing_option_color_yellow)
                .setSelected(!erasing && color == DrawingColor.YELLOW);

        // Re-enabled last, so the view accepts taps again only after every highlight has been
        // updated.
        view.setEnabled(true);
    }

}
