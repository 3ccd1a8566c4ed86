package pelbedex.android.motocare.model.app;

import android.app.Application;
import android.content.Context;

import c.p.a_2;

import d.c.a.d.i_2;

import f.a.a.a.c_2;

public class MyApplication extends Application {

    /**
     * Null until onCreate has finished, because it is assigned as onCreate's last step.
     */
    public static MyApplication instance;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Placed after super.attachBaseContext so the base context is already attached when this
        // runs.
        a_2.c(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        i_2.e_2 configBuilder = new i_2.e_2();
        configBuilder.a(false);
        i_2 config = configBuilder.a();

        d.c.a.a_2.a_3 kitBuilder = new d.c.a.a_2.a_3();
        kitBuilder.a(config);

        c_2.a(this, new f.a.a.a.i_2[] {
                kitBuilder.a(),
                new d.c.a.b.a_2()
        });

        instance = this;
    }
}
