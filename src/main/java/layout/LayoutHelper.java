/*
 * A base for ConstraintLayout helpers that pass their own visibility and elevation on to the views
 * they reference. init records which of the two attributes the layout XML declared.
 * onAttachedToWindow then pushes the declared ones to each referenced view in the parent. The
 * setter overrides re-run the inherited applyLayoutFeatures hook, so later changes go through the
 * same path.
 */
package layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.core.widgets.VirtualLayout;

public abstract class LayoutHelper extends androidx.constraintlayout.widget.ConstraintHelper {
    /**
     * Set by init only when the XML declares android:elevation, and it gates the translationZ push
     * in onAttachedToWindow.
     */
    private boolean applyElevation;
    /**
     * Set by init only when the XML declares android:visibility, and it gates the visibility push
     * in onAttachedToWindow.
     */
    private boolean applyVisibility;

    /**
     * Sends the constraint-set hook down the same applyLayoutFeatures path the setters use,
     * passing the parent layout explicitly.
     */
    @Override
    protected void applyLayoutFeaturesInConstraintSet(ConstraintLayout myParent) {
        applyLayoutFeatures(myParent);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        if (attrs != null) {
            // getIndexCount and getIndex cover only the attributes actually written in the XML, so
            // each flag is set when its attribute is present, whatever its value.
            TypedArray a = getContext().obtainStyledAttributes(attrs, androidx.constraintlayout.widget.R.styleable.ConstraintLayout_Layout);
            final int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                if (attr == androidx.constraintlayout.widget.R.styleable.ConstraintLayout_Layout_android_visibility) {
                    this.applyVisibility = true;
                } else if (attr == androidx.constraintlayout.widget.R.styleable.ConstraintLayout_Layout_android_elevation) {
                    this.applyElevation = true;
                }
            }
            // The TypedArray goes back to the framework pool here and must not be read after this
            // call.
            a.recycle();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Nothing is pushed when neither attribute was declared, or when the parent is not a
        // ConstraintLayout.
        if (this.applyVisibility || this.applyElevation) {
            ViewParent parent = getParent();
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout layout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                // Elevation stays 0 below Lollipop, where getElevation is unavailable, and a zero
                // elevation later skips the translationZ push.
                float elevation = 0.0f;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    elevation = getElevation();
                }
                // Propagate this helper's visibility and elevation to every referenced view.
                for (int i = 0; i < this.mCount; i++) {
                    // Ids with no matching child in the parent return null and are skipped.
                    View view = layout.getViewById(this.mIds[i]);
                    if (view != null) {
                        if (this.applyVisibility) {
                            view.setVisibility(visibility);
                        }
                        if (this.applyElevation && elevation > 0.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Elevation is added to the view's current translationZ, so an
                            // elevation of 4 over a translationZ of 2 gives 6.
                            view.setTranslationZ(view.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The super call runs first so that applyLayoutFeatures sees the new visibility.
        super.setVisibility(visibility);
        applyLayoutFeatures();
    }

    @Override
    public void setElevation(float elevation) {
        // The super call runs first so that applyLayoutFeatures sees the new elevation.
        super.setElevation(elevation);
        applyLayoutFeatures();
    }

    /**
     * An empty hook that ignores all its arguments.
     */
    public void measureLayout(VirtualLayout widget, int id, int bBox) {
    }

    /**
     * Protected, so only subclasses construct it, using a Context and no attribute set.
     */
    protected LayoutHelper(Context context) {
        super(context);
    }
}
