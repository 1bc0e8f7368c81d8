/*
 * Two media kinds with integer codes; toString gives "video" or "audio".
 */
package clearCanvas;

enum MediaType {
    VIDEO(0), AUDIO(1);

    public final int value;

    MediaType(int val) {
        this.value = val;
    }

    @Override
    public String toString() {
        return value == 0 ? "video" : "audio";
    }
}
