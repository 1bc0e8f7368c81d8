/*
 * Projects a compass globe onto a view from sensor rotation matrices. The constructor loads four
 * direction labels, builds a Globe, sizes the projection from the view and picks a
 * RotationVectorController when hasGravitySensor is true, otherwise a MagAccelController. Each
 * onRotationMatrix callback runs updatePoints, which projects globe points to pixels and computes
 * orientation, then invalidates the view. draw paints the grid and crosshair. updatePoints and
 * draw share the Globe and the orientation array under the static lock melriTor.
 */
package FileNotFoundException;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

final class CompassOverlay implements getMessage.OrientationCallback {
    /**
     * Static, so one lock serializes drawing and orientation updates across every CompassOverlay
     * instance.
     */
    private static final Object melriTor = new Object();
    /**
     * Static: each constructor refills it, and the same array goes to every Globe.
     */
    private static final String[] progress = new String[4];

    /**
     * Set as width / height by setViewSize; a zero height gives Infinity, or NaN when width is
     * also zero, since float division does not throw.
     */
    private float aspectRatio;
    private final Matrix4x4 projection = new Matrix4x4();
    private final Matrix4x4 viewMatrix = new Matrix4x4();
    private final Matrix4x4 rotationMatrix = new Matrix4x4();
    private final CompassSphere orientationFilter = new CompassSphere();
    /**
     * Filled by computeOrientation; draw reads only element 2, negated and truncated to int, as
     * the grid rotation.
     */
    private final float[] orientation = {0, 0, 0};
    private final float strokeWidth;
    private final Globe compassView;
    /**
     * Half the smaller view side, 0 until setViewSize runs; every crosshair size scales from it.
     */
    private float radius = 0;
    private float cameraDistance = 100;
    /**
     * Reused across updates: cleared, refilled by collectInnerPoints, then overwritten in place
     * with screen coordinates.
     */
    private final ArrayList<Vector4> points = new ArrayList<>();
    private final Vector4 tmp = new Vector4();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width = 0;
    private int height = 0;
    private View view;
    /**
     * After construction exactly one of these two controllers is non-null; release sets both to
     * null.
     */
    private getMessage.MagAccelController sensorSource;
    private getMessage.RotationVectorController orientationSource;

    CompassOverlay(Context applicationContext, View view, boolean hasGravitySensor, float strokeWidth, float crossHairRadius) {
        this.strokeWidth = strokeWidth;

        progress[0] = applicationContext.getString(Velrorex.StringResource.COMPASS_NORTH.resId);
        progress[1] = applicationContext.getString(Velrorex.StringResource.COMPASS_SOUTH.resId);
        progress[2] = applicationContext.getString(Velrorex.StringResource.COMPASS_EAST.resId);
        progress[3] = applicationContext.getString(Velrorex.StringResource.COMPASS_WEST.resId);

        compassView = new Globe(crossHairRadius, progress);

        this.view = view;
        // An unlaid-out view reports 0×0 here, and updatePoints then returns early until
        // setViewSize or draw supplies a positive size.
        setViewSize(view.getWidth(), view.getHeight());

        projection.setPerspective(1 - aspectRatio, 1000, cameraDistance, aspectRatio);

        if (hasGravitySensor) {
            orientationSource = new getMessage.RotationVectorController(applicationContext, this);
        } else {
            sensorSource = new getMessage.MagAccelController(applicationContext, this);
        }
    }

