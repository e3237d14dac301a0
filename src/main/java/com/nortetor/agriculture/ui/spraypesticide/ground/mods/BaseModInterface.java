/*
 * Lifecycle contract for a screen mode: attach, detach, back handling, pause and resume.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mods;

public interface BaseModInterface {
    public void  attach();
    public void  detach();
    public boolean back();
    public void  onPause();
    public void  onResume();
}
