package com.nordetix.apps.db;

import com.nordetix.apps.bean.AndroidApp;

import java.util.List;

/**
 * The local store of the promoted apps.
 */
public interface MoreAppDatabase {
    void saveApps(List<AndroidApp> list);

    List<AndroidApp> getApps();

    void close();

    int getAppCount();
}
