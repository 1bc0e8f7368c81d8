package app.graphics.glide.extensions;

import Build.getModifiers_2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.aPp_2;
import com.bumptech.glide.load.LPt8_2;
import com.bumptech.glide.load.default__2;

/**
 * Each override only narrows the inherited result to ImageRequestOptions; if the superclass
 * returns an instance of any other type, the cast throws ClassCastException.
 */
public final class ImageRequestOptions extends abstract_.Shutter_2 implements Cloneable {

    @Override
    public abstract_.writenoexception CoM2_4() {
        return (ImageRequestOptions) super.CoM2_4();
    }

    @Override
    public abstract_.writenoexception Com7(Drawable drawable) {
        return (ImageRequestOptions) super.Com7(drawable);
    }

    @Override
    public abstract_.writenoexception GetView(aPp_2 option) {
        return (ImageRequestOptions) super.GetView(option);
    }

    @Override
    public abstract_.writenoexception Lpt2(int width, int height) {
        return (ImageRequestOptions) super.Lpt2(width, height);
    }

    @Override
    public abstract_.writenoexception Shutter(Class type) {
        return (ImageRequestOptions) super.Shutter(type);
    }

    @Override
    public abstract_.writenoexception Stop(boolean enabled) {
        return (ImageRequestOptions) super.Stop(enabled);
    }

    @Override
    public abstract_.writenoexception Subscription(com.bumptech.glide.load.aPp_2 option) {
        return (ImageRequestOptions) super.Subscription(option);
    }

    @Override
    public abstract_.writenoexception aPp(getModifiers_2 modifier) {
        return (ImageRequestOptions) super.aPp(modifier);
    }

    @Override
    public abstract_.writenoexception cOM6(LPt8_2 strategy) {
        return (ImageRequestOptions) super.cOM6(strategy);
    }

    @Override
    public abstract_.writenoexception velroRex(boolean enabled) {
        return (ImageRequestOptions) super.velroRex(enabled);
    }

    @Override
    public abstract_.writenoexception melriTor(Drawable placeholderDrawable) {
        return (ImageRequestOptions) super.melriTor(placeholderDrawable);
    }

    /**
     * Goes through the superclass's CoM2_4, not Object.clone, so the field copy that Cloneable
     * enables is never used.
     */
    @Override
    public Object clone() {
        return (ImageRequestOptions) super.CoM2_4();
    }

    @Override
    public abstract_.writenoexception default__3(listener.LPt8_2 requestListener) {
        return (ImageRequestOptions) super.default__3(requestListener);
    }

    @Override
    public abstract_.writenoexception dordaVia() {
        return (ImageRequestOptions) super.dordaVia();
    }

    /**
     * This is the only override declared to return ImageRequestOptions itself; ImageRequests
     * passes its result on where a Shutter_2 is expected.
     */
    @Override
    public ImageRequestOptions writenoexception(abstract_.writenoexception<?> other) {
        return (ImageRequestOptions) super.writenoexception(other);
    }

    @Override
    public abstract_.writenoexception lPt8() {
        // The superclass result is dropped and this instance is returned, so this method alone
        // cannot fail on a cast.
        super.lPt8();
        return this;
    }

    @Override
    public abstract_.writenoexception panelshutter() {
        return (ImageRequestOptions) super.panelshutter();
    }

    @Override
    public abstract_.writenoexception paramIntent() {
        return (ImageRequestOptions) super.paramIntent();
    }

    @Override
    public abstract_.writenoexception readint(default__2 option, Object value) {
        return (ImageRequestOptions) super.readint(option, value);
    }

    @Override
    public abstract_.writenoexception start() {
        return (ImageRequestOptions) super.start();
    }

}
