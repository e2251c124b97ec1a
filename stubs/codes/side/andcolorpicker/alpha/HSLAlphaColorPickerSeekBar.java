package codes.side.andcolorpicker.alpha;

import android.content.Context;
import android.util.AttributeSet;

import codes.side.andcolorpicker.hsl.HSLColorPickerSeekBar;

import colormodel.ColorModel;

/**
 * STAND-IN for the alpha bar of the colour-picker library codes.side:andcolorpicker, which no
 * registry here serves. A SeekBar over the alpha channel.
 */
public class HSLAlphaColorPickerSeekBar extends HSLColorPickerSeekBar {

    public HSLAlphaColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChannel(ColorModel.ColorChannel.A);
    }
}
