package com.nordetix.apps.update;

/**
 * Told when an update check starts and how it ends.
 */
public interface OnCheckUpdateStateListener {
    void onCheckStart();

    void onError();

    void onHasUpdate(ApplicationUpdate update);

    void onNoUpdate();
}
