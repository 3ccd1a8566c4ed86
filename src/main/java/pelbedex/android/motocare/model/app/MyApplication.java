/*
 * Sets up the process-wide Application: MultiDex is installed while the base context is attached,
 * then onCreate starts Fabric with crash reporting and Answers and publishes itself as the static
 * instance.
 */
package pelbedex.android.motocare.model.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class MyApplication extends Application {

    public static MyApplication instance;

    /**
     * Returns null until onCreate has run to its last line, so code running earlier in startup
     * gets no instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes held in secondary dex files can load once startup
        // begins.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CrashlyticsCore.Builder configBuilder = new CrashlyticsCore.Builder();
        configBuilder.disabled(false);
        CrashlyticsCore config = configBuilder.build();

        Crashlytics.Builder kitBuilder = new Crashlytics.Builder();
        kitBuilder.core(config);

        Fabric.with(this, new Kit[] {
                kitBuilder.build(),
                new Answers()
        });

        instance = this;
    }
}
