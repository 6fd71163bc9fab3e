package cn.mellelio.statistics;

import android.support.v4.app.Fragment;

import cn.bralaro.core.utils.CoreStartup;

/**
 * Base fragment that reports page start and end under the concrete subclass's simple class name:
 * the fragment twin of StatisticsActivity.
 */
public abstract class StatisticsFragment extends Fragment {

    @Override
    public void onPause() {
        CoreStartup.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onResume() {
        CoreStartup.onPageStart(getClass().getSimpleName());
        super.onResume();
    }
}
