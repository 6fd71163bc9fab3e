/*
 * Base activity that reports page pause and resume to CoreStartup under the concrete subclass's
 * simple class name, so each subclass is tracked as its own page without extra code.
 */
package cn.mellelio.statistics;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.bralaro.core.utils.CoreStartup;

public abstract class StatisticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        CoreStartup.onPagePause(this, getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        CoreStartup.onPageResume(this, getClass().getSimpleName());
        super.onResume();
    }

}
