/*
 * Common base for the zone fragments. onAttach stores the host MainActivity and the theme mode.
 * onCreate, which the fragment lifecycle runs after onAttach, then registers this fragment as the
 * activity's current one and relaxes the thread policy.
 */
package app.zones;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import androidx.fragment.app.Fragment;
import android.content.Context;

import com.pelrebex.worldclock.MainActivity;

import utils.WidgetUtils;

public class BaseFragment extends Fragment implements View.OnClickListener {

    public MainActivity mainActivity;
    public int themeStyle;
    public View rootView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) getActivity();
        themeStyle = WidgetUtils.getThemeMode(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity.currentFragment = this;

        // Permits every operation under the thread policy, so StrictMode flags nothing on this
        // thread from here on.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitAll().build());
    }

    @Override
    public final void onClick(View v) {
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }
}
