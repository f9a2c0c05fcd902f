package com.telratra.salon.ui.base;

import android.app.Application;
import android.content.Context;

import com.telratra.salon.common.ThirdSDK.IM.IMLoginManager;
import com.telratra.salon.common.db.DaoMaster;
import com.telratra.salon.common.db.DaoSession;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.net.RequestQueueManager;

/**
 * The manifest's application: keeps the application context, opens the greenDAO session on
 * first use, creates the Volley queue and initialises the chat SDK.
 */
public class BaseApplication extends Application {

    private static final String DB_NAME = "salon-db";

    private static Context context;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DbManager.init(this);
        RequestQueueManager.getInstance();
        IMLoginManager.InitIMSDK(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * One session for the whole process. DevOpenHelper drops and recreates every table when the
     * schema version changes.
     */
    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}
