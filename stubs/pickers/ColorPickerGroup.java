package pickers;

import android.widget.SeekBar;

import codes.side.andcolorpicker.hsl.HSLColorPickerSeekBar;

import colormodel.ColorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the picker group of the colour-picker library codes.side:andcolorpicker, which no
 * registry here serves. Written from its callers: the bars of a group share one colour, and a
 * change on one bar reaches every listener.
 */
public class ColorPickerGroup<T extends HSLColorPickerSeekBar> implements SeekBar.OnSeekBarChangeListener {

    /**
     * Told of each change the user makes on a bar of the group.
     */
    public interface OnColorChangeListener {
        void onColorChanged(ColorModel color);
    }

    public final List<OnColorChangeListener> listeners = new ArrayList<>();
    public final List<T> pickers = new ArrayList<>();
    public final ColorModel color = new ColorModel();
    private boolean updating;

    public void addPicker(T picker) {
        pickers.add(picker);
        picker.setOnSeekBarChangeListener(this);
        showColor(picker);
    }

    /**
     * Shows the model's colour on every bar without telling the listeners.
     */
    public void setColorModel(ColorModel model) {
        System.arraycopy(model.channels, 0, color.channels, 0, color.channels.length);
        for (T picker : pickers) {
            showColor(picker);
        }
    }

    private void showColor(T picker) {
        updating = true;
        picker.setProgress(color.getChannel(picker.channel) - picker.channel.getMinValue());
        updating = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (updating) {
            return;
        }
        ColorModel.ColorChannel channel = ((HSLColorPickerSeekBar) seekBar).channel;
        color.setChannel(channel.getIndex(), channel.getMinValue() + progress, channel.getMinValue(), channel.getMaxValue());
        for (OnColorChangeListener listener : listeners) {
            listener.onColorChanged(color);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
