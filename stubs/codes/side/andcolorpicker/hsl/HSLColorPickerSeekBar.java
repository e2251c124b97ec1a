package codes.side.andcolorpicker.hsl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import colormodel.ColorModel;

import com.pelrebex.worldclock.R;

/**
 * STAND-IN for the HSL bar of the colour-picker library codes.side:andcolorpicker, which no
 * registry here serves. A plain SeekBar over one channel: hue, saturation or lightness, chosen
 * by the layout's hslMode.
 */
public class HSLColorPickerSeekBar extends AppCompatSeekBar {

    public ColorModel.ColorChannel channel;

    public HSLColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HSLColorPickerSeekBar);
        setChannel(ColorModel.ColorChannel.values()[1 + array.getInt(R.styleable.HSLColorPickerSeekBar_hslMode, 0)]);
        array.recycle();
    }

    protected void setChannel(ColorModel.ColorChannel channel) {
        this.channel = channel;
        setMax(channel.getMaxValue() - channel.getMinValue());
    }
}
