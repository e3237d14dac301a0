/*
 * Lifecycle callbacks a component receives: attach with arguments, resume, pause, detach.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.comps;

public interface BaseCompInterface {
    void onAttach(Object args);

    void onResume();

    void onPause();

    void onDetach();
}
