package colormodel;

import androidx.core.graphics.ColorUtils;

/**
 * STAND-IN for the colour model of the colour-picker library codes.side:andcolorpicker, which no
 * registry here serves. Written from its callers: an HSL colour with alpha, one int per channel.
 */
public class ColorModel {

    /**
     * The channels with their index and range.
     */
    public enum ColorChannel {
        A(0, 0, 255), H(1, 0, 360), S(2, 0, 100), L(3, 0, 100);

        private final int index;
        private final int minValue;
        private final int maxValue;

        ColorChannel(int index, int minValue, int maxValue) {
            this.index = index;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        public int getIndex() {
            return index;
        }

        public int getMinValue() {
            return minValue;
        }

        public int getMaxValue() {
            return maxValue;
        }
    }

    public final int[] channels = {255, 0, 100, 100};

    /**
     * Stores value in the channel at index, held within min and max.
     */
    public void setChannel(int index, int value, int min, int max) {
        channels[index] = Math.max(min, Math.min(max, value));
    }

    public int getChannel(ColorChannel channel) {
        return channels[channel.getIndex()];
    }

    /**
     * The colour as a packed ARGB int.
     */
    public int toColorInt() {
        int rgb = ColorUtils.HSLToColor(new float[]{getChannel(ColorChannel.H),
                getChannel(ColorChannel.S) / 100f, getChannel(ColorChannel.L) / 100f});
        return ColorUtils.setAlphaComponent(rgb, getChannel(ColorChannel.A));
    }
}
