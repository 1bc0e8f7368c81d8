package Billing;

/**
 * Selects which consumer class ConsumerManager builds: SurfaceConsumer or TextureConsumer.
 */
public enum CameraViewType {
    SURFACE_VIEW, TEXTURE_VIEW
}