    private void updatePoints(int type, float[] rotationMatrix) {
        // Prevents projecting into a zero-sized screen; draw also writes width and height, so the
        // first draw can enable updates.
        if (width <= 0 || height <= 0) {
            return;
        }

        this.rotationMatrix.set(rotationMatrix);
        points.clear();
        compassView.computePoints();
        compassView.collectInnerPoints(points);

        viewMatrix.setIdentity();
        if (!points.isEmpty()) {
            viewMatrix.multiply(projection).multiply(this.rotationMatrix);
            // Type 2 uses the projection alone and negates the normalized x and y. Types 0, 1 and
            // 3 use projection combined with rotation. Any other type leaves the collected points
            // unprojected.
            switch (type) {
                case 2:
                    // projected with the projection matrix only, mirrored horizontally
                    for (Vector4 p : points) {
                        // w is 0, so the matrix's translation terms drop out (see
                        // Vector4.multiply), and tmp.w comes only from the fourth row applied to
                        // x, y and z.
                        tmp.set(p.x, -p.y, -p.z, 0);
                        tmp.multiply(projection);
                        // Maps normalized x from [-1, 1] to [0, width]. With width 800, a
                        // normalized 0.5 lands at 600 in the later branch, but at 200 here because
                        // the sign is flipped.
                        p.x = (-tmp.x / tmp.w + 1f) * 0.5f * width;
                        // y is flipped for screen space: with height 600, a normalized +1 maps to
                        // 0 (the top) and -1 maps to 600.
                        p.y = height - (-tmp.y / tmp.w + 1f) * 0.5f * height;
                        p.z = tmp.z;
                    }
                    break;
                case 0:
                case 1:
                case 3:
                    for (Vector4 p : points) {
                        tmp.set(p.x, -p.y, -p.z, 0);
                        tmp.multiply(viewMatrix);
                        p.x = (tmp.x / tmp.w + 1f) * 0.5f * width;
                        p.y = height - (tmp.y / tmp.w + 1f) * 0.5f * height;
                        p.z = tmp.z;
                    }
                    break;
            }
        }

        // The updateOuterPoints call and orientation write happen under the lock, so draw never sees half of an
        // update.
        synchronized (melriTor) {
            compassView.updateOuterPoints();
            try {
                orientationFilter.computeOrientation(this.rotationMatrix, type, orientation);
            } catch (Exception e) {
                // ignoring exceptions
            }
        }
    }

    private void drawCrosshair(Canvas canvas, int w, int h, int color) {
        // crosshair center
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        final float cx = w * 0.5f;
        final float cy = h * 0.5f;
        // With an 800×600 view the radius is 300, so the centre circle is 15 px and each arm
        // extends 45 px from the centre.
        canvas.drawCircle(cx, cy, radius * 0.05f, paint);
        canvas.drawLine(cx, cy - radius * 0.15f, cx, cy + radius * 0.15f, paint);
        canvas.drawLine(cx - radius * 0.15f, cy, cx + radius * 0.15f, cy, paint);
    }

    /**
     * After release, start and setSensorsEnabled do nothing. Rotation callbacks that still arrive
     * update points but skip invalidate because view is null.
     */
    public void release() {
        if (sensorSource != null) {
            sensorSource.disable();
            sensorSource = null;
        }
        if (orientationSource != null) {
            orientationSource.disable();
            orientationSource = null;
        }
        view = null;
    }

    void setSensorsEnabled(boolean isEnabled) {
        if (sensorSource != null) {
            if (isEnabled) {
                sensorSource.enable();
            } else {
                sensorSource.disable();
            }
        }
        if (orientationSource != null) {
            if (isEnabled) {
                orientationSource.enable();
            } else {
                orientationSource.disable();
            }
        }
    }

    @Override
    public void onOrientationChanged(double accuracy, double longitude, double latitude, int precision) {
    }

    @Override
    public void onRotationMatrix(int type, float[] rotationMatrix) {
        try {
            updatePoints(type, rotationMatrix);
            // Only enabled views are redrawn, so a disabled view keeps its last frame while points
            // keep updating.
            if (view != null && view.isEnabled()) {
                view.invalidate();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    void setViewSize(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
        // For 800×600 this gives an aspect of 1.333 and a radius of 300; the projection is rebuilt
        // from the new aspect.
        aspectRatio = 1f * width / (float) height;
        radius = Math.min(width, height) * 0.5f;
        projection.setPerspective(1 - aspectRatio, 1000, cameraDistance, aspectRatio);
    }

    public void start() {
        if (sensorSource != null) sensorSource.enable();
        if (orientationSource != null) orientationSource.enable();
    }

    public void draw(Canvas canvas, int w, int h) {
        try {
            synchronized (melriTor) {
                // These writes change only the pixel mapping used by updatePoints; aspectRatio,
                // radius and projection keep the values from the last setViewSize.
                width = w;
                height = h;

                // Two passes with the same rotation: the translucent black one acts as a shadow,
                // and the second paints the visible colors over it.
                compassView.drawGrid(canvas, (int) -orientation[2], strokeWidth, paint, paint, 0x25000000, 0x25000000, false, 0x25000000, 0x25000000);
                compassView.drawGrid(canvas, (int) -orientation[2], strokeWidth, paint, paint, 0x80FF7878, 0x50FFFFFF, true, 0xFFFFFFFF, 0xFF9CD6FF);

                // The shadow is drawn before the white crosshair so the white lands on top.
                drawCrosshair(canvas, w, h, 0x25000000); // shadow
                drawCrosshair(canvas, w, h, 0x80FFFFFF); // white
            }
        } catch (Exception e) {
            // ignore exception
        }
    }
}
